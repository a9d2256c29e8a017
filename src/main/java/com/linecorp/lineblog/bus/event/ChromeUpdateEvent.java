/*
 * Carries a dialog event together with a tag string. Lombok adds accessors, setters and equality
 * over both fields.
 */
package com.linecorp.lineblog.bus.event;

import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;

import lombok.Data;

@Data
public class ChromeUpdateEvent {
    AlertDialogFragment.DialogEvent event;
    String tag;

    public ChromeUpdateEvent(AlertDialogFragment.DialogEvent event, String tag) {
        this.event = event;
        this.tag = tag;
    }
}
