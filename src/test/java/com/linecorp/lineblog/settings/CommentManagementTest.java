/*
 * Tests alice's comment management screen against the server. onServer lists the blog's comments
 * as id to status, so a missing id means the comment was deleted. Row menus are PopupMenus, read
 * through ShadowPopupMenu and chosen by calling their listener. The detail screen's toolbar menu
 * is a PopupWindow holding a ListView. Deletions go through a confirmation dialog found by the tag
 * "deleteConfirmation", and each change is awaited on the server before the screen is checked.
 */
package com.linecorp.lineblog.settings;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.CommentManagementActivity;
import com.linecorp.lineblog.view.CustomTitleToolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fixes the screen to 411 by 891 dp for every test. Rows are found by text without scrolling, so
 * which rows are laid out depends on this size.
 */
@Config(qualifiers = "w411dp-h891dp")
public class CommentManagementTest extends SettingsTestBase {

    /**
     * Each body identifies one comment's row; the number in the name is the server id the tests
     * look up in onServer.
     */
    private static final String BOB_702 = "Nice photo @alice";
    private static final String DAVE_703 = "Can I use canned tomatoes?";
    private static final String EVE_704 = "Buy cheap pasta at my blog";

    /** My blog's comments on the server: id -> status (deleted ones are not listed). */
    private static Map<Long, String> onServer() {
        // Keyed by id, so a deleted comment shows up as a missing key rather than as a status.
        Map<Long, String> statuses = new HashMap<>();
        for (JsonElement row : server("alice", "GET", "/v1/blog/comment/list").getAsJsonObject().getAsJsonArray("rows")) {
            statuses.put(row.getAsJsonObject().get("id").getAsLong(), row.getAsJsonObject().get("status").getAsString());
        }
        return statuses;
    }

    /**
     * Signs in before building the activity, then waits for Bob's row as a sign that the list has
     * loaded.
     */
    private CommentManagementActivity startList() {
        signInAs("alice");
        CommentManagementActivity activity = Robolectric.buildActivity(CommentManagementActivity.class, CommentManagementActivity.newIntent()).setup().get();
        waitUntil(() -> row(activity, BOB_702) != null);
        return activity;
    }

    private static View root(CommentManagementActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The list row showing this comment, or null. */
    private static View row(CommentManagementActivity activity, String body) {
        // Unlike rowOf in the reading tests, this stops with null when a parent is not a View, so
        // a body that is not in any list row yields null instead of a cast failure.
        View view = findText(root(activity), body);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static PopupMenu rowMenu(CommentManagementActivity activity, String body) {
        // Throws if the row is not on screen; callers use it only after the row has been seen.
        row(activity, body).findViewById(R.id.btn_three_dots).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu popup, int itemId) {
        // Calls the menu's click listener directly without showing the menu, passing the item
        // looked up by id.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** Taps an item of the menu popup on screen (the toolbar's menu is a support-library popup). */
    private static void chooseInShownPopup(int itemId) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ListView list = find(popup.getContentView(), ListView.class, v -> true);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // performItemClick is given a null view, since only the position and id reach the
                // list's item-click listener.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no such item");
    }

    private static void confirmDelete(CommentManagementActivity activity) {
        // The dialog is shown asynchronously, so it is awaited by its tag before its message is
        // checked.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("deleteConfirmation") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("deleteConfirmation");
        assertNotNull(findText(dialog.getDialog().getWindow().getDecorView(), activity.getString(R.string.settings_comment_dialog_delete_message)));
        dialog.getDialog().findViewById(R.id.positive).performClick();
    }

    @Test
    public void listsMyBlogsCommentsAndTheDetailSwitchHidesOne() {
        CommentManagementActivity activity = startList();
        assertNotNull(row(activity, "Looks great! Trying this tonight."));
        assertNotNull(row(activity, DAVE_703));
        assertNotNull(row(activity, EVE_704));
        assertNotNull(row(activity, "Good tip about the miso."));
        // These texts must be absent even though the first page has loaded.
        assertNull(findText(root(activity), "(removed)"));
        assertNull(findText(root(activity), "Well done, Bob!"));

        row(activity, BOB_702).performClick();
        waitUntil(() -> activity.findViewById(R.id.comment_status_switch) != null);
        Switch status = activity.findViewById(R.id.comment_status_switch);
        // Checked means public: after the tap, the server reports PRIVATE for 702.
        assertTrue(status.isChecked());
        status.performClick();
        waitUntil(() -> "PRIVATE".equals(onServer().get(702L)));
        // Waits until the switch is enabled again before reading its checked state.
        waitUntil(status::isEnabled);
        assertFalse(status.isChecked());

        // Going back closes the detail screen; the switch disappearing is the sign that it has
        // closed.
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitUntil(() -> activity.findViewById(R.id.comment_status_switch) == null);
        // The row menu now offers Show and not Hide, so the list has picked up the new private
        // status.
        Menu menu = rowMenu(activity, BOB_702).getMenu();
        assertNotNull(menu.findItem(R.id.comment_show));
        assertNull(menu.findItem(R.id.comment_hide));
    }

    @Test
    public void theRowMenuShowsAPrivateCommentAndDeletesAnotherAfterConfirmation() {
        CommentManagementActivity activity = startList();
        PopupMenu privateMenu = rowMenu(activity, DAVE_703);
        assertNull(privateMenu.getMenu().findItem(R.id.comment_hide));
        choose(privateMenu, R.id.comment_show);
        waitUntil(() -> "PUBLIC".equals(onServer().get(703L)));
        // Each poll opens the row menu again, because a menu built before the update would still
        // lack Hide.
        waitUntil(() -> rowMenu(activity, DAVE_703).getMenu().findItem(R.id.comment_hide) != null);

        choose(rowMenu(activity, EVE_704), R.id.comment_delete);
        confirmDelete(activity);
        waitUntil(() -> !onServer().containsKey(704L));
        waitUntil(() -> row(activity, EVE_704) == null);
        // Four comments remain on the server after Eve's is deleted.
        assertEquals(4, onServer().size());
    }

    @Test
    public void theDetailMenuDeletesTheCommentAndTheListDropsIt() {
        CommentManagementActivity activity = startList();
        row(activity, BOB_702).performClick();
        waitUntil(() -> activity.findViewById(R.id.comment_status_switch) != null);

        // The detail toolbar lives in the fragment in R.id.container; its right image button opens
        // the menu popup.
        CustomTitleToolbar toolbar = find(activity.getSupportFragmentManager().findFragmentById(R.id.container).getView(), CustomTitleToolbar.class, t -> true);
        toolbar.getRightImageButton().performClick();
        chooseInShownPopup(R.id.comment_delete);
        confirmDelete(activity);

        waitUntil(() -> !onServer().containsKey(702L));
        // After the deletion the detail screen closes, the list drops Bob's row, and Dave's row is
        // still there.
        waitUntil(() -> activity.findViewById(R.id.comment_status_switch) == null);
        waitUntil(() -> row(activity, BOB_702) == null);
        assertNotNull(row(activity, DAVE_703));
    }
}
