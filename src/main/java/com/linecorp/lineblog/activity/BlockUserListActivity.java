/*
 * Toolbar screen that hosts BlockUserListFragment under the block-users settings title and reports
 * Screen.SETTINGS_BLOCK to analytics.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.BlockUserListFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

public class BlockUserListActivity extends ToolbarActivity implements TrackingScreen {

    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), BlockUserListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_title);
        setTitle(R.string.settings_manage_block_users);

        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, BlockUserListFragment.newInstance())
                    .commit();
        }
    }

    /**
     * A view event goes out on every start, so returning to this screen counts again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    public Screen getScreen() {
        return Screen.SETTINGS_BLOCK;
    }
}
