/*
 * Follow variant of the blog update event. It narrows equality so that a FollowEvent matches only
 * another FollowEvent with the same result and blog.
 */
package com.linecorp.lineblog.bus.event;

import com.linecorp.lineblog.model.Blog;

public class FollowEvent extends BlogUpdateEvent {
    public FollowEvent(Result result, Blog blog) {
        super(result, blog);
    }

    @Override
    protected boolean canEqual(Object o) {
        return o instanceof FollowEvent;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FollowEvent)) {
            return false;
        }
        // Asking the other object's canEqual first keeps equals symmetric, and super.equals then
        // compares result and blog.
        return ((FollowEvent) o).canEqual(this) && super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
