/*
 * Pairs a network code string with a url. getSnsCode and setSnsCode convert between that string
 * and SnsCode through its alias.
 */
package com.linecorp.lineblog.model;

import java.io.Serializable;

import org.parceler.Parcel;

import lombok.Data;

@Data
@Parcel
public class SnsLink implements Serializable {
    String code;
    String url;

    public SnsCode getSnsCode() {
        return SnsCode.getEnum(code);
    }
    public void setSnsCode(SnsCode snsCode) {
        setCode(snsCode == null  ? null : snsCode.getAlias());
    }

}
