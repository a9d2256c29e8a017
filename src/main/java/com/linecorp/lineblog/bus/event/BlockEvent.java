/*
 * Blocking variant of the user update event. Equality is narrowed so that only BlockEvents with
 * equal result and user match.
 */
package com.linecorp.lineblog.bus.event;

import com.linecorp.lineblog.model.User;

public class BlockEvent extends UserUpdateEvent {
    public BlockEvent(Result result, User user) {
        super(result, user);
    }

    @Override
    protected boolean canEqual(Object o) {
        return o instanceof BlockEvent;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BlockEvent)) {
            return false;
        }
        // Checking the other side's canEqual keeps equals symmetric, and super.equals then
        // compares result and user.
        return ((BlockEvent) o).canEqual(this) && super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
