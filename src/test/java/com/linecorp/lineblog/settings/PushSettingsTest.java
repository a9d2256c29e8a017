/*
 * Exercises the push notification settings screen. rows waits until the container holds five
 * children, switchFor finds a row's switch by its visible label, and enabledOnServer reads a
 * setting's isEnabled flag from the server's list by code. The tests tap switches and check that
 * the server follows, and that a refused update after sign-out puts the switch back and shows the
 * invalid-token dialog. They also check that a pending device token is not registered while the
 * resolution dialog shows.
 */
package com.linecorp.lineblog.settings;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Switch;

import com.google.gson.JsonElement;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.PushSettingsActivity;
import com.linecorp.lineblog.gcm.GcmManager;
import com.linecorp.lineblog.view.SettingsItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PushSettingsTest extends SettingsTestBase {

    private static ViewGroup rows(PushSettingsActivity activity) {
        ViewGroup rows = activity.findViewById(R.id.push_settings_container);
        // The rows appear only after the settings load, so exactly five children is the ready
        // signal here.
        waitUntil(() -> rows.getChildCount() == 5);
        return rows;
    }

    private static Switch switchFor(ViewGroup rows, String label) {
        SettingsItemView row = find(rows, SettingsItemView.class, v -> findText(v, label) != null);
        assertNotNull(label, row);
        return row.getSwitchBtn();
    }

    /**
     * A code with no row throws AssertionError, so a missing setting fails the test instead of
     * reading as disabled.
     */
    private static boolean enabledOnServer(String member, String code) {
        for (JsonElement row : server(member, "GET", "/v1/settings/notification/list").getAsJsonObject().getAsJsonArray("rows")) {
            if (code.equals(row.getAsJsonObject().get("code").getAsString())) {
                return row.getAsJsonObject().get("isEnabled").getAsBoolean();
            }
        }
        throw new AssertionError("no setting " + code);
    }

    @Test
    public void oneSwitchPerSettingAndATapIsSavedOnTheServer() {
        signInAs("alice");
        PushSettingsActivity activity = Robolectric.buildActivity(PushSettingsActivity.class, PushSettingsActivity.newIntent()).setup().get();
        ViewGroup rows = rows(activity);
        assertTrue(switchFor(rows, "Likes").isChecked());
        assertFalse(switchFor(rows, "News from the service").isChecked());

        switchFor(rows, "Likes").performClick();
        switchFor(rows, "News from the service").performClick();
        // Both server flags are polled together because updates are sent in the background. The
        // comment setting is then checked to show that other settings were left alone.
        waitUntil(() -> !enabledOnServer("alice", "like") && enabledOnServer("alice", "operation"));
        assertFalse(switchFor(rows, "Likes").isChecked());
        assertTrue(enabledOnServer("alice", "comment"));
    }

    @Test
    public void aRefusedUpdateTurnsTheSwitchBack() {
        signInAs("alice");
        PushSettingsActivity activity = Robolectric.buildActivity(PushSettingsActivity.class, PushSettingsActivity.newIntent()).setup().get();
        ViewGroup rows = rows(activity);
        // the session ends on the server while the screen is open
        server("alice", "POST", "/v1/signout/");

        Switch likes = switchFor(rows, "Likes");
        // The switch flips off at once on tap, then flips back on after the server refuses the
        // update for the ended session. The invalid-token dialog follows.
        likes.performClick();
        assertFalse(likes.isChecked());
        waitUntil(likes::isChecked);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("invalidTokenDialog") != null);
    }

    @Test
    public void withoutPlayServicesTheResolutionDialogShowsAndNoDeviceTokenIsSent() {
        signInAs("alice");
        // A pending token is saved before the screen starts and cleared in finally, so later tests
        // never inherit it, even if setup throws.
        GcmManager.saveTempToken("fcm-pending");
        ActivityController<PushSettingsActivity> controller;
        try {
            controller = Robolectric.buildActivity(PushSettingsActivity.class, PushSettingsActivity.newIntent()).setup();
            rows(controller.get());
        } finally {
            GcmManager.saveTempToken(null);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The latest dialog must be showing, and the account must not report a registered token.
        // Pausing the activity then dismisses the dialog.
        assertFalse(LineBlogApp.getAccountManager().isGcmTokenRegistered());

        controller.pause();
        assertFalse(dialog.isShowing());
    }
}
