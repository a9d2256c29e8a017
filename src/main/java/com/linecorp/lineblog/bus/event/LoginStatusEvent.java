/*
 * Immutable event that carries one login status value and compares by value through Lombok @Value.
 */
package com.linecorp.lineblog.bus.event;

import lombok.Value;

@Value
public class LoginStatusEvent {
    public enum Status {
        LOGGED_IN, LOGGED_OUT, REBOOT
    }

    private final Status status;

    public LoginStatusEvent(Status status) {
        this.status = status;
    }
}
