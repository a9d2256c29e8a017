/*
 * Immutable upload outcome, either success, an API error or a missing file, compared by value
 * through Lombok @Value.
 */
package com.linecorp.lineblog.bus.event;

import lombok.Value;

@Value
public class MediaUploadEvent {
    public enum Result {
        SUCCESS,
        API_ERROR,
        FILE_NOT_FOUND_ERROR
    }

    private final Result result;

    public MediaUploadEvent(Result result) {
        this.result = result;
    }
}
