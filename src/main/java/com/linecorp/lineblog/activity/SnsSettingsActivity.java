/*
 * Shows the SNS settings screen. It hosts SnsSettingsFragment under a toolbar with a title and
 * sends a Google Analytics view event for getScreen's value each time it starts.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.SnsSettingsFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

public class SnsSettingsActivity extends ToolbarActivity implements TrackingScreen {
    /**
     * Built from the application instance, so callers need no Context of their own.
     */
    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), SnsSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_title);
        setTitle(R.string.settings_sns);

        // The fragment is added only on first creation; on recreation the fragment manager
        // restores the existing one, so no duplicate is added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SnsSettingsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning from another screen counts as a new view.
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    public Screen getScreen() {
        return Screen.SETTINGS_EXTERNAL_SERVICE;
    }
}
