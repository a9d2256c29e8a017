package com.linecorp.lineblog.bus.event;

import android.os.Bundle;

import lombok.Data;

/**
 * Carries the data bundle of a received push message.
 */
@Data
public class NotificationEvent {
    Bundle bundle;

    public NotificationEvent(Bundle bundle) {
        this.bundle = bundle;
    }
}
