/*
 * Comment variant of the article update event. It narrows equality so that only CommentEvents with
 * equal result and article match.
 */
package com.linecorp.lineblog.bus.event;

import com.linecorp.lineblog.model.Article;

public class CommentEvent extends ArticleUpdateEvent {
    public CommentEvent(Result result, Article article) {
        super(result, article);
    }

    @Override
    protected boolean canEqual(Object o) {
        return o instanceof CommentEvent;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CommentEvent)) {
            return false;
        }
        // The other object's canEqual check keeps equals symmetric before super.equals compares
        // result and article.
        return ((CommentEvent) o).canEqual(this) && super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
