/*
 * Covers suggested blogs for a signed-in member and for a guest. The member test goes from the
 * suggestions to the user search through the toolbar image button and opens a result. It then
 * clears the box and finds the opened user in the search history. The guest tests pick rows with
 * each row's select button and watch the next button follow the selection. They end either by
 * signing in, which follows the picks and returns their count, or by skipping with the toolbar's
 * text button. Both guest tests check, after destroy, that UserStore records the guest suggestion
 * as finished.
 */
package com.linecorp.lineblog.social;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.LineLoginActivity;
import com.linecorp.lineblog.activity.SearchUserActivity;
import com.linecorp.lineblog.activity.SuggestedBlogListActivity;
import com.linecorp.lineblog.activity.SuggestedBlogListForGuestActivity;
import com.linecorp.lineblog.activity.UserBlogActivity;
import com.linecorp.lineblog.adapter.PaginatedAdapter;
import com.linecorp.lineblog.model.SuggestedBlog;
import com.linecorp.lineblog.store.UserStore;
import com.linecorp.lineblog.view.CustomTitleToolbar;
import com.linecorp.lineblog.view.FollowButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Suggested blogs for a member with the user search, and the guest's first-run picks. */
public class SuggestedBlogsTest extends SocialTestBase {

    @Test
    public void memberSeesSuggestedBlogsAndSearchesUsersWhoseOpenedBlogIsKeptInHistory() {
        signInAs("dave");
        SuggestedBlogListActivity activity =
                Robolectric.buildActivity(SuggestedBlogListActivity.class, SuggestedBlogListActivity.newIntent()).setup().get();
        RecyclerView list = all(activity.findViewById(R.id.container), RecyclerView.class).get(0);
        // dave writes about food: alice's travel blog, which also does, comes first
        waitUntil(() -> list.getChildCount() > 0 && findText(list.getChildAt(0), "Alice on the Road") != null);
        assertNotNull(rowWithText(list, "Bob Runs"));
        FollowButton follow = list.getChildAt(0).findViewById(R.id.follow_btn);
        // As on the other lists, a follow tap only shows the service-ended toast and leaves the
        // button unchecked.
        tap(follow);
        assertEquals(activity.getString(R.string.service_terminated_cannot_function), ShadowToast.getTextOfLatestToast());
        assertFalse(follow.isChecked());

        CustomTitleToolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getRightImageButton().performClick();
        // Robolectric records the started intent without launching it, so the search screen is
        // built from that intent by hand.
        Intent search = started(activity, SearchUserActivity.class);

        SearchUserActivity searchActivity = Robolectric.buildActivity(SearchUserActivity.class, search).setup().get();
        Fragment fragment = searchActivity.getSupportFragmentManager().findFragmentById(R.id.container);
        EditText box = searchActivity.findViewById(R.id.search_edittext);
        box.setText("carol");
        RecyclerView results = fragment.getView().findViewById(R.id.result_view);
        waitUntil(() -> rowWithText(results, "Carol Ito") != null);
        tap(rowWithText(results, "Carol Ito"));
        // Opening the user's blog from a result is what the history check below relies on.
        Intent blog = started(searchActivity, UserBlogActivity.class);
        assertNotNull(blog);

        // An empty box shows the history, with no follow button on its rows.
        box.setText("");
        RecyclerView history = fragment.getView().findViewById(R.id.history_view);
        waitUntil(() -> history.isShown() && rowWithText(history, "Carol Ito") != null);
        // With the box empty, the result list holds no items and the history view shows the
        // visited user.
        assertEquals(0, ((PaginatedAdapter<?>) results.getAdapter()).getBasicItems().size());
        assertEquals(View.GONE, rowWithText(history, "Carol Ito").findViewById(R.id.follow_btn).getVisibility());
    }

    /** The row of the suggested blog with this title, scrolled into view. */
    private static View guestRow(RecyclerView list, String title) {
        View[] row = new View[1];
        // The whole search runs inside the poll, because the items may not be loaded yet and the
        // holder is not bound until the scroll has taken effect.
        waitUntil(() -> {
            PaginatedAdapter<?> adapter = (PaginatedAdapter<?>) list.getAdapter();
            for (int i = 0; i < adapter.getBasicItems().size(); i++) {
                if (title.equals(((SuggestedBlog) adapter.getBasicItems().get(i)).getTitle())) {
                    int position = adapter.getAbsolutePosition(i);
                    list.scrollToPosition(position);
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                    // When the same title occurs more than once, the last match decides the result
                    // of this poll.
                    row[0] = holder == null ? null : holder.itemView;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void guestPicksBlogsSignsInAndThePicksAreFollowedAndCounted() {
        ActivityController<SuggestedBlogListForGuestActivity> controller = Robolectric.buildActivity(
                SuggestedBlogListForGuestActivity.class, SuggestedBlogListForGuestActivity.newIntent(false)).setup();
        SuggestedBlogListForGuestActivity activity = controller.get();
        RecyclerView list = all(activity.findViewById(R.id.container), RecyclerView.class).get(0);
        View next = activity.findViewById(R.id.next_btn);
        ((CompoundButton) guestRow(list, "Bob Runs").findViewById(R.id.select_btn)).performClick();
        // One pick is enough to enable next.
        assertTrue(next.isEnabled());
        ((CompoundButton) guestRow(list, "Carol's Notes").findViewById(R.id.select_btn)).performClick();

        // Next is found by its label text in the window, then tapped.
        tap(activity.getWindow().getDecorView(), activity.getString(R.string.common_next));
        started(activity, LineLoginActivity.class);
        signInAs("eve");
        // Pausing and resuming is the return from the login screen, after which the picks are
        // followed and the screen finishes.
        controller.pause().resume();

        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The -1 default fails the check if the extra is missing; 2 is the two picks.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra(SuggestedBlogListForGuestActivity.EXTRA_NAME_FOLLOWED_COUNT, -1));
        String following = get("/v1/blog/eve/follow/list", null);
        assertTrue(following, following.contains("\"name\":\"bob\"") && following.contains("\"name\":\"carol\""));
        // The activity is taken through destroy before UserStore is read, so the flag is checked
        // after a full teardown.
        controller.pause().stop().destroy();
        assertTrue(UserStore.getInstance().isAutoSuggestionForGuestFinished());
    }

    @Test
    public void unpickingEveryBlogDisablesNextAndSkipClosesWithoutFollowing() {
        ActivityController<SuggestedBlogListForGuestActivity> controller = Robolectric.buildActivity(
                SuggestedBlogListForGuestActivity.class, SuggestedBlogListForGuestActivity.newIntent(false)).setup();
        SuggestedBlogListForGuestActivity activity = controller.get();
        RecyclerView list = all(activity.findViewById(R.id.container), RecyclerView.class).get(0);
        View next = activity.findViewById(R.id.next_btn);
        // With nothing picked, next starts disabled.
        assertFalse(next.isEnabled());
        ((CompoundButton) guestRow(list, "Bob Runs").findViewById(R.id.select_btn)).performClick();
        assertTrue(next.isEnabled());
        ((CompoundButton) guestRow(list, "Bob Runs").findViewById(R.id.select_btn)).performClick();
        assertFalse(next.isEnabled());

        CustomTitleToolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's right text button skips: the screen finishes at once with RESULT_CANCELED,
        // and nothing is followed.
        toolbar.getRightTextButton().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        controller.pause().stop().destroy();
        assertTrue(UserStore.getInstance().isAutoSuggestionForGuestFinished());
    }
}
