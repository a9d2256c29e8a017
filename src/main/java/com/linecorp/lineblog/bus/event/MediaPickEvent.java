/*
 * Immutable event that records whether a media file was selected or deselected, along with the
 * file itself, and compares by value.
 */
package com.linecorp.lineblog.bus.event;

import com.linecorp.lineblog.model.MediaFile;

import lombok.Value;

@Value
public class MediaPickEvent {
    public enum Type {
        SELECT, DESELECT
    }

    private final Type type;
    private final MediaFile mediaFile;

    public MediaPickEvent(Type type, MediaFile mediaFile) {
        this.type = type;
        this.mediaFile = mediaFile;
    }
}
