/*
 * Abstract blog event that pairs an outcome with the affected blog. Lombok generates accessors,
 * setters, and equals and hashCode over both fields.
 */
package com.linecorp.lineblog.bus.event;

import com.linecorp.lineblog.model.Blog;

import lombok.Data;

@Data
public abstract class BlogUpdateEvent {
    public enum Result {
        SUCCESS, FAILURE
    }

    Result result;
    private Blog blog;

    public BlogUpdateEvent(Result result, Blog blog) {
        this.result = result;
        this.blog = blog;
    }
    public boolean isSuccess() {
        return result == Result.SUCCESS;
    }
}
