/*
 * Mutable request holding a service code, an access token and a token secret, with Lombok
 * constructors and accessors.
 */
package com.linecorp.lineblog.network.request;

import android.support.annotation.Nullable;

import com.linecorp.lineblog.model.SnsCode;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@SuppressWarnings("unused")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ExternalServiceForm {
    String code;
    String accessToken;
    String accessTokenSecret;

    /**
     * Sets code to the SnsCode's alias, or to null when snsCode is null.
     */
    public void setSnsCode(@Nullable SnsCode snsCode) {
        setCode(snsCode == null ? null : snsCode.getAlias());
    }
}
