/*
 * Tests BlogWebUiActivity, a WebView screen that sends the signed-in member's access token as an
 * X-LineBlog-AccessToken header. The first test reaches access statistics from the My Blog page
 * and checks the address, the header, and the page the server returns for that token. The second
 * test calls the WebView client's URL override directly. Web UI addresses are reloaded with the
 * header, and lineblog links are handed to the app's own screens.
 */
package com.linecorp.lineblog.settings;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.BlogWebUiActivity;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.UserBlogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlogWebUiTest extends SettingsTestBase {

    @Test
    public void myBlogMenuOpensAccessStatisticsWithTheMembersHeaders() {
        signInAs("alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(MainActivity.Page.MY_BLOG)).setup().get();
        // find with a predicate waits for the toolbar whose menu contains the access statistics
        // item, not just any toolbar.
        waitUntil(() -> find(main.getWindow().getDecorView(), Toolbar.class,
                t -> t.getMenu().findItem(R.id.access_statistics) != null) != null);
        Toolbar toolbar = find(main.getWindow().getDecorView(), Toolbar.class, t -> t.getMenu().findItem(R.id.access_statistics) != null);
        // the blog's name arrives with its first page
        Intent[] started = new Intent[1];
        // Each poll taps the menu item again and skips started intents of other screens, until a
        // BlogWebUiActivity intent turns up.
        waitUntil(() -> {
            toolbar.getMenu().performIdentifierAction(R.id.access_statistics, 0);
            started[0] = shadowOf(main).getNextStartedActivity();
            while (started[0] != null && !BlogWebUiActivity.class.getName().equals(started[0].getComponent().getClassName())) {
                started[0] = shadowOf(main).getNextStartedActivity();
            }
            return started[0] != null;
        });
        // The report address joins the API base, the blog name and access_report.
        assertEquals("https://127.0.0.1/v1/blog/alice/access_report/", started[0].getStringExtra("url"));

        BlogWebUiActivity web = Robolectric.buildActivity(BlogWebUiActivity.class, started[0]).setup().get();
        assertNotNull(findText(web.getWindow().getDecorView(), web.getString(R.string.settings_statistics)));
        ShadowWebView shadow = shadowOf(webView(web));
        assertEquals("https://127.0.0.1/v1/blog/alice/access_report/", shadow.getLastLoadedUrl());
        // The header carries the token that signInAs gave alice.
        assertEquals("bt-alice", shadow.getLastAdditionalHttpHeaders().get("X-LineBlog-AccessToken"));
        // the page that address serves over https to those headers: her blog's report
        String page = http("GET", shadow.getLastLoadedUrl(), shadow.getLastAdditionalHttpHeaders().get("X-LineBlog-AccessToken"), null);
        // &#39; is the HTML escape of the apostrophe in "Alice's Kitchen". The whole page is the
        // failure message.
        assertTrue(page, page.contains("Access report: Alice&#39;s Kitchen"));
    }

    @Test
    public void webUiLinksReloadWithTheHeadersOtherLinksGoToTheUriRouter() {
        signInAs("alice");
        // newIntent takes a context, the toolbar title and the address to load.
        BlogWebUiActivity web = Robolectric.buildActivity(BlogWebUiActivity.class,
                BlogWebUiActivity.newIntent(app(), "Notice", "http://127.0.0.1/v1/notice/")).setup().get();
        WebView webView = webView(web);
        ShadowWebView shadow = shadowOf(webView);

        // A true return means the client handled the link itself, here by reloading it with the
        // token header.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/v1/notice/1"));
        assertEquals("http://127.0.0.1/v1/notice/1", shadow.getLastLoadedUrl());
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertEquals("bt-alice", headers.get("X-LineBlog-AccessToken"));

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "lineblog://localhost/blog/bob/"));
        // The lineblog link is also handled, but the last loaded address stays the earlier one, so
        // the WebView did not load it.
        assertEquals("http://127.0.0.1/v1/notice/1", shadow.getLastLoadedUrl());
        Intent[] opened = new Intent[1];
        // A lambda cannot assign a local variable, so the polled intent is stored in a one-element
        // array.
        waitUntil(() -> (opened[0] = shadowOf(web).getNextStartedActivity()) != null);
        assertEquals(UserBlogActivity.class.getName(), opened[0].getComponent().getClassName());
    }

    private static WebView webView(BlogWebUiActivity activity) {
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class, v -> true);
        assertNotNull(webView);
        return webView;
    }
}
