/*
 * Tests the liker, reblog, follower and following list screens. Each screen is opened either
 * through a deep link, which openLink sends to UriLoaderActivity and resolves to the routed
 * intent, or through the screen's own newIntent factory. Each test then waits until the expected
 * names are on screen, because the lists load asynchronously. Screens are built with launch, so
 * closeScreens shuts them after each test, and startedBy reads which screen a tap opened.
 */
package com.linecorp.lineblog.reading;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.ArticleActivity;
import com.linecorp.lineblog.activity.ArticleLikerListActivity;
import com.linecorp.lineblog.activity.FollowerListActivity;
import com.linecorp.lineblog.activity.FollowingListActivity;
import com.linecorp.lineblog.activity.ReblogListActivity;
import com.linecorp.lineblog.activity.UserBlogActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Likers, reblogs, followers and following. */
public class ListsTest extends ReadingBase {

    /**
     * Passes waitUntil a condition that is true only when every given text is shown at the same
     * time. One missing text makes the whole poll false, so the order of the texts does not
     * matter. With no texts the condition is true at once.
     */
    private static void waitForTexts(Activity activity, String... texts) {
        waitUntil(() -> {
            for (String t : texts) {
                if (!shows(root(activity), t)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void likersLinkListsWhoLikedTheArticle() {
        Intent intent = openLink("lineblog://localhost/blog/alice/article/201/like/list", ArticleLikerListActivity.class);
        ArticleLikerListActivity activity = launch(ArticleLikerListActivity.class, intent);
        waitForTexts(activity, "Bob Tanaka", "Carol Ito", "Dave Kimura");
        // Runs only after the three likers are shown, so it checks the loaded list and not a list
        // that is still empty.
        assertNull(findText(root(activity), "Alice Sato"));

        // Looks the button up by its localized string, so the exact-text match in findText does
        // not depend on the test's locale.
        TextView go = findText(root(activity), activity.getString(R.string.common_go_to_article));
        tap(go);
        // The default of -1 makes a missing article id fail the comparison against 201 instead of
        // throwing.
        assertEquals(201, startedBy(activity, ArticleActivity.class).getLongExtra(ArticleActivity.INTENT_PARAM_ARTICLE_ID, -1));
    }

    @Test
    public void reblogLinkListsTheArticlesThatRebloggedIt() {
        Intent intent = openLink("lineblog://localhost/blog/alice/article/201/reblog/list", ReblogListActivity.class);
        ReblogListActivity activity = launch(ReblogListActivity.class, intent);
        waitForTexts(activity, "Reblog: Tomato pasta for two");
        // Like the likers check, this absence is meaningful only because the wait above has
        // already seen the list populated.
        assertNull(findText(root(activity), "Weekend curry"));
    }

    @Test
    public void followersAndFollowingOfABlog() {
        // Launched from newIntent and not from a link, so this test covers the factory's extras
        // rather than the router.
        FollowerListActivity followers = launch(FollowerListActivity.class, FollowerListActivity.newIntent("alice"));
        waitForTexts(followers, "Bob Tanaka", "Carol Ito", "Dave Kimura");

        FollowingListActivity following = launch(FollowingListActivity.class, FollowingListActivity.newIntent("alice"));
        waitForTexts(following, "Bob Runs", "Carol's Notes", "Dave Cooks Too");
        // rowOf climbs from the title TextView to the RecyclerView row, so the tap reaches the
        // row's own click handler.
        tap(rowOf(findText(root(following), "Bob Runs")));
        // The started intent carries the blog's name "bob", not the display title "Bob Runs" that
        // was tapped.
        assertEquals("bob", startedBy(following, UserBlogActivity.class).getStringExtra("blogName"));
    }

    @Test
    public void followerLinkForABlogWithNoFollowersShowsTheEmptyText() {
        Intent intent = openLink("lineblog://localhost/blog/eve/followers/list", FollowerListActivity.class);
        FollowerListActivity activity = launch(FollowerListActivity.class, intent);
        // For a blog with no followers the screen shows its empty-state string instead of rows.
        waitForTexts(activity, activity.getString(R.string.follower_empty_text));
    }
}
