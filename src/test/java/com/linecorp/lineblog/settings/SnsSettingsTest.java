/*
 * Tests the Twitter switch on the external-service settings screen. startSns signs in and waits
 * until the switch has a tag and is shown, and twitterOnServer reads the twitter row from the
 * server's list. Turning the switch on goes through the Twitter sign-in activity started for
 * result, whose result the test delivers back by hand. Turning it off unlinks the account on the
 * server, and a link refused after sign-out leaves Twitter signed out and the switch off.
 */
package com.linecorp.lineblog.settings;

import android.app.Activity;
import android.widget.Switch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.SnsSettingsActivity;
import com.linecorp.lineblog.activity.TwitterLoginActivity;
import com.linecorp.lineblog.util.SnsUtil;
import com.linecorp.lineblog.view.SettingsItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SnsSettingsTest extends SettingsTestBase {

    /**
     * A list with no twitter row throws AssertionError instead of returning null.
     */
    private static JsonObject twitterOnServer(String member) {
        for (JsonElement row : server(member, "GET", "/v1/settings/external_service/list").getAsJsonObject().getAsJsonArray("rows")) {
            if ("twitter".equals(row.getAsJsonObject().get("code").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no twitter row");
    }

    private SnsSettingsActivity startSns(String member) {
        signInAs(member);
        SnsSettingsActivity activity = Robolectric.buildActivity(SnsSettingsActivity.class, SnsSettingsActivity.newIntent()).setup().get();
        // Waiting on both the tag and visibility means the row was filled from the server before
        // its checked state is read.
        waitUntil(() -> twitterSwitch(activity).getTag() != null && twitterSwitch(activity).isShown());
        return activity;
    }

    /**
     * The row is found by its label, and the label's parent is cast to SettingsItemView, so the
     * label must be a direct child of the row.
     */
    private static Switch twitterSwitch(SnsSettingsActivity activity) {
        // the switch of the row that the user reads as Twitter
        return ((SettingsItemView) findText(activity.getWindow().getDecorView(),
                activity.getString(R.string.settings_twitter)).getParent()).getSwitchBtn();
    }

    @Test
    public void turningTwitterOnLinksTheAccountThroughTheTwitterSignIn() {
        SnsSettingsActivity activity = startSns("dave");
        Switch twitter = twitterSwitch(activity);
        assertFalse(twitter.isChecked());

        // For an unlinked account, the tap starts the Twitter sign-in for result instead of
        // flipping the switch. That activity, built from the same intent, links the account on the
        // server and finishes with RESULT_OK.
        twitter.performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TwitterLoginActivity.class.getName(), login.intent.getComponent().getClassName());

        TwitterLoginActivity loginActivity = Robolectric.buildActivity(TwitterLoginActivity.class, login.intent).setup().get();
        waitUntil(loginActivity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(loginActivity).getResultCode());
        assertTrue(SnsUtil.isTwitterLoggedIn());
        assertTrue(twitterOnServer("dave").get("isEnabled").getAsBoolean());

        // The switch turns on only after the sign-in result reaches the settings screen.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(twitter.isChecked());
    }

    @Test
    public void turningTwitterOffUnlinksItOnTheServer() {
        SnsSettingsActivity activity = startSns("alice");
        Switch twitter = twitterSwitch(activity);
        assertTrue(twitter.isChecked());

        twitter.performClick();
        // Turning off needs no sign-in screen. The server flag is polled, and the local Twitter
        // sign-in is cleared as well.
        waitUntil(() -> !twitterOnServer("alice").get("isEnabled").getAsBoolean());
        assertFalse(twitter.isChecked());
        assertFalse(SnsUtil.isTwitterLoggedIn());
    }

    @Test
    public void aLinkTheServerRefusesSignsOutOfTwitterAndTheSwitchGoesBack() {
        SnsSettingsActivity activity = startSns("dave");
        Switch twitter = twitterSwitch(activity);
        twitter.performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // the session ends on the server before the link is stored
        server("dave", "POST", "/v1/signout/");

        // With the session ended, the server refuses to store the link. Sign-in then finishes with
        // RESULT_ERROR, shows the register-failure toast and signs out of Twitter locally.
        TwitterLoginActivity loginActivity = Robolectric.buildActivity(TwitterLoginActivity.class, login.intent).setup().get();
        waitUntil(loginActivity::isFinishing);
        assertEquals(TwitterLoginActivity.RESULT_ERROR, shadowOf(loginActivity).getResultCode());
        assertEquals(loginActivity.getString(R.string.twitter_register_token_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(SnsUtil.isTwitterLoggedIn());

        // Delivering the error result leaves the switch off.
        shadowOf(activity).receiveResult(login.intent, TwitterLoginActivity.RESULT_ERROR, null);
        assertFalse(twitter.isChecked());
    }
}
