/*
 * Opens the popular-tag list screen: newIntent builds the launch intent, onCreate hosts a
 * PopularTagListFragment under a toolbar titled with the popular-tags string, and onStart reports
 * the EXPLORER_POPULAR_TAG screen view on every start.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.PopularTagListFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

public class PopularTagListActivity extends ToolbarActivity implements TrackingScreen {

    /**
     * Tag the fragment is added under, so it can be looked up with findFragmentByTag.
     */
    private static final String FRAGMENT_ARTICLE_TAGS = "articleTags";

    public static Intent newIntent() {
        Intent intent = new Intent(LineBlogApp.getInstance(), PopularTagListActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_title);

        // Only on a fresh start; after recreation the fragment manager restores the fragment it
        // already holds, and adding again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, PopularTagListFragment.newInstance(), FRAGMENT_ARTICLE_TAGS)
                    .commit();
        }

        setTitle(getString(R.string.explorer_popular_tags));
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    public Screen getScreen() {
        return Screen.EXPLORER_POPULAR_TAG;
    }
}
