/*
 * Toolbar screen that lists the users who liked one article. The blog name and article id are read
 * from the intent each time the activity is created, and passed to ArticleLikerListFragment. An
 * optional intent flag adds a toolbar button that opens the article itself.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.ArticleLikerListFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

import icepick.Icepick;

public class ArticleLikerListActivity extends ToolbarActivity implements TrackingScreen {
    private static final String INTENT_PARAM_BLOG_NAME = "blogName";
    private static final String INTENT_PARAM_ARTICLE_ID = "articleId";
    /**
     * Optional flag; when absent, getBooleanExtra defaults it to false and no button is added.
     */
    private static final String INTENT_PARAM_NEEDED_ARTICLE_BUTTON = "neededArticleButton";

    private long articleId;
    private String blogName;

    public static Intent newIntent(String blogName, long articleId) {
        Intent intent = new Intent(LineBlogApp.getInstance(), ArticleLikerListActivity.class);
        intent.putExtra(INTENT_PARAM_BLOG_NAME, blogName);
        intent.putExtra(INTENT_PARAM_ARTICLE_ID, articleId);
        return intent;
    }

    public static Intent newIntent(String blogName, long articleId, boolean isNeededArticleBtn) {
        Intent intent = new Intent(LineBlogApp.getInstance(), ArticleLikerListActivity.class);
        intent.putExtra(INTENT_PARAM_BLOG_NAME, blogName);
        intent.putExtra(INTENT_PARAM_ARTICLE_ID, articleId);
        intent.putExtra(INTENT_PARAM_NEEDED_ARTICLE_BUTTON, isNeededArticleBtn);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_title);
        setTitle(R.string.common_like);
        // Read from the intent on every creation, including recreation; the id is -1 if the extra
        // is missing.
        articleId = getIntent().getLongExtra(INTENT_PARAM_ARTICLE_ID, -1);
        blogName = getIntent().getStringExtra(INTENT_PARAM_BLOG_NAME);
        final boolean hasArticleBtn = getIntent().getBooleanExtra(INTENT_PARAM_NEEDED_ARTICLE_BUTTON, false);

        if (hasArticleBtn) {
            addGoToArticleBtn();
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ArticleLikerListFragment.newInstance(blogName, articleId))
                    .commit();
        } else {
            // On recreation, the fragment restored by the fragment manager is replaced with a new
            // instance built from the intent extras, so the list is built again.
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container,
                    ArticleLikerListFragment.newInstance(blogName, articleId));
            transaction.commit();
            Icepick.restoreInstanceState(this, savedInstanceState);
        }
    }


    /**
     * Sends a view event on every start, including returns from another activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    /**
     * The toolbar comes from ToolbarActivity. The button reuses the same blog name and id to open
     * ArticleActivity.
     */
    private void addGoToArticleBtn() {
        toolbar.setRightCustomButton(getString(R.string.common_go_to_article), v ->
                startActivity(ArticleActivity.newIntent(blogName, articleId)));
    }

    @Override
    public Screen getScreen() {
        return Screen.ARTICLE_LIKE;
    }
}
