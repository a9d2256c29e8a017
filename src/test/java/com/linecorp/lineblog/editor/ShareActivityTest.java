/*
 * Starts the share activity with a plain-text send intent carrying a link, and checks where it
 * leads for a signed-in member, for a guest with or without the main screen already open, and when
 * reopened from recents.
 */
package com.linecorp.lineblog.editor;

import android.content.Intent;

import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text shared into the app from another app (ACTION_SEND). */
public class ShareActivityTest extends AppTest {

    /**
     * Targets the share activity by class name, with text that includes a link on the test server.
     */
    private static Intent share() {
        return new Intent(Intent.ACTION_SEND)
                .setClassName("com.linecorp.lineblog", ShareActivity.class.getName())
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this http://localhost/alice/archives/201.html");
    }

    @Test
    public void memberShareShowsTheServiceTerminatedMessage() {
        signInAs("alice");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, share()).setup().get();
        assertEquals(activity.getString(R.string.service_terminated_cannot_function), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guestShareWhileTheAppIsOpenAsksToSignInFirst() {
        // Building MainActivity first is what makes the app count as open in this guest case.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, share()).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("loginDialog"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void guestShareIntoAClosedAppShowsTheServiceTerminatedMessage() {
        // With no main screen and no sign-in, the share ends with the same service-terminated
        // toast as a member's share.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, share()).setup().get();
        assertEquals(activity.getString(R.string.service_terminated_cannot_function), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareReopenedFromRecentsOpensTheMainScreen() {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                share().addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
