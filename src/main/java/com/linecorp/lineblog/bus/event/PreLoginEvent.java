/*
 * Bundles a dialog event, a tag and an Android Bundle. Lombok supplies accessors, setters and
 * equality over all three fields.
 */
package com.linecorp.lineblog.bus.event;

import android.os.Bundle;

import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;

import lombok.Data;

@Data
public class PreLoginEvent {
    AlertDialogFragment.DialogEvent dialogEvent;
    String tag;
    Bundle bundle;

    public PreLoginEvent(AlertDialogFragment.DialogEvent event, String tag, Bundle bundle) {
        this.dialogEvent = event;
        this.tag = tag;
        this.bundle = bundle;
    }
}
