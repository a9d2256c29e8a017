/*
 * Checks account flows reached from the settings screen. Each test signs in and drives the
 * settings screen and the screens after it by tapping views by their label. It confirms dialogs
 * found by their message. It then checks both the app's AccountManager state and the server's
 * answer through serverCall with the member's blog token. Activities are built by hand from the
 * intents the previous screen started. waitForStarted polls the application's started-activity
 * record for the intent that restarts the app.
 */
package com.linecorp.lineblog.start;

import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.BlogManagementActivity;
import com.linecorp.lineblog.activity.DeleteAccountActivity;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.SettingsActivity;
import com.linecorp.lineblog.activity.SwitchBlogsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-out, blog management, switching blogs and deleting the account. */
public class AccountTest extends StartTestSupport {

    @Test
    public void signOutFromSettingsEndsTheSessionAndRestartsTheApp() {
        signInAs("alice");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings.getWindow().getDecorView(), settings.getString(R.string.settings_signout_dialog_signout));
        // Sign-out asks first: the dialog is found by its message and confirmed with the positive
        // button.
        tapDialog(settings, R.string.settings_signout_dialog_message, R.id.positive);

        // The restart intent is polled for, then checked to target MainActivity with
        // ACTION_REBOOT.
        Intent restart = waitForStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(MainActivity.ACTION_REBOOT, restart.getAction());
        assertFalse(AccountManager.isLoggedIn());
        assertNull(LineBlogApp.getAccountManager().getLoginCredential());
        // The old token is tried on the server, so the session must have ended there as well as in
        // the app.
        String info = serverCall("GET", "/v1/member/info", "bt-alice");
        assertTrue(info, info.contains("\"errorCode\":1002"));
    }

    @Test
    public void cancellingTheSignOutKeepsTheSession() {
        signInAs("alice");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings.getWindow().getDecorView(), settings.getString(R.string.settings_signout_dialog_signout));
        tapDialog(settings, R.string.settings_signout_dialog_message, R.id.negative);

        // No activity was started, so the app was not restarted.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(AccountManager.isLoggedIn());
        assertTrue(serverCall("GET", "/v1/member/info", "bt-alice").contains("\"status\":200"));
    }

    @Test
    public void memberWithTwoBlogsSwitchesToTheOtherAndLandsOnMyBlog() {
        signInAs("alice");
        BlogManagementActivity management = openBlogManagement();
        // alice has two blogs: switching is offered and account deletion is hidden.
        assertEquals(View.VISIBLE, management.findViewById(R.id.settings_switch_blogs).getVisibility());
        assertEquals(View.GONE, management.findViewById(R.id.settings_delete_account).getVisibility());
        tap(management.getWindow().getDecorView(), management.getString(R.string.settings_switch_blogs));

        SwitchBlogsActivity switchBlogs = Robolectric.buildActivity(SwitchBlogsActivity.class,
                nextStarted(SwitchBlogsActivity.class)).setup().get();
        ListView list = switchBlogs.findViewById(R.id.blog_listview);
        // Polls until the adapter is set and both of alice's blogs have rows.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // the blog in use is the marked row
        assertTrue(((Checkable) findText(list, "Alice's Kitchen").getParent()).isChecked());
        assertFalse(((Checkable) findText(list, "Alice on the Road").getParent()).isChecked());
        // Choosing the other blog asks for confirmation; the positive button switches.
        tap(list, "Alice on the Road");
        tapDialog(switchBlogs, R.string.settings_switch_blogs_switch_message, R.id.positive);

        Intent main = waitForStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is expected to open on the My Blog page, named in the "targetPageName"
        // extra.
        assertEquals(MainActivity.Page.MY_BLOG.name(), main.getStringExtra("targetPageName"));
        assertEquals("alice_travel", LineBlogApp.getAccountManager().getBlogName());
        // The server's member info must show the switched blog too.
        assertTrue(serverCall("GET", "/v1/member/info", "bt-alice").contains("\"name\":\"alice_travel\""));
    }

    @Test
    public void memberWithOneBlogDeletesTheAccountAndTheAppRestarts() {
        signInAs("dave");
        BlogManagementActivity management = openBlogManagement();
        // dave has one blog: no switch row, while the delete row is offered.
        assertEquals(View.GONE, management.findViewById(R.id.settings_switch_blogs).getVisibility());
        tap(management.getWindow().getDecorView(), management.getString(R.string.settings_delete_account));

        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class,
                nextStarted(DeleteAccountActivity.class)).setup().get();
        tap(delete.getWindow().getDecorView(), delete.getString(R.string.common_delete));
        // Two dialogs in turn: the confirmation, then the completion notice, each with its
        // positive button.
        tapDialog(delete, R.string.delete_account_dialog_confirm_message, R.id.positive);
        tapDialog(delete, R.string.delete_account_dialog_complete_message, R.id.positive);

        Intent restart = waitForStarted();
        assertEquals(MainActivity.ACTION_REBOOT, restart.getAction());
        assertFalse(AccountManager.isLoggedIn());
        assertTrue(serverCall("GET", "/v1/member/info", "bt-dave").contains("\"errorCode\":1002"));
        // The blog's articles are read without a token and must report an error too.
        assertTrue(serverCall("GET", "/v1/blog/dave/articles", null).contains("\"errorCode\":4001"));
    }

    private BlogManagementActivity openBlogManagement() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings.getWindow().getDecorView(), settings.getString(R.string.settings_manage_blog));
        BlogManagementActivity management = Robolectric.buildActivity(BlogManagementActivity.class,
                nextStarted(BlogManagementActivity.class)).setup().get();
        // Waits for the delete-account row to exist, since callers read its and the switch row's
        // visibility.
        waitUntil(() -> management.findViewById(R.id.settings_delete_account) != null);
        return management;
    }

    /**
     * Polls without checking the class; callers assert the target and action themselves.
     */
    private Intent waitForStarted() {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }
}
