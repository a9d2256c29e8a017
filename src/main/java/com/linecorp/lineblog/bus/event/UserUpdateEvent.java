/*
 * Abstract user event that pairs an outcome with the affected user. Lombok generates accessors,
 * setters, equals and hashCode, which BlockEvent narrows.
 */
package com.linecorp.lineblog.bus.event;

import com.linecorp.lineblog.model.User;

import lombok.Data;

@Data
public abstract class UserUpdateEvent {
    public enum Result {
        SUCCESS, FAILURE
    }

    Result result;
    User user;

    public UserUpdateEvent(Result result, User user) {
        this.result = result;
        this.user = user;
    }

    public boolean isSuccess() {
        return result == Result.SUCCESS;
    }
}
