/*
 * Tests a blog's page as its owner, as another signed-in member, when opened from a blog link, and
 * when the blog is unknown. open launches the page and waits until its title is shown. menu fires
 * toolbar items directly by id and asserts that each one was handled. Several checks read started
 * intents straight from the activity shadow. startedBy drains that same queue into its own list,
 * so the order of these calls decides which intent each check sees.
 */
package com.linecorp.lineblog.reading;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.ArticleManagementActivity;
import com.linecorp.lineblog.activity.BlogWebUiActivity;
import com.linecorp.lineblog.activity.FollowerListActivity;
import com.linecorp.lineblog.activity.FollowingListActivity;
import com.linecorp.lineblog.activity.ReportActivity;
import com.linecorp.lineblog.activity.SettingsActivity;
import com.linecorp.lineblog.activity.UserBlogActivity;
import com.linecorp.lineblog.model.Report;

import org.junit.Test;

import java.util.List;
import org.parceler.Parcels;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A blog's page, one's own and another member's. */
public class UserBlogTest extends ReadingBase {

    /**
     * Seeing the title shown means the blog header has loaded, so callers can read header views
     * right away.
     */
    private UserBlogActivity open(String blog, String title) {
        UserBlogActivity activity = launch(UserBlogActivity.class, UserBlogActivity.newIntent(blog));
        waitUntil(() -> shows(root(activity), title));
        return activity;
    }

    /**
     * performIdentifierAction returns false when the item is not in the toolbar menu, so the
     * assert fails on a missing or hidden menu entry.
     */
    private static void menu(UserBlogActivity activity, int item) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar_dynamic);
        assertTrue(toolbar.getMenu().performIdentifierAction(item, 0));
    }

    @Test
    public void ownBlogPagesItsArticlesAndOffersItsTools() {
        signInAs("alice");
        UserBlogActivity activity = open("alice", "Alice's Kitchen");
        assertTrue(shows(root(activity), "Home cooking, one plate a day."));
        // On one's own blog the follow button is not shown, and the settings button is.
        assertFalse(activity.findViewById(R.id.follow_btn).isShown());
        click(activity.findViewById(R.id.settings_btn));
        // startedBy drains all pending started intents here, so the share intent read directly
        // from the shadow at 415 is the next one.
        startedBy(activity, SettingsActivity.class);

        RecyclerView list = activity.findViewById(R.id.article_list);
        // Only the first five titles are compared, the first page; subList throws if fewer than
        // five have loaded.
        assertEquals(List.of("Tomato pasta for two", "Miso soup basics", "Curry on a rainy day", "Breakfast toast", "Green salad"),
                titles(list).subList(0, 5));

        // Scrolling to the last adapter position makes the list request its next page. The wait
        // then sees the oldest post, bringing the total to seven articles.
        scrollTo(list, list.getAdapter().getItemCount() - 1);
        waitUntil(() -> titles(list).contains("My first post"));
        assertEquals(7, titles(list).size());

        menu(activity, R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the blog title, a space, and the blog's URL.
        assertEquals("Alice's Kitchen http://localhost/alice/", share.getStringExtra(Intent.EXTRA_TEXT));

        menu(activity, R.id.url_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://localhost/alice/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(activity, R.id.access_statistics);
        startedBy(activity, BlogWebUiActivity.class);
        menu(activity, R.id.article_management);
        startedBy(activity, ArticleManagementActivity.class);
    }

    @Test
    public void othersBlogOffersReportShareAndTheFollowMessage() {
        signInAs("alice");
        UserBlogActivity activity = open("bob", "Bob Runs");
        RecyclerView list = activity.findViewById(R.id.article_list);
        waitUntil(() -> titles(list).equals(List.of("Long run, 25 km", "Carb loading with pasta")));
        assertFalse(activity.findViewById(R.id.settings_btn).isShown());

        click(activity.findViewById(R.id.follow_btn));
        // Tapping follow shows the termination toast instead of sending a follow request.
        assertEquals(activity.getString(R.string.service_terminated_cannot_function), ShadowToast.getTextOfLatestToast());

        menu(activity, R.id.share);
        assertEquals("Bob Runs http://localhost/bob/", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        menu(activity, R.id.url_copy);
        // Copying another member's blog URL is confirmed by a toast; the owner test checks the
        // clipboard instead.
        assertEquals(activity.getString(R.string.android_url_copy_success_toast), ShadowToast.getTextOfLatestToast());
        menu(activity, R.id.blog_report);
        // The report is wrapped with Parceler, so it has to be unwrapped before its type and blog
        // name can be read.
        Report report = Parcels.unwrap(startedBy(activity, ReportActivity.class).getParcelableExtra("report"));
        assertEquals(Report.Type.BLOG, report.getType());
        assertEquals("bob", report.getBlogName());
    }

    @Test
    public void blogLinkOpensTheBlogAndItsCountersOpenTheFollowLists() {
        Intent intent = openLink("http://localhost/alice/", UserBlogActivity.class);
        // The blog name comes from the routed intent, so a wrong parse of the link would open the
        // wrong blog and the title wait would time out.
        UserBlogActivity activity = open(intent.getStringExtra("blogName"), "Alice's Kitchen");
        // Followed by bob, carol and dave; alice follows bob, carol and dave.
        assertEquals("3", ((TextView) activity.findViewById(R.id.follower_count)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.following_count)).getText().toString());

        click(activity.findViewById(R.id.follower_btn));
        // The counter buttons open the follow lists of the blog being shown, not of the signed-in
        // member.
        assertEquals("alice", startedBy(activity, FollowerListActivity.class).getStringExtra("blogName"));
        click(activity.findViewById(R.id.following_btn));
        assertEquals("alice", startedBy(activity, FollowingListActivity.class).getStringExtra("blogName"));
    }

    @Test
    public void unknownBlogShowsTheErrorView() {
        UserBlogActivity activity = launch(UserBlogActivity.class, UserBlogActivity.newIntent("nobody"));
        // The error view appears only after the failed load, hence the wait.
        waitUntil(() -> activity.findViewById(R.id.error_view).isShown());
    }

    /**
     * Gives this class the activity shadow under the same name as the static import used
     * elsewhere, returning a ShadowActivity for getNextStartedActivity.
     */
    private static org.robolectric.shadows.ShadowActivity shadowOf(android.app.Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity);
    }
}
