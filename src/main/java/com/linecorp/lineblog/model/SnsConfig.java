/*
 * Holds one network setting: a code string, an enabled flag and a label. The enum accessors
 * translate code through SnsCode aliases.
 */
package com.linecorp.lineblog.model;

import java.io.Serializable;

import org.parceler.Parcel;

import lombok.Data;

@Data
@Parcel
public class SnsConfig implements Serializable {
    String code;
    boolean isEnabled;

    String label;

    /**
     * Returns null when code matches no alias.
     */
    public SnsCode getCodeEnum() {
        return SnsCode.getEnum(code);
    }
    public void setCodeEnum(SnsCode snsCode) {
        setCode(snsCode == null  ? null : snsCode.getAlias());
    }
}
