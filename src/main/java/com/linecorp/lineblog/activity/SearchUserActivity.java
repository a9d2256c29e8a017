/*
 * Searches users on a screen of its own: setting the layout makes SearchBarActivity add the search
 * box to its toolbar, a SearchUserListFragment fills the container on a fresh start, and each
 * start reports the RECOMMEND_BLOG_SEARCH_USER screen.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.explorer.fragment.SearchUserListFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

public class SearchUserActivity extends SearchBarActivity implements TrackingScreen {

    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), SearchUserActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout needs a view with id toolbar, since SearchBarActivity.onContentChanged looks
        // it up and uses it without a null check.
        setContentView(R.layout.activity_search_user);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SearchUserListFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    public Screen getScreen() {
        return Screen.RECOMMEND_BLOG_SEARCH_USER;
    }

}
