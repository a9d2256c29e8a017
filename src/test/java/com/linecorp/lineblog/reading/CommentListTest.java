/*
 * Drives the comment list screen for an article: paging, the service-ended toasts, deletion by a
 * comment's author and by the blog owner, reporting another member's comment, and links. rows
 * counts the adapter's basic items and is 0 until list and adapter exist, so waitUntil can poll it
 * from launch. row waits for a comment body and returns its row, and menu opens a row's three-dots
 * popup, fires the chosen item through the popup's listener and idles the main looper so its
 * effects land before the next assertion.
 */
package com.linecorp.lineblog.reading;

import android.app.Dialog;
import android.os.Looper;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.ArticleActivity;
import com.linecorp.lineblog.activity.CommentListActivity;
import com.linecorp.lineblog.activity.ReportActivity;
import com.linecorp.lineblog.activity.UserBlogActivity;
import com.linecorp.lineblog.adapter.CommentListAdapter;
import com.linecorp.lineblog.model.Report;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment list of an article. */
public class CommentListTest extends ReadingBase {

    private static RecyclerView list(CommentListActivity activity) {
        return activity.findViewById(R.id.comment_list);
    }

    private static int rows(CommentListActivity activity) {
        RecyclerView list = list(activity);
        // A missing list or a missing adapter counts as zero rows, so the poll never throws before
        // the screen is built.
        return list == null || list.getAdapter() == null ? 0 : ((CommentListAdapter) list.getAdapter()).getBasicItems().size();
    }

    private CommentListActivity open(String blog, long article) {
        CommentListActivity activity = launch(CommentListActivity.class, CommentListActivity.newIntent(blog, article));
        // Only waits for the first rows; tests needing an exact count wait again for it.
        waitUntil(() -> rows(activity) > 0);
        return activity;
    }

    /** The row showing that comment body. */
    private static View row(CommentListActivity activity, String body) {
        RecyclerView list = list(activity);
        waitUntil(() -> findContaining(list, body) != null);
        return rowOf(findContaining(list, body));
    }

    /** Picks an item of the row's three-dots menu. */
    private static void menu(View row, int item) {
        click(row.findViewById(R.id.btn_three_dots));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the menu item, the path a tap on that item would
        // take.
        org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        // Idling runs what the click posted to the main thread, so the dialog the delete tests
        // read next is already shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commentsArePagedAndPostingShowsTheServiceEndedMessage() {
        for (int i = 1; i <= 4; i++) {
            // Four comments are posted by another member before the screen opens, so they are part
            // of the loaded list.
            http("POST", "/v1/blog/alice/article/201/comment/post", "bt-carol", "{\"body\":\"More pasta " + i + "\"}");
        }
        CommentListActivity activity = open("alice", 201);
        // The toast is already shown right after opening, before any action in the screen.
        assertEquals(activity.getString(R.string.service_terminated_cannot_comment), ShadowToast.getTextOfLatestToast());
        // The private comment 703 is shown to its blog's owner only; the first page holds five.
        waitUntil(() -> rows(activity) == 7);
        // The private comment's body is absent for this guest viewer.
        assertNull(findText(list(activity), "Can I use canned tomatoes?"));

        View mention = row(activity, "Looks great! Trying this tonight.").findViewById(R.id.mention_btn);
        click(mention);
        // Tapping a mention only shows a toast.
        assertEquals(activity.getString(R.string.service_terminated_cannot_function), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authorDeletesOwnCommentOnTheServer() {
        signInAs("bob");
        CommentListActivity activity = open("alice", 201);
        // This member sees three rows of article 201 before deleting his own.
        waitUntil(() -> rows(activity) == 3);
        menu(row(activity, "Looks great! Trying this tonight."), R.id.item03);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), activity.getString(R.string.settings_comment_dialog_delete_message)));
        click(dialog.findViewById(R.id.positive));
        waitUntil(() -> rows(activity) == 2);
        assertNull(findText(list(activity), "Looks great! Trying this tonight."));
        // The comment count in the article info drops to 2 as well, so the delete reached the
        // server and not only the adapter.
        assertTrue(http("GET", "/v1/blog/alice/article/201/info", null, null).contains("\"commentCount\":2"));
    }

    @Test
    public void ownerDeletesTheLastCommentAndTheEmptyViewShows() {
        signInAs("alice");
        CommentListActivity activity = open("alice", 202);
        menu(row(activity, "Good tip about the miso."), R.id.item03);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        View empty = activity.findViewById(R.id.empty_view);
        waitUntil(empty::isShown);
        assertTrue(shows(empty, activity.getString(R.string.comment_empty_text)));
        assertFalse(list(activity).isShown());
    }

    @Test
    public void othersCommentCanOnlyBeReported() {
        signInAs("dave");
        CommentListActivity activity = open("alice", 201);
        View row = row(activity, "Looks great! Trying this tonight.");
        click(row.findViewById(R.id.btn_three_dots));
        // item03, the delete entry used in the tests above, is absent for a member who neither
        // wrote the comment nor owns the blog; item01 is the report entry.
        assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.item03));
        menu(row, R.id.item01);
        Intent intent = startedBy(activity, ReportActivity.class);
        Report report = Parcels.unwrap(intent.getParcelableExtra("report"));
        assertEquals(Report.Type.COMMENT, report.getType());
        assertEquals("alice", report.getBlogName());
        assertEquals(Long.valueOf(201), report.getArticleId());
        // The report identifies the comment fully: blog, article 201 and comment 701.
        assertEquals(Long.valueOf(701), report.getCommentId());
    }

    @Test
    public void linksInCommentsGoThroughTheUriRouter() {
        CommentListActivity activity = open("alice", 201);
        TextView body = (TextView) row(activity, "Nice photo @alice").findViewById(R.id.comment_body);
        URLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.getText().length(), URLSpan.class);
        // Exactly one link is made from the comment body; its URL is passed to onLinkClick as a
        // tap would, which routes to the named member's blog.
        assertEquals(1, links.length);
        activity.onLinkClick(links[0].getURL());
        assertEquals("alice", startedBy(activity, UserBlogActivity.class).getStringExtra("blogName"));
    }

    @Test
    public void commentListFromALinkOffersTheWayToItsArticle() {
        Intent intent = openLink("lineblog://localhost/blog/bob/article/301/comment/list", CommentListActivity.class);
        CommentListActivity activity = launch(CommentListActivity.class, intent);
        waitUntil(() -> rows(activity) == 1);
        TextView go = findText(root(activity), activity.getString(R.string.common_go_to_article));
        // texts(root) is the failure message, listing the screen's text if the go-to-article entry
        // is missing.
        assertNotNull(texts(root(activity)), go);
        click(go);
        // Tapping it opens article 301, the one the link named.
        assertEquals(301, startedBy(activity, ArticleActivity.class).getLongExtra(ArticleActivity.INTENT_PARAM_ARTICLE_ID, -1));
    }
}
