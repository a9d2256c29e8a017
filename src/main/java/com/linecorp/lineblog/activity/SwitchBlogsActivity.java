/*
 * Toolbar screen that shows the blog-switching fragment under a fixed title and sends an analytics
 * view event whenever it starts. newIntent adds no back-button extra, so ToolbarActivity shows the
 * back button by default.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.SwitchBlogsFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

public class SwitchBlogsActivity extends ToolbarActivity implements TrackingScreen {

    @NonNull
    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), SwitchBlogsActivity.class);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_title);

        // This works only after setContentView: ToolbarActivity finds the toolbar in
        // onContentChanged and ignores setTitle while the toolbar is null.
        setTitle(R.string.settings_switch_blogs);

        // The fragment is added only on first creation, since a restore already brings the old
        // fragment back.
        if (null == savedInstanceState) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, SwitchBlogsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so each return sends one more view
        // event.
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @NonNull
    @Override
    public Screen getScreen() {
        return Screen.SETTINGS_SWITCH_BLOG;
    }
}
