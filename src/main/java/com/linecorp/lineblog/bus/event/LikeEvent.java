/*
 * Like variant of the article update event. Equality is restricted so that only LikeEvents with
 * equal result and article compare equal.
 */
package com.linecorp.lineblog.bus.event;

import com.linecorp.lineblog.model.Article;

public class LikeEvent extends ArticleUpdateEvent {
    public LikeEvent(Result result, Article article) {
        super(result, article);
    }

    @Override
    protected boolean canEqual(Object o) {
        return o instanceof LikeEvent;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LikeEvent)) {
            return false;
        }
        // The reverse canEqual call keeps equals symmetric, and super.equals then compares result
        // and article.
        return ((LikeEvent) o).canEqual(this) && super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
