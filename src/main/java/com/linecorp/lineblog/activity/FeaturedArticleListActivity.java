/*
 * Lists featured articles in a FeaturedArticleListFragment under a toolbar titled from
 * explorer_featured_articles. Each time the activity starts, it reports a Google Analytics view as
 * EXPLORER_RECOMMEND.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.FeaturedArticleListFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

public class FeaturedArticleListActivity extends ToolbarActivity implements TrackingScreen {

    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), FeaturedArticleListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_title);

        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, FeaturedArticleListFragment.newInstance())
                    .commit();
        } else {
            // On recreation the restored fragment is replaced with a fresh instance, so whatever
            // state the old fragment held is dropped and the list is built anew.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, FeaturedArticleListFragment.newInstance())
                    .commit();
        }
        // The title is set after the fragment transaction, in both branches alike.
        setTitle(getString(R.string.explorer_featured_articles));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This fires on every start, including a return from another screen, not only on first
        // creation.
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }


    @Override
    public Screen getScreen() {
        return Screen.EXPLORER_RECOMMEND;
    }
}
