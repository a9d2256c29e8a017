/*
 * Starts MainActivity as a guest or as a member and checks what the first screens show. Member
 * tests set the blog token or sign in, then check the account data, the terms dialog, Play
 * services handling and registration of the push token. The PlayServicesInstalled shadow makes
 * Play services report SUCCESS for the registration test. Notice dialogs are found among
 * ShadowDialog's shown dialogs by their title. The terms tests open TermActivity from the main
 * screen's dialog and come back through returnToMain, keeping Android's lifecycle order between
 * the two activities.
 */
package com.linecorp.lineblog.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.tabs.TabLayout;
import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.LineLoginActivity;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.TermActivity;
import com.linecorp.lineblog.fragment.GnbMyBlogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** App start for a guest and a member, and the terms re-agreement. */
public class AppStartTest extends StartTestSupport {

    @Test
    public void guestStartShowsTheTabsAndTheServiceEndedGuide() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, MainActivity.launch()).setup().get();
        waitUntil(() -> activity.findViewById(R.id.gnb) != null);
        TabLayout gnb = activity.findViewById(R.id.gnb);
        assertEquals(5, gnb.getTabCount());
        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.service_terminated)));

        // the editor tab only tells that the service has ended
        gnb.getTabAt(MainActivity.Tab.EDITOR.ordinal()).getCustomView().performClick();
        // The toast is read right after the click, with no wait.
        assertEquals(activity.getString(R.string.service_terminated_cannot_function), ShadowToast.getTextOfLatestToast());

        // My Blog offers the guest its sign-in
        gnb.getTabAt(MainActivity.Tab.MY_BLOG.ordinal()).view.performClick();
        // A one-element array carries the fragment out of the poll. The fragment counts only once
        // its view exists, since the sign-in tap needs that view.
        Fragment[] myBlog = new Fragment[1];
        waitUntil(() -> (myBlog[0] = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GnbMyBlogFragment && f.getView() != null).findFirst().orElse(null)) != null);
        tap(myBlog[0].getView(), activity.getString(R.string.common_signin));
        // Signing in from My Blog must start the login screen.
        nextStarted(LineLoginActivity.class);
    }

    @Test
    public void theChosenTabSurvivesARecreateThroughTheSavedState() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, MainActivity.launch()).setup();
        ((TabLayout) main.get().findViewById(R.id.gnb)).getTabAt(MainActivity.Tab.MY_BLOG.ordinal()).select();

        // recreate destroys and rebuilds the activity with its saved state, so the chosen tab has
        // to come back from that state.
        main.recreate();

        assertEquals(MainActivity.Tab.MY_BLOG.ordinal(), ((TabLayout) main.get().findViewById(R.id.gnb)).getSelectedTabPosition());
        // The pager's current page must follow the restored tab, not only the tab bar.
        assertEquals(MainActivity.Page.MY_BLOG.ordinal(),
                ((androidx.viewpager2.widget.ViewPager2) main.get().findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void memberStartRefreshesTheMemberAndAsksForPlayServicesWhenMissing() {
        // Only the token is set, without signInAs, so the user and blog asserted below must come
        // from the refresh at start.
        LineBlogApp.getAccountManager().setBlogToken("bt-alice");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, MainActivity.launch()).setup().get();
        waitUntil(() -> LineBlogApp.getAccountManager().getUser() != null);
        assertEquals("alice", LineBlogApp.getAccountManager().getBlog().getName());
        assertEquals("Alice Sato", LineBlogApp.getAccountManager().getUser().getDisplayName());
        // alice agreed to the current terms: no terms dialog
        waitUntil(() -> true);
        assertNull(dialogWithMessage(activity, R.string.update_term));
        // this device has no Play services: the app offers to get them instead of registering
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && find(d.getWindow().getDecorView(),
                android.widget.TextView.class, t -> t.getText().toString().contains("Google Play services")) != null));
        // Without Play services, no push token is stored.
        assertNull(LineBlogApp.getAccountManager().getGcmToken());
    }

    @Test
    @Config(shadows = PlayServicesInstalled.class, instrumentedPackages = "com.google.android.gms.common")
    public void memberStartRegistersTheDeviceTokenOnResume() {
        // the push service hands the app this device's token before anyone signs in
        deliverPush(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "device-token-1"));
        // The blog token is set only after the device token arrived, so registration waits for the
        // member's start.
        LineBlogApp.getAccountManager().setBlogToken("bt-alice");

        Robolectric.buildActivity(MainActivity.class, MainActivity.launch()).setup();
        // The device token from before sign-in is expected to end up in the account manager.
        waitUntil(() -> "device-token-1".equals(LineBlogApp.getAccountManager().getGcmToken()));
    }

    @Test
    public void startShowsEachNoticeThisDeviceHasNotShownOnceInADialog() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, MainActivity.launch()).setup();
        // Notices are shown one at a time; the second appears only after the first is closed.
        waitUntil(() -> notice("Maintenance on Sunday") != null);
        // closing it brings the next one
        notice("Maintenance on Sunday").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> notice("Terms of service updated") != null);

        // left open; the next start shows only the notice not shown yet
        first.pause().stop();
        // A second start with the same stored state, while the first screen is stopped.
        Robolectric.buildActivity(MainActivity.class, MainActivity.launch()).setup();
        waitUntil(() -> notice("New emoji in the editor") != null);
        // ShadowDialog keeps every dialog ever shown, so a count of 1 means the second start
        // showed neither earlier notice again.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> titled(d, "Maintenance on Sunday")).count());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> titled(d, "Terms of service updated")).count());
    }

    private static AlertDialog notice(String title) {
        // Only a dialog still showing is returned; a closed notice gives null.
        return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && titled(d, title)).findFirst().orElse(null);
    }

    private static boolean titled(Dialog dialog, String title) {
        return dialog instanceof AlertDialog && findText(dialog.getWindow().getDecorView(), title) != null;
    }

    @Test
    public void memberWhoMustReagreeAgreesOnTheTermsPage() {
        // bob must agree to the terms again, so his start brings the terms dialog.
        signInAs("bob");
        ActivityController<TermActivity> terms = openTermsFromTheDialog();
        terms.get().findViewById(R.id.agree).performClick();
        // The agree button must bring back MainActivity; the helper fails on any other class.
        Intent back = waitForStarted(MainActivity.class);
        String check = serverCall("GET", "/v1/term_of_service/check", "bt-bob");
        assertTrue(check, check.contains("\"show_term_of_service\":false"));

        // the main screen comes back, and later starts check the terms with no dialog
        ActivityController<MainActivity> again = returnToMain(terms, back);
        // A later stop and start of the same screen checks the terms again, with no dialog
        // expected this time.
        again.pause().stop().start().resume();
        waitUntil(() -> true);
        assertNull(dialogWithMessage(again.get(), R.string.update_term));
        assertTrue(AccountManager.isLoggedIn());
    }

    @Test
    public void cancellingTheTermsPageShowsTheTermsDialogAgain() {
        signInAs("bob");
        ActivityController<TermActivity> terms = openTermsFromTheDialog();
        ((View) terms.get().findViewById(R.id.agree).getParent()).findViewById(R.id.cancel).performClick();
        // Cancel finishes the terms page and starts MainActivity with "retryTos" set.
        assertTrue(terms.get().isFinishing());
        Intent back = nextStarted(MainActivity.class);
        assertTrue(back.getBooleanExtra("retryTos", false));

        ActivityController<MainActivity> again = returnToMain(terms, back);
        again.pause().stop().start().resume();
        // After the cancel, the terms dialog appears again and the server still asks for
        // agreement.
        waitUntil(() -> dialogWithMessage(again.get(), R.string.update_term) != null);
        String check = serverCall("GET", "/v1/term_of_service/check", "bt-bob");
        assertTrue(check, check.contains("\"show_term_of_service\":true"));
    }

    /** The main screen's terms dialog, its OK, and the terms page it opens. */
    private ActivityController<TermActivity> openTermsFromTheDialog() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, MainActivity.launch()).setup();
        waitUntil(() -> dialogWithMessage(main.get(), R.string.update_term) != null);
        // OK is the dialog's only button
        assertFalse(dialogWithMessage(main.get(), R.string.update_term).findViewById(R.id.negative).isShown());
        tapDialog(main.get(), R.string.update_term, R.id.positive);
        Intent intent = nextStarted(TermActivity.class);
        // The main screen pauses before the terms page is built and stops only after it is set up,
        // the order Android uses.
        main.pause();
        ActivityController<TermActivity> terms = Robolectric.buildActivity(TermActivity.class, intent).setup();
        main.stop();
        waitUntil(() -> terms.get().findViewById(R.id.agree) != null);
        return terms;
    }

    /** Android's order: the terms page pauses, the main screen starts, then the terms page stops. */
    private ActivityController<MainActivity> returnToMain(ActivityController<TermActivity> terms, Intent back) {
        terms.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, back).setup();
        terms.stop();
        return main;
    }

    /** Reports Play services as installed on this device. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesInstalled {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    private Intent waitForStarted(Class<?> activityClass) {
        Intent[] started = new Intent[1];
        // The first started activity found is compared with the expected class.
        waitUntil(() -> (started[0] = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(activityClass.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
