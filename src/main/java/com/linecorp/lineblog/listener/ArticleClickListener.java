/*
 * Turns clicks in an article list into activity launches through the held Context: the article
 * page, its comment list, or a user's blog.
 */
package com.linecorp.lineblog.listener;

import android.content.Context;

import com.linecorp.lineblog.activity.ArticleActivity;
import com.linecorp.lineblog.activity.CommentListActivity;
import com.linecorp.lineblog.activity.UserBlogActivity;

public class ArticleClickListener {
    /**
     * Used to start every activity, so it must be a context that is allowed to launch activities.
     */
    private Context context;

    public ArticleClickListener(Context context) {
        this.context = context;
    }

    public void onArticleItemClick(String url, long createTime) {
        context.startActivity(ArticleActivity.newIntent(url, createTime));
    }

    public void onCommentBtnClick(String url, long createTime) {
        context.startActivity(CommentListActivity.newIntent(url, createTime, true));
    }

    public void onBlogLinkClick(String url) {
        context.startActivity(UserBlogActivity.newIntent(url));
    }
}
