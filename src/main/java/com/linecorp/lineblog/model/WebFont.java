/*
 * Web font reference holding an id and two file URLs; getFont resolves the id through
 * Font.getFontById, and copy returns a new WebFont with the same three values.
 */
package com.linecorp.lineblog.model;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.parceler.Parcel;

@EqualsAndHashCode
@Getter
@Setter
@ToString
@Parcel
public class WebFont implements Serializable{
    int fontId;
    String woffUrl;
    String otfUrl;

    public Font getFont() {
        return Font.getFontById(fontId);
    }

    public WebFont copy() {
        WebFont webFont = new WebFont();
        webFont.setFontId(fontId);
        webFont.setWoffUrl(woffUrl);
        webFont.setOtfUrl(otfUrl);
        return webFont;
    }
}
