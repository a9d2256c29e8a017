/*
 * Drives the article management screen under Robolectric against the test server as a signed-in
 * member, checking the three status tabs and which titles each lists, then a row's popup menu
 * (delete with confirmation, view) and a plain tap on a row. Every test reaches rows through
 * row(), which switches the pager and polls until that tab's list has children. Server-side
 * effects are read through get(), and waits go through await(); both delegate to EditorTestBase,
 * whose polling runs the main looper so queued UI work and network callbacks move on.
 */
package com.linecorp.lineblog.editor;

import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.ArticleActivity;
import com.linecorp.lineblog.activity.ArticleManagementActivity;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** My articles by status: published, draft and reserved tabs, each row's menu, and tapping a row. */
public class ArticleManagementTest extends AppTest {

    /**
     * Built fresh in open() before each test; every helper reads this instance's window and
     * fragment manager.
     */
    ArticleManagementActivity activity;

    @Before
    public void open() {
        // Signing in comes before building, because setup() takes the activity all the way to
        // resumed, so the screen starts with a session already present.
        signInAs("alice");
        activity = Robolectric.buildActivity(ArticleManagementActivity.class, ArticleManagementActivity.newIntent()).setup().get();
    }

    @Test
    public void tabsListTheArticlesOfEachStatus() {
        TabLayout tabs = find(activity.getWindow().getDecorView(), TabLayout.class);
        // Tab positions are fixed at 0 published, 1 draft and 2 reserved, and row() is called with
        // these positions.
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.article_status_published), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.article_status_draft), tabs.getTabAt(1).getText().toString());
        assertEquals(activity.getString(R.string.article_status_reserved), tabs.getTabAt(2).getText().toString());

        assertNotNull(row(0, "Tomato pasta for two"));
        // row() gives null here only once the published list has children and none shows this
        // title, or when its wait times out.
        assertNull(row(0, "Draft: dumplings"));
        assertNotNull(row(1, "Draft: dumplings"));
        assertNotNull(row(2, "Tomorrow: autumn menu"));
    }

    @Test
    public void deleteFromTheRowMenuRemovesTheArticleAfterConfirming() throws Exception {
        View row = row(1, "Draft: dumplings");
        menuItem(row, R.id.article_delete);
        AlertDialogFragment confirm = dialog(AlertDialogFragment.class);
        // Only the positive button confirms the delete; closing the dialog any other way leaves
        // the article in place.
        confirm.getDialog().findViewById(R.id.positive).performClick();

        // The draft has id 208 on the server; the wait ends when fetching it returns errorCode
        // 4001 instead of the article.
        await(() -> get("/v1/blog/article/get?id=208").contains("\"errorCode\":4001"));
        // Because row() also returns null when its inner wait times out, this holds once the draft
        // list reloads without the title or empties.
        await(() -> row(1, "Draft: dumplings") == null);
    }

    @Test
    public void viewFromTheRowMenuOpensTheArticle() {
        menuItem(row(2, "Tomorrow: autumn menu"), R.id.article_view);
        // getNextStartedActivity sees intents passed to startActivity, and the started component
        // must be ArticleActivity.
        assertEquals(ArticleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingARowShowsTheServiceTerminatedMessage() {
        // A tap on a published row does not open the article; it only raises the
        // service-terminated toast checked below.
        row(0, "Tomato pasta for two").performClick();
        assertEquals(activity.getString(R.string.service_terminated_cannot_function), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** The list row of the tab at this position that shows the title, once loaded; null if none. */
    private View row(int tab, String title) {
        ViewPager2 pager = find(activity.getWindow().getDecorView(), ViewPager2.class);
        // Passing false switches pages without smooth scrolling.
        pager.setCurrentItem(tab, false);
        View[] found = new View[1];
        try {
            await(() -> {
                // The lookup relies on pages being tagged "f" plus their position, as ViewPager2's
                // FragmentStateAdapter does with default item ids, so tab 1 is "f1".
                Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + tab);
                RecyclerView list = page == null || page.getView() == null ? null : find(page.getView(), RecyclerView.class);
                // A missing page, view or list, or an empty list, keeps the wait going; an empty
                // tab therefore makes await fail after 10 s and row() return null.
                if (list == null || list.getChildCount() == 0) {
                    return false;
                }
                // Every child is scanned and the last match wins; the wait ends as soon as the
                // list has any children, whether or not one matched.
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (findText(list.getChildAt(i), title) != null) {
                        found[0] = list.getChildAt(i);
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            // await reports a timeout, or an exception thrown by the condition, as an
            // AssertionError, which becomes null here.
            return null;
        }
        return found[0];
    }

    /** Opens the row's menu and taps the item. */
    private void menuItem(View row, int itemId) {
        // The row's three-dots button opens a PopupMenu, which ShadowPopupMenu records as the
        // latest one shown.
        row.findViewById(R.id.btn_article_three_dots).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        // The item is delivered by calling the popup's listener directly, since Robolectric does
        // not lay out the menu's views to be clicked.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /**
     * Returns the first fragment of this type whose dialog exists, searching only the activity's
     * own fragment manager and not child managers.
     */
    private <T extends DialogFragment> T dialog(Class<T> type) {
        // The one-element array carries the find out of the lambda, whose captured locals must be
        // effectively final.
        Object[] found = new Object[1];
        await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /**
     * Delegates so these tests use EditorTestBase's polling without extending that class.
     */
    static void await(EditorTestBase.Check condition) {
        EditorTestBase.await(condition);
    }

    static String get(String path) throws Exception {
        return EditorTestBase.get(path);
    }

}
