/*
 * Exercises the article screen against the server: how an article is addressed (app link, public
 * archive URL, blog name and id), what the web view is asked to load and with which headers, which
 * footer and menu actions show, and where each leads. openArticle launches through the base class
 * and waits until the web view has a last loaded URL, so tests using it start from a loaded page.
 */
package com.linecorp.lineblog.reading;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.ArticleActivity;
import com.linecorp.lineblog.activity.CommentListActivity;
import com.linecorp.lineblog.activity.ReportActivity;
import com.linecorp.lineblog.activity.UserBlogActivity;
import com.linecorp.lineblog.model.Report;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article screen. */
public class ArticleTest extends ReadingBase {

    /**
     * Public host of blog pages; shared and copied links are built on it, while the web view loads
     * from IN_APP.
     */
    private static final String BASE = "http://localhost";
    /** The in-app article host (R.string.article_host). */
    private static final String IN_APP = "http://127.0.0.1";

    private static WebView webView(ArticleActivity activity) {
        return activity.findViewById(R.id.web_view);
    }

    private ArticleActivity openArticle(Intent intent) {
        ArticleActivity activity = launch(ArticleActivity.class, intent);
        waitUntil(() -> shadowOf(webView(activity)).getLastLoadedUrl() != null);
        return activity;
    }

    @Test
    public void articleLinkLoadsItsInAppPageWithTheAppHeaders() {
        signInAs("bob");
        ArticleActivity activity = openArticle(openLink("lineblog://localhost/blog/alice/article/201/", ArticleActivity.class));

        // An app link to article 201 is turned into the in-app API path for that article, not
        // loaded as given.
        assertEquals(IN_APP + "/v1/blog/alice/article/201/", shadowOf(webView(activity)).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(webView(activity)).getLastAdditionalHttpHeaders();
        // The signed-in member's access token goes as a header on the load, alongside a user agent
        // and language whose values are only checked for presence.
        assertEquals("bt-bob", headers.get("X-LineBlog-AccessToken"));
        assertNotNull(headers.get("User-Agent"));
        assertNotNull(headers.get("Accept-Language"));
        // texts(root) is the failure message, listing what the screen shows if the blog name is
        // missing.
        assertTrue(texts(root(activity)), shows(root(activity), "Alice's Kitchen"));
        assertEquals(201, activity.getArticleId());
    }

    @Test
    public void articleByPublicUrlIsFetchedByThatUrl() {
        ArticleActivity activity = openArticle(ArticleActivity.newIntent(BASE + "/bob/archives/301.html"));
        // The public archive form, blog name then archives and the id as .html, maps to the same
        // in-app path as an id lookup, here 301, and the blog name is read from the URL.
        assertEquals(IN_APP + "/v1/blog/bob/article/301/", shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals("bob", activity.getBlogName());
        assertTrue(shows(root(activity), "Bob Runs"));
    }

    @Test
    public void articleClosedToCommentsHasNoCommentButton() {
        ArticleActivity activity = openArticle(ArticleActivity.newIntent("alice", 206));
        // Waiting for the footer first keeps the hidden comment button from passing only because
        // the footer was not shown yet.
        waitUntil(() -> activity.findViewById(R.id.footer_menu).isShown());
        assertFalse(activity.findViewById(R.id.comment_button).isShown());
        assertTrue(activity.findViewById(R.id.share_button).isShown());
    }

    @Test
    public void missingArticleShowsTheErrorView() {
        // launch is used without openArticle, so this case waits for the error view instead of a
        // loaded URL.
        ArticleActivity activity = launch(ArticleActivity.class, ArticleActivity.newIntent("alice", 999));
        View error = activity.findViewById(R.id.error_view);
        waitUntil(error::isShown);
        assertFalse(activity.findViewById(R.id.footer_menu).isShown());
    }

    @Test
    public void shareCopyReportAndCommentsFromTheArticle() {
        ArticleActivity activity = openArticle(ArticleActivity.newIntent("alice", 201));
        String url = BASE + "/alice/archives/201.html";

        tap(activity.findViewById(R.id.share_button));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the title, " : ", the blog name, a space and the public URL, sent
        // inside a chooser's EXTRA_INTENT.
        assertEquals("Tomato pasta for two : Alice's Kitchen " + url, send.getStringExtra(Intent.EXTRA_TEXT));

        tap(activity.findViewById(R.id.more_list));
        pickFromPopup(R.id.url_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the public URL, not the in-app one, on the clipboard and confirms with a
        // toast.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.android_url_copy_success_toast), ShadowToast.getTextOfLatestToast());

        tap(activity.findViewById(R.id.more_list));
        pickFromPopup(R.id.report);
        Report report = Parcels.unwrap(startedBy(activity, ReportActivity.class).getParcelableExtra("report"));
        assertEquals(Report.Type.ARTICLE, report.getType());
        assertEquals(Long.valueOf(201), report.getArticleId());

        tap(activity.findViewById(R.id.comment_button));
        Intent comments = startedBy(activity, CommentListActivity.class);
        assertEquals("alice", comments.getStringExtra("blogName"));
        // A default of -1 makes a missing extra fail the check instead of reading as 0.
        assertEquals(201, comments.getLongExtra("articleId", -1));

        tap(activity.findViewById(R.id.display_name));
        assertEquals("alice", startedBy(activity, UserBlogActivity.class).getStringExtra("blogName"));

        tap(activity.findViewById(R.id.close));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ownArticleMenuHasNoReport() {
        signInAs("alice");
        ArticleActivity activity = openArticle(ArticleActivity.newIntent("alice", 201));
        tap(activity.findViewById(R.id.more_list));
        // The owner's menu holds share and copy in that order and nothing else; List equality
        // checks both.
        assertEquals(List.of(R.id.share, R.id.url_copy), popupItems());
    }

    @Test
    public void linksInsideThePageStayInTheBlogAndOtherBlogsOpenANewScreen() {
        ArticleActivity activity = openArticle(ArticleActivity.newIntent("alice", 201));
        WebView web = webView(activity);

        // Calls the web view client directly, as a link tapped in the page would; a link to the
        // same blog loads in place and updates the current article id to 202.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, IN_APP + "/v1/blog/alice/article/202/");
        waitUntil(() -> (IN_APP + "/v1/blog/alice/article/202/").equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(202, activity.getArticleId());

        // A link to another blog is not loaded here but opens a new article screen carrying that
        // blog and id.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, IN_APP + "/v1/blog/bob/article/301/");
        Intent other = startedBy(activity, ArticleActivity.class);
        assertEquals("bob", other.getStringExtra(ArticleActivity.INTENT_PARAM_BLOG_NAME));
        assertEquals(301, other.getLongExtra(ArticleActivity.INTENT_PARAM_ARTICLE_ID, -1));
    }
}
