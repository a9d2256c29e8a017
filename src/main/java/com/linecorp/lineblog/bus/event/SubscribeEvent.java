/*
 * Subscription variant of the blog update event. It narrows equality so that only SubscribeEvents
 * with equal result and blog match.
 */
package com.linecorp.lineblog.bus.event;

import com.linecorp.lineblog.model.Blog;

public class SubscribeEvent extends BlogUpdateEvent {
    public SubscribeEvent(Result result, Blog blog) {
        super(result, blog);
    }

    @Override
    protected boolean canEqual(Object o) {
        return o instanceof SubscribeEvent;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SubscribeEvent)) {
            return false;
        }
        // Checking the other object's canEqual keeps equals symmetric, and super.equals then
        // compares result and blog.
        return ((SubscribeEvent) o).canEqual(this) && super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
