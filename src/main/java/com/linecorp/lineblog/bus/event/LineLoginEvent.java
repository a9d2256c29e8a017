/*
 * Immutable login outcome that holds a three-way result and the linesdk LineLoginResult. Lombok
 * @Value makes the fields final and adds getters and value equality.
 */
package com.linecorp.lineblog.bus.event;

import com.linecorp.linesdk.auth.LineLoginResult;

import lombok.Value;

@Value
public class LineLoginEvent {
    public enum Result {
        SUCCESS,
        FAILURE,
        CANCEL
    }

    private final Result result;
    private final LineLoginResult lineLoginResult;

    public LineLoginEvent(Result result, LineLoginResult lineLoginResult) {
        this.result = result;
        this.lineLoginResult = lineLoginResult;
    }
}
