/*
 * Shows the followers of one blog. newIntent stores the blog name as an extra, onCreate reads it
 * and builds a FollowerListFragment from it, and onStart reports a Google Analytics view as
 * FOLLOWER.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.FollowerListFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

public class FollowerListActivity extends ToolbarActivity implements TrackingScreen {
    private static final String INTENT_PARAM_BLOG_NAME = "blogName";

    public static Intent newIntent(String blogName) {
        Intent intent = new Intent(LineBlogApp.getInstance(), FollowerListActivity.class);
        intent.putExtra(INTENT_PARAM_BLOG_NAME, blogName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_title);
        setTitle(R.string.myblog_title_follower);

        if (savedInstanceState == null) {
            // getStringExtra returns null when no name was stored, and that null is passed on to
            // the fragment unchanged.
            String blogName = getIntent().getStringExtra(INTENT_PARAM_BLOG_NAME);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, FollowerListFragment.newInstance(blogName))
                    .commit();
        } else {
            // On recreation the restored fragment is swapped for a new one. The blog name is read
            // again from the intent, which survives recreation. Fragment state is lost, but the
            // same blog is shown.
            String blogName = getIntent().getStringExtra(INTENT_PARAM_BLOG_NAME);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, FollowerListFragment.newInstance(blogName))
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A view event is sent on every start, so returning to this screen counts again.
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    public Screen getScreen() {
        return Screen.FOLLOWER;
    }
}
