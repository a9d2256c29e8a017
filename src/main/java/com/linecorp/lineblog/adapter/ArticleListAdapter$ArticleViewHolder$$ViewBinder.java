/*
 * Binds the ten view fields of an ArticleListAdapter.ArticleViewHolder by looking each one up by
 * resource id in a source view, then returns an unbinder that later sets them all back to null.
 * Four views must be present in the layout. The other six are looked up as optional, so one binder
 * can serve layouts that leave out the image, body, like or comment views. bind gets its unbinder
 * through createUnbinder, and that unbinder holds the target until it is cleared.
 */
package com.linecorp.lineblog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.LikeButton;

public class ArticleListAdapter$ArticleViewHolder$$ViewBinder<T extends ArticleListAdapter.ArticleViewHolder>
        implements ViewBinder<T> {

    /**
     * Blog icon, blog title, creation time and article title go through findRequiredView, so a
     * layout without them fails to bind. The other six are optional lookups that may leave their
     * field null, which is why the holder's setters check those fields first.
     */
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        View view;
        // An optional lookup passes no description, because a missing view is not treated as an
        // error here.
        view = finder.findOptionalView(source, R.id.article_image, null);
        target.articleImage = (ImageView) finder.castView(view, R.id.article_image, "field 'articleImage'");

        view = finder.findRequiredView(source, R.id.blog_icon, "field 'blogIcon'");
        target.blogIcon = (ImageView) finder.castView(view, R.id.blog_icon, "field 'blogIcon'");

        view = finder.findRequiredView(source, R.id.blog_title, "field 'blogTitle'");
        target.blogTitle = (TextView) finder.castView(view, R.id.blog_title, "field 'blogTitle'");

        view = finder.findRequiredView(source, R.id.created_at, "field 'createdAt'");
        target.createdAt = (TextView) finder.castView(view, R.id.created_at, "field 'createdAt'");

        view = finder.findRequiredView(source, R.id.article_title, "field 'articleTitle'");
        target.articleTitle = (TextView) finder.castView(view, R.id.article_title, "field 'articleTitle'");

        view = finder.findOptionalView(source, R.id.article_body_plain, null);
        target.articleBodyPlain = (TextView) finder.castView(view, R.id.article_body_plain, "field 'articleBodyPlain'");

        view = finder.findOptionalView(source, R.id.like_button, null);
        target.likeButton = (LikeButton) finder.castView(view, R.id.like_button, "field 'likeButton'");

        view = finder.findOptionalView(source, R.id.like_count, null);
        target.likeCount = (TextView) finder.castView(view, R.id.like_count, "field 'likeCount'");

        view = finder.findOptionalView(source, R.id.comment_count_layout, null);
        target.commentCountLayout = (LinearLayout) finder.castView(view, R.id.comment_count_layout, "field 'commentCountLayout'");

        view = finder.findOptionalView(source, R.id.comment_count, null);
        target.commentCount = (TextView) finder.castView(view, R.id.comment_count, "field 'commentCount'");

        return unbinder;
    }

    /**
     * Protected so that a subclass binder can return its own unbinder, for example one that also
     * clears extra fields of a holder subclass.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Keeps a reference to the bound holder until unbind runs. A null target marks the bindings as
     * already cleared.
     */
    protected static class InnerUnbinder<T extends ArticleListAdapter.ArticleViewHolder>
        implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Final, so the once-only rule holds in every subclass: the first call clears the fields
         * and drops the target, and any later call throws IllegalStateException.
         */
        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Sets every field that bind assigned back to null, so the holder no longer keeps
         * references to its views. A subclass can override this to clear more.
         */
        protected void unbind(T target) {
            target.articleImage = null;
            target.blogIcon = null;
            target.blogTitle = null;
            target.createdAt = null;
            target.articleTitle = null;
            target.articleBodyPlain = null;
            target.likeButton = null;
            target.likeCount = null;
            target.commentCountLayout = null;
            target.commentCount = null;
        }
    }
}
