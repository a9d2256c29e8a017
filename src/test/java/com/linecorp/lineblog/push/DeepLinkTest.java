/*
 * Feeds links to the app's URI-routing activity and checks which screen it starts and with which
 * extras. open builds a VIEW intent, and for links the app should own it first asserts that the
 * manifest resolves them to UriLoaderActivity. route then starts that activity in Robolectric,
 * waits for its first start and drains every started intent. The tests cover custom-scheme and web
 * link forms, and the extra main-screen intent behind content links. They also cover
 * percent-encoded paths, blog pages checked with the server, unmatched web-UI paths, outside pages
 * in a custom tab with share actions, and other schemes.
 */
package com.linecorp.lineblog.push;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.linecorp.lineblog.activity.ArticleActivity;
import com.linecorp.lineblog.activity.ArticleLikerListActivity;
import com.linecorp.lineblog.activity.BlogWebUiActivity;
import com.linecorp.lineblog.activity.CommentListActivity;
import com.linecorp.lineblog.activity.FollowerListActivity;
import com.linecorp.lineblog.activity.FollowingListActivity;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.ReblogListActivity;
import com.linecorp.lineblog.activity.TaggedArticleListActivity;
import com.linecorp.lineblog.activity.UriLoaderActivity;
import com.linecorp.lineblog.activity.UserBlogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * app() and waitUntil, used throughout, are inherited through the base class.
 */
public class DeepLinkTest extends PushTestBase {

