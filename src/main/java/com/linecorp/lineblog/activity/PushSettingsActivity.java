/*
 * Shows push-notification settings in a PushSettingsFragment and, each time the activity resumes,
 * checks Google Play services through GcmManager. GCM registration via the account manager happens
 * only when no error dialog is returned, and any returned dialog is dismissed on pause so the next
 * resume checks again.
 */
package com.linecorp.lineblog.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.PushSettingsFragment;
import com.linecorp.lineblog.gcm.GcmManager;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

public class PushSettingsActivity extends ToolbarActivity implements TrackingScreen {

    /**
     * Dialog returned by the latest check in onResume; null when the check returned none.
     */
    private Dialog playServiceErrorDialog;

    public static Intent newIntent() {
        Intent intent = new Intent(LineBlogApp.getInstance(), PushSettingsActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_title);
        setTitle(R.string.settings_push_notification);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, PushSettingsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccountManager am = LineBlogApp.getAccountManager();
        // Checked on every resume rather than once, so coming back to this screen after the dialog
        // can lead to GCM registration.
        playServiceErrorDialog = GcmManager.showPlayServiceErrorDialogIfNotExists(this);
        //Google Play Service
        if (playServiceErrorDialog == null) {
            am.registerGcm();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed on pause so the dialog does not outlive this visible period; onResume then
        // repeats the check.
        if(playServiceErrorDialog != null) {
            playServiceErrorDialog.dismiss();
        }
    }

    @Override
    public Screen getScreen() {
        return Screen.SETTINGS_PUSH;
    }
}
