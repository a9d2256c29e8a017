/*
 * Pairs a Uri with a UriUtil.UriType value. Lombok adds accessors, setters, and equality over both
 * fields.
 */
package com.linecorp.lineblog.bus.event;

import android.net.Uri;

import com.linecorp.lineblog.util.UriUtil;

import lombok.Data;

@Data
public class UriAnalyzeEvent {
    UriUtil.UriType uriType;
    Uri uri;

    public UriAnalyzeEvent(UriUtil.UriType uriType, Uri uri) {
        this.uriType = uriType;
        this.uri = uri;
    }
}
