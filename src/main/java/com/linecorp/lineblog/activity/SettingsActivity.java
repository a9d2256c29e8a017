/*
 * Hosts the SettingsFragment below a toolbar titled with the settings string and reports the
 * SETTINGS screen each time it starts.
 */
package com.linecorp.lineblog.activity;

import android.os.Bundle;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.SettingsFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

public class SettingsActivity extends ToolbarActivity implements TrackingScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_title);
        setTitle(R.string.settings_title);

        // Added only on a fresh start; after recreation the fragment manager brings back the
        // fragment it already holds, so adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SettingsFragment.newInstance())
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
        return Screen.SETTINGS;
    }
}
