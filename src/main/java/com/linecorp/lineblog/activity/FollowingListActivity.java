/*
 * Shows the blogs that one blog follows. The blog name travels as an extra from newIntent into
 * FollowingListFragment, and a Google Analytics view as FOLLOWING is reported on each start.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.FollowingListFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

public class FollowingListActivity extends ToolbarActivity implements TrackingScreen {

    private static final String INTENT_PARAM_BLOG_NAME = "blogName";

    public static Intent newIntent(String blogName) {
        Intent intent = new Intent(LineBlogApp.getInstance(), FollowingListActivity.class);
        intent.putExtra(INTENT_PARAM_BLOG_NAME, blogName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_title);
        setTitle(R.string.myblog_title_following);

        if (savedInstanceState == null) {
            // If the extra was never set, blogName is null and goes to the fragment as is.
            String blogName = getIntent().getStringExtra(INTENT_PARAM_BLOG_NAME);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, FollowingListFragment.newInstance(blogName))
                    .commit();
        } else {
            // The fragment restored after recreation is replaced, not kept. The new instance gets
            // the same blog name from the unchanged intent.
            String blogName = getIntent().getStringExtra(INTENT_PARAM_BLOG_NAME);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, FollowingListFragment.newInstance(blogName))
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This is sent on each start, not just when the activity is first created.
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    public Screen getScreen() {
        return Screen.FOLLOWING;
    }
}
