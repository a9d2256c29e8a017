/*
 * Abstract article event that pairs an outcome with the affected article. Lombok generates
 * accessors, setters, and equals and hashCode over both fields.
 */
package com.linecorp.lineblog.bus.event;

import com.linecorp.lineblog.model.Article;

import lombok.Data;

@Data
public abstract class ArticleUpdateEvent {
    public enum Result {
        SUCCESS, FAILURE
    }

    Result result;
    Article article;

    public ArticleUpdateEvent(Result result, Article article) {
        this.result = result;
        this.article = article;
    }

    /**
     * Also returns false when result is null.
     */
    public boolean isSuccess() {
        return result == Result.SUCCESS;
    }
}
