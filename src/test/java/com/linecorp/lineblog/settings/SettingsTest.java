/*
 * Covers the settings screen for a guest and for signed-in members, and the help board it opens.
 * startSettings waits for the logout group to exist before visibility is checked. The help tests
 * open the board from the started intent, read the URL its web view loaded and fetch that page.
 * They then call the web view client's page-finished callback by hand to see which pages get an
 * app-info script, and appInfo pulls that script's value out and splits it into six fields.
 */
package com.linecorp.lineblog.settings;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.CustomLanBoardActivity;
import com.linecorp.lineblog.activity.SettingsActivity;
import com.linecorp.linesdk.StandInTokenStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends SettingsTestBase {

    private SettingsActivity startSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Waits for the view to exist, not to be visible, since for a guest it is present but
        // gone.
        waitUntil(() -> activity.findViewById(R.id.settings_logout_group) != null);
        return activity;
    }

    @Test
    public void guestSeesNoBlogOrLogoutGroupAndHelpOpensTheHelpBoard() {
        SettingsActivity activity = startSettings();
        assertEquals(View.GONE, activity.findViewById(R.id.settings_blog_group).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.settings_logout_group).getVisibility());
        // nothing loads for a guest
        assertFalse(activity.findViewById(R.id.common_progress_bar).isShown());

        // The help row is tapped by its label. The board is started through the application, so
        // the next started activity is read from the app's shadow.
        tap(activity.getWindow().getDecorView(), activity.getString(R.string.settings_help));
        Intent board = shadowOf(app()).getNextStartedActivity();
        assertEquals(CustomLanBoardActivity.class.getName(), board.getComponent().getClassName());

        CustomLanBoardActivity boardActivity = Robolectric.buildActivity(CustomLanBoardActivity.class, board).setup().get();
        View root = boardActivity.getWindow().getDecorView();
        assertNotNull(findText(root, activity.getString(R.string.settings_help)));
        String loaded = shadowOf(findWebView(root)).getLastLoadedUrl();
        // The board loads from the local server, and the fetched page must hold a help entry but
        // no notice entry, so the help list is served rather than the notices.
        assertTrue(loaded, loaded.startsWith("http://localhost/notice/board/help"));
        String page = get(loaded, null);
        assertTrue(page, page.contains("How do I put a picture in an article?") && !page.contains("Maintenance on Sunday"));

        WebView webView = findWebView(root);
        // Calling onPageFinished with the contact form address acts as the web view finishing that
        // page. For a guest, the first and sixth fields are empty.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://contact.line.me/detail");
        String[] fields = appInfo(shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("", fields[0]);
        assertEquals("", fields[5]);
    }

    @Test
    public void memberWithSeveralBlogsSeesBlogManagementAndLogout() {
        signInAs("alice");
        SettingsActivity activity = startSettings();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_blog_group).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_blog_management).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_logout_group).getVisibility());
    }

    @Test
    public void memberWithOnlyAnOfficialBlogHasNoBlogManagement() {
        // This member has only an official blog: logout shows, but blog management is gone.
        signInAs("carol");
        SettingsActivity activity = startSettings();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_logout_group).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.settings_blog_management).getVisibility());
    }

    @Test
    public void helpFormPagesGetTheMembersAppInfoOtherPagesNothing() {
        // the sign-in SDK session a member's sign-in left behind
        new StandInTokenStore(app(), String.valueOf(app().getResources().getInteger(R.integer.line_sdk_channel_id))).issueToken();
        // The sign-in SDK token is issued before signing in; with it, the first app-info field
        // starts with U.
        signInAs("alice");
        SettingsActivity activity = startSettings();
        tap(activity.getWindow().getDecorView(), activity.getString(R.string.settings_help));
        Intent board = shadowOf(app()).getNextStartedActivity();
        CustomLanBoardActivity boardActivity = Robolectric.buildActivity(CustomLanBoardActivity.class, board).setup().get();
        WebView webView = findWebView(boardActivity.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(webView);

        // The help page itself gets no script, so the last evaluated script stays null. Only the
        // contact form page gets one, which sets 'lineInfo' on inquiryForm.
        shadow.getWebViewClient().onPageFinished(webView, "http://localhost/notice/board/help");
        assertNull(shadow.getLastEvaluatedJavascript());

        shadow.getWebViewClient().onPageFinished(webView, "https://contact.line.me/detail");
        String script = shadow.getLastEvaluatedJavascript();
        assertNotNull(script);
        assertTrue(script, script.contains("'lineInfo'") && script.contains("inquiryForm"));
        String[] fields = appInfo(script);
        assertTrue(fields[0], fields[0].startsWith("U"));
        // For a member, the sixth field carries both the member id and the member name.
        assertTrue(fields[5], fields[5].startsWith("member_id: ") && fields[5].contains("member_name: "));
    }

    /** The six tab-separated app info fields that the form script adds. */
    private static String[] appInfo(String script) {
        assertNotNull(script);
        // Keeps only the single-quoted value given to setAttribute('value', ...), with (?s) so the
        // match spans newlines. If nothing matches, the whole script is kept, and the decode or
        // the count check then fails. Splitting with -1 keeps trailing empty fields: "a\t\t" gives
        // three fields, not one.
        String value = script.replaceAll("(?s).*setAttribute\\('value','([^']*)'\\).*", "$1");
        String[] fields = new String(Base64.decode(value, Base64.NO_WRAP)).split("\t", -1);
        assertEquals(6, fields.length);
        return fields;
    }

    private static WebView findWebView(View root) {
        // Returns the first WebView found under root, using a test that accepts every view.
        return find(root, WebView.class, v -> true);
    }
}
