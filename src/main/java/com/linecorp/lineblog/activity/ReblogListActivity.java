/*
 * Lists the reblogs of one article: newIntent packs the blog name, the article id and whether to
 * offer a link to the article, and onCreate reads them back to build a ReblogListFragment and,
 * when asked, a toolbar button that opens ArticleActivity for the same article.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.ReblogListFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

import icepick.Icepick;

public class ReblogListActivity extends ToolbarActivity implements TrackingScreen {

    /**
     * Extra keys shared by newIntent and onCreate; both must use the same names.
     */
    private static final String INTENT_PARAM_BLOG_NAME = "blogName";
    private static final String INTENT_PARAM_ARTICLE_ID = "articleId";
    private static final String INTENT_PARAM_NEEDED_ARTICLE_BUTTON = "neededArticleButton";

    private String blogName;
    private long articleId;

    public static Intent newIntent(String blogName, long articleId, boolean isNeedGoToArticle) {
        Intent intent = new Intent(LineBlogApp.getInstance(), ReblogListActivity.class);
        intent.putExtra(INTENT_PARAM_BLOG_NAME, blogName);
        intent.putExtra(INTENT_PARAM_ARTICLE_ID, articleId);
        intent.putExtra(INTENT_PARAM_NEEDED_ARTICLE_BUTTON, isNeedGoToArticle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_with_title);
        setTitle(R.string.reblog_title);

        Intent intent = getIntent();
        blogName = intent.getStringExtra(INTENT_PARAM_BLOG_NAME);
        // Falls back to -1 when the intent carries no article id.
        articleId = intent.getLongExtra(INTENT_PARAM_ARTICLE_ID, -1);

        // Checked in every onCreate, so the button is also added again after recreation.
        if (intent.getBooleanExtra(INTENT_PARAM_NEEDED_ARTICLE_BUTTON, false)) {
            addGoToArticleBtn();
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ReblogListFragment.newInstance(blogName, articleId))
                    .commit();
        } else {
            // On recreation a new fragment built from the intent extras replaces the restored one,
            // and Icepick then restores this activity's saved fields from the bundle.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, ReblogListFragment.newInstance(blogName, articleId));
            ft.commit();
            Icepick.restoreInstanceState(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    public Screen getScreen() {
        return Screen.ARTICLE_REBLOG;
    }

    private void addGoToArticleBtn() {
        // The click handler reads blogName and articleId only when clicked, so it uses the values
        // onCreate took from the intent.
        toolbar.setRightCustomButton(getString(R.string.common_go_to_article),
                v -> {
                    startActivity(ArticleActivity.newIntent(blogName, articleId));
                });
    }
}
