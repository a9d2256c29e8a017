package com.linecorp.lineblog.start;

import android.content.Intent;
import android.view.View;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.LineLoginActivity;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.SettingsActivity;
import com.linecorp.lineblog.activity.ShareActivity;
import com.linecorp.lineblog.activity.SwitchBlogsActivity;
import com.linecorp.lineblog.fragment.dialog.InvalidTokenDialogFragment;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiTestClientFactory;
import com.linecorp.linesdk.auth.LoginStandInActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign-in, the sign-in token upkeep and the session-expired dialog. */
public class SignInTest extends StartTestSupport {

    @After
    public void signInsSucceedAgain() {
        LoginStandInActivity.cancel = false;
    }

    @Test
    public void guestSignsInFromTheFeedAndTheMainScreenTurnsToTheMember() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LineLoginActivity login = signInThroughApp(main, R.id.app_login);

        waitUntil(() -> login.isFinishing() && LineBlogApp.getAccountManager().getLoginCredential() != null);
        AccountManager account = LineBlogApp.getAccountManager();
        String blogToken = account.getBlogToken();
        // the server knows the stored blog token as this member's session
        String info = serverCall("GET", "/v1/member/info", blogToken);
        assertTrue(info, info.contains("\"status\":200"));
        assertTrue(info, info.contains("\"name\":\"" + account.getBlogName() + "\""));
        // the sign-in token's tail and its refresh time are kept
        assertEquals(10, account.getLineAccessToken().length());
        assertEquals(10, account.getExpireLineAccessToken().length());
        // LOGGED_IN reached the main screen: the feed no longer offers the guest's login button
        waitUntil(() -> main.findViewById(R.id.guidance_login_action).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aSignInUserWithoutABlogGetsTheSignInErrorAndStaysAGuest() {
        signInUser = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LineLoginActivity login = signInThroughApp(main, R.id.app_login);

        waitUntil(login::isFinishing);
        assertFalse(AccountManager.isLoggedIn());
        assertEquals(login.getString(R.string.signin_error_line), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledSignInClosesTheScreenAndStoresNothing() {
        LoginStandInActivity.cancel = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LineLoginActivity login = signInThroughApp(main, R.id.web_login);

        waitUntil(login::isFinishing);
        assertFalse(AccountManager.isLoggedIn());
        assertNull(LineBlogApp.getAccountManager().getLoginCredential());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheTermsPageEndsTheSignInWithoutSigningIn() {
        LineLoginActivity login = Robolectric.buildActivity(LineLoginActivity.class, LineLoginActivity.newIntent())
                .setup().get();
        login.findViewById(R.id.app_login).performClick();
        waitUntil(() -> login.findViewById(R.id.agree) != null);
        ((View) login.findViewById(R.id.agree).getParent()).findViewById(R.id.cancel).performClick();
        waitUntil(login::isFinishing);
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivityForResult());
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void aSignInTokenChangedWhileAwayIsSyncedOnReturn() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LineLoginActivity login = signInThroughApp(main.get(), R.id.app_login);
        waitUntil(() -> login.isFinishing() && LineBlogApp.getAccountManager().getLoginCredential() != null);
        AccountManager account = LineBlogApp.getAccountManager();
        String storedTail = account.getLineAccessToken();

        // the sign-in SDK renews its token while the app is in the background, for a lifetime
        // whose half ends on a 31 December that the week-based year ("YY") would put a year later
        main.pause().stop();
        String renewed = sdk().refreshAccessToken().getResponseData().getTokenString();
        Calendar half = Calendar.getInstance();
        half.set(half.get(Calendar.YEAR), Calendar.DECEMBER, 31, 12, 0, 0);
        do {
            half.add(Calendar.YEAR, 1);
        } while (new SimpleDateFormat("YY").format(half.getTime()).equals(new SimpleDateFormat("yy").format(half.getTime())));
        app().getSharedPreferences("linesdk_standin_" + app().getResources().getInteger(R.integer.line_sdk_channel_id), 0)
                .edit().putLong("expiresIn", 2 * (half.getTimeInMillis() - System.currentTimeMillis())).commit();
        main.start().resume();

        String renewedTail = renewed.substring(renewed.length() - 10);
        waitUntil(() -> renewedTail.equals(account.getLineAccessToken()));
        assertNotEquals(storedTail, renewedTail);
        // the refresh time is kept at half the new lifetime, in the calendar year
        assertEquals(new SimpleDateFormat("yyMMdd").format(half.getTime()), account.getExpireLineAccessToken().substring(0, 6));
        // the server took the new token: the member stays signed in, no re-login dialog
        stillHoldsAfter(1500, () -> AccountManager.isLoggedIn()
                && main.get().getSupportFragmentManager().findFragmentByTag(InvalidTokenDialogFragment.TAG) == null);
    }

    /** The main screen after a sign-in through the app, set up so that its next token check must sync and fails. */
    private ActivityController<MainActivity> mainWhoseTokenSyncIsDue() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LineLoginActivity login = signInThroughApp(main.get(), R.id.app_login);
        waitUntil(() -> login.isFinishing() && LineBlogApp.getAccountManager().getLoginCredential() != null);
        // the blog session now is alice's, whose sign-in account is not this device's one, and the
        // stored refresh time has passed
        signInAs("alice");
        LineBlogApp.getAccountManager().setExpireLineAccessToken("0001010000");
        return main;
    }

    @Test
    public void anExpiredSignInTokenIsRefreshedAndAFailedSyncAsksToSignInAgain() {
        ActivityController<MainActivity> main = mainWhoseTokenSyncIsDue();

        main.pause().stop();
        main.start().resume();

        waitUntil(() -> main.get().getSupportFragmentManager().findFragmentByTag(InvalidTokenDialogFragment.TAG) != null);
        assertFalse(AccountManager.isLoggedIn());
        assertTrue(dialogWithMessage(main.get(), R.string.session_timeout_dialog_message).isShowing());
    }

    @Test
    public void anExpiredSessionClearsTheAccountAndTheDialogLeadsToSignIn() {
        signInAs("alice");
        // the session ends on the server (signed out on another device)
        serverCall("POST", "/v1/signout/", "bt-alice");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> dialogWithMessage(main, R.string.session_timeout_dialog_message) != null);
        assertFalse(AccountManager.isLoggedIn());
        assertNull(LineBlogApp.getAccountManager().getLoginCredential());
        // the feed went back to the guest's guide
        waitUntil(() -> main.findViewById(R.id.guidance_login_action).getVisibility() == View.VISIBLE);

        tapDialog(main, R.string.session_timeout_dialog_message, R.id.positive);
        nextStarted(LineLoginActivity.class);
    }

    @Test
    public void aFailedSyncAfterAPauseWithoutAStopStillAsksToSignInAgain() {
        ActivityController<MainActivity> main = mainWhoseTokenSyncIsDue();

        // a window in front takes the focus for a while and the screen stays visible
        main.pause().resume();

        waitUntil(() -> dialogWithMessage(main.get(), R.string.session_timeout_dialog_message) != null);
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void decliningToSignInAgainClosesTheOpenScreens() {
        // the app starts with a stored session that has ended on the server
        LineBlogApp.getAccountManager().setBlogToken("bt-alice");
        serverCall("POST", "/v1/signout/", "bt-alice");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchBlogsActivity switchBlogs = Robolectric.buildActivity(SwitchBlogsActivity.class).setup().get();

        tapDialog(switchBlogs, R.string.session_timeout_dialog_message, R.id.negative);
        assertFalse(AccountManager.isLoggedIn());
        assertTrue(switchBlogs.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void guestSharingTextIsAskedToSignInFirst() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, share).setup();

        tapDialog(controller.get(), R.string.signin_dialog_message, R.id.positive);
        nextStarted(LineLoginActivity.class);
        // signed in, the share comes back to the end of the service
        signInAs("alice");
        controller.pause().resume();
        assertEquals(app().getString(R.string.service_terminated_cannot_function), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }

    private LineApiClient sdk() {
        return LineApiTestClientFactory.createLineApiClient(app(),
                String.valueOf(app().getResources().getInteger(R.integer.line_sdk_channel_id)));
    }
}