    @Test
    public void everyLinkFormOpensItsScreen() {
        // Each row: link, screen it opens, the extra that names what it shows, that value.
        Object[][] rows = {
                {"lineblog://localhost/blog/alice/", UserBlogActivity.class, "blogName", "alice"},
                {"lineblog://localhost/blog/alice/follow/list", FollowingListActivity.class, "blogName", "alice"},
                {"lineblog://localhost/blog/alice/followers/list", FollowerListActivity.class, "blogName", "alice"},
                {"lineblog://localhost/blog/alice/article/201/", ArticleActivity.class, "article_id", 201L},
                {"lineblog://localhost/blog/alice/article/201/like/list", ArticleLikerListActivity.class, "articleId", 201L},
                {"lineblog://localhost/blog/alice/article/201/comment/list", CommentListActivity.class, "articleId", 201L},
                {"lineblog://localhost/blog/alice/article/201/reblog/list", ReblogListActivity.class, "articleId", 201L},
                {"lineblog://localhost/tag/pasta", TaggedArticleListActivity.class, "tagName", "pasta"},
                {"lineblog://localhost/feed/", MainActivity.class, "targetPageName", "FEED"},
                {"lineblog://localhost/explorer/", MainActivity.class, "targetPageName", "EXPLORER"},
                {"lineblog://localhost/notification/", MainActivity.class, "targetPageName", "NOTIFICATION"},
                {"lineblog://localhost/myblog/", MainActivity.class, "targetPageName", "MY_BLOG"},
                {"lineblog://localhost/somewhere/else", MainActivity.class, "targetPageName", null},
                {"http://127.0.0.1/v1/notice/3", BlogWebUiActivity.class, "url", "http://127.0.0.1/v1/notice/3"},
                {"https://127.0.0.1/v1/blog/alice/access_report/", BlogWebUiActivity.class, "url",
                        "https://127.0.0.1/v1/blog/alice/access_report/"},
                {"http://localhost/tag/dinner", TaggedArticleListActivity.class, "tagName", "dinner"},
                {"http://localhost/alice/", UserBlogActivity.class, "blogName", "alice"},
                {"http://127.0.0.1/v1/blog/alice/article/202/", ArticleActivity.class, "article_id", 202L},
                {"http://localhost/alice/archives/201.html", ArticleActivity.class, "url", "http://localhost/alice/archives/201.html"},
        };
        // Each row is routed on its own, and only index 0 of the started intents is checked here.
        for (Object[] row : rows) {
            Intent opened = open((String) row[0]).get(0);
            // The link is the assert message, so a failing row names itself.
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), opened.getComponent().getClassName());
            // Missing extras count as null, which is what the unmatched-path row expects. Ids
            // compare as Long, so an int or string extra would fail.
            assertEquals((String) row[0], row[3], opened.getExtras() == null ? null : opened.getExtras().get((String) row[2]));
        }
    }

    @Test
    public void contentLinksOpenOverTheExplorerTabAndTheCallersTabWins() {
        // A content link from outside yields two intents, with the main screen at index 1 opened
        // on the Explore page.
        List<Intent> external = open("lineblog://localhost/blog/alice/");
        assertEquals(MainActivity.class.getName(), external.get(1).getComponent().getClassName());
        assertEquals("EXPLORER", external.get(1).getStringExtra("targetPageName"));

        // This is routed directly, skipping the manifest check, and the caller's page replaces
        // Explore.
        List<Intent> inApp = route(UriLoaderActivity.newIntent("lineblog://localhost/blog/alice/", MainActivity.Page.MY_BLOG));
        assertEquals("MY_BLOG", inApp.get(1).getStringExtra("targetPageName"));
        // A tab link opens just its tab.
        assertEquals(1, open("lineblog://localhost/feed/").size());
    }

    @Test
    public void anEncodedTrailingSlashIsDecodedFirst() {
        // %2F decodes to a slash before matching, so the blog name comes out without it.
        Intent opened = open("lineblog://localhost/blog/alice%2F").get(0);
        assertEquals(UserBlogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("alice", opened.getStringExtra("blogName"));
    }

    @Test
    public void anUnknownBlogHostPageIsCheckedWithTheServerAndOpensInTheBrowser() {
        // Not an article the server knows (/v1/blog/article/info answers 4001): a custom tab.
        Intent tab = open("http://localhost/alice/about/me").get(0);
        assertEquals("http://localhost/alice/about/me", tab.getDataString());
        // A null component marks an implicit intent, which is the custom tab's view of the page.
        assertNull(tab.getComponent());
    }

    @Test
    public void unknownWebPagesOfTheServiceAreNotOpened() {
        // No form matches this path of the web UI host: nothing opens.
        UriLoaderActivity loader = Robolectric.buildActivity(UriLoaderActivity.class,
                view("http://127.0.0.1/v1/unknown/page")).setup().get();
        // The wait ends when the loader has no fragments left. Idling the main looper then runs
        // any posted work before the check that nothing was started.
        waitUntil(() -> loader.getSupportFragmentManager().getFragments().isEmpty());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(loader).getNextStartedActivity());
    }

    @Test
    public void otherWebPagesOpenInACustomTabWhoseShareItemsShareTheUrl() throws Exception {
        // This host is outside the app's own, so open skips the manifest check and routes it as
        // is.
        Intent tab = open("https://example.com/news").get(0);
        assertEquals("https://example.com/news", tab.getDataString());

        // The tab's action button and its menu item both hand the page URL to the app's receiver.
        Bundle button = tab.getBundleExtra(CustomTabsIntent.EXTRA_ACTION_BUTTON_BUNDLE);
        PendingIntent share = button.getParcelable(CustomTabsIntent.KEY_PENDING_INTENT);
        // Only the first menu item is read, and its title identifies it as the share-with-others
        // entry.
        Bundle menuItem = tab.<Bundle>getParcelableArrayListExtra(CustomTabsIntent.EXTRA_MENU_ITEMS).get(0);
        PendingIntent shareOther = menuItem.getParcelable(CustomTabsIntent.KEY_PENDING_INTENT);
        assertEquals("Share with other apps", menuItem.getString(CustomTabsIntent.KEY_MENU_ITEM_TITLE));

        assertShared(share, "Share");
        assertShared(shareOther, "Share with other apps");
    }

    @Test
    public void otherSchemesGoToAnyApp() {
        Intent mail = open("mailto:alice@example.com").get(0);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:alice@example.com", mail.getDataString());
        assertNull(mail.getComponent());
    }

    private void assertShared(PendingIntent action, String title) throws Exception {
        // The tab sends the action with the page it shows.
        action.send(app(), 0, new Intent().setData(Uri.parse("https://example.com/news")));
        // The send is delivered later, so the test waits. The chooser is read from the
        // application, not the loader, because the receiver starts it.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps a SEND intent whose text must be the URL taken from the data the tab
        // sent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://example.com/news", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /** Opens the link as another app would, through the activity the manifest picks for it. */
    private List<Intent> open(String uri) {
        Intent intent = view(uri);
        // Only links the app should own are pinned to its package and resolved. This proves that
        // the manifest's filters, not just the activity, accept them.
        if (!uri.startsWith("mailto:") && !uri.contains("example.com")) {
            intent.setPackage(app().getPackageName());
            // With the package set, only this app's filters are matched, so null means the
            // manifest does not claim the link.
            ResolveInfo target = app().getPackageManager().resolveActivity(intent, 0);
            assertNotNull(uri, target);
            assertEquals(uri, UriLoaderActivity.class.getName(), target.activityInfo.name);
        }
        return route(intent);
    }

    /** The activities the router starts, most recent first. The router, finished, then goes away. */
    private static List<Intent> route(Intent intent) {
        // setup takes the loader to resumed, which is when routing starts.
        ActivityController<UriLoaderActivity> controller = Robolectric.buildActivity(UriLoaderActivity.class, intent).setup();
        Activity loader = controller.get();
        try {
            // A timeout is rethrown with the link in its message.
            waitUntil(() -> shadowOf(loader).peekNextStartedActivity() != null);
        } catch (AssertionError e) {
            throw new AssertionError("nothing opened for " + intent.getDataString(), e);
        }
        List<Intent> started = new ArrayList<>();
        // The loop drains started intents until null, so the list holds every start and nothing is
        // left for the next call.
        for (Intent next = shadowOf(loader).getNextStartedActivity(); next != null; next = shadowOf(loader).getNextStartedActivity()) {
            started.add(next);
        }
        // The loader is destroyed so that the next route in the same test starts with a fresh
        // activity.
        controller.pause().stop().destroy();
        return started;
    }
}
