/*
 * Mutable Lombok record holding a label, a code and an enabled flag.
 */
package com.linecorp.lineblog.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class PushConfig implements Serializable {
    String label;
    String code;
    boolean isEnabled;
}
