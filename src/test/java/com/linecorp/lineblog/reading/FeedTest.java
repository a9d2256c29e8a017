/*
 * Checks the feed tab of the main screen for a member following blogs, a member following nobody
 * and a guest. feed waits for the fragment tagged f0 and casts it to FeedFragment, and list checks
 * go through titles, where an ad row reads as an empty title. showRow creates and binds a holder
 * itself, and binding the last row is what brings the next page in the first test.
 */
package com.linecorp.lineblog.reading;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.LineLoginActivity;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.adapter.viewholder.AdFiveViewHolder;
import com.linecorp.lineblog.fragment.FeedFragment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The feed tab. */
public class FeedTest extends ReadingBase {

    private static FeedFragment feed(MainActivity activity) {
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("f0") != null);
        return (FeedFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
    }

    /**
     * Brings that row on screen the way the list does when it scrolls there: a holder of the row's
     * type, bound to the row. (The feed's list sits in the tab pager, whose frames Robolectric
     * does not always lay out on a scroll.)
     */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder showRow(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // The holder's type follows the row's view type, so position 3 yields the ad holder; the
        // holder is never attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void signedInFeedPagesFollowedBlogsWithAnAdSlotEveryFourthRow() {
        signInAs("alice");
        MainActivity activity = main();
        View view = feed(activity).getView();
        RecyclerView list = view.findViewById(R.id.article_list);
        waitUntil(() -> titles(list).size() >= 6);

        // First page of alice's followed blogs (bob, carol, dave), newest first, ad slot at row 3.
        assertEquals(List.of("Reblog: Tomato pasta for two", "Welcome to the new season", "Long run, 25 km"),
                titles(list).subList(0, 3));
        RecyclerView.ViewHolder ad = showRow(list, 3);
        assertTrue(ad instanceof AdFiveViewHolder);
        // The ad row's label is the AD prefix plus the adfive_feed string, polled until it
        // appears.
        waitUntil(() -> findText(ad.itemView, "AD " + activity.getString(R.string.adfive_feed)) != null);

        // Reaching the end of the list brings the next page.
        showRow(list, list.getAdapter().getItemCount() - 1);
        waitUntil(() -> titles(list).contains("Writing tips: photos"));
        // The next page appends three articles and another ad slot: ad rows read "" at indexes 3
        // and 7, and index 8 starts the third group.
        assertEquals(List.of("Reblog: Tomato pasta for two", "Welcome to the new season", "Long run, 25 km", "",
                "Weekend curry", "Carb loading with pasta", "How to use tags", "", "Writing tips: photos"), titles(list));
    }

    @Test
    public void pullToRefreshReloadsTheFeedFromTheServer() {
        signInAs("alice");
        MainActivity activity = main();
        View view = feed(activity).getView();
        RecyclerView list = view.findViewById(R.id.article_list);
        waitUntil(() -> titles(list).contains("Reblog: Tomato pasta for two"));

        // Unfollowing on the server changes what the next load returns; the feed is not told
        // directly.
        http("POST", "/v1/blog/dave/unfollow", "bt-alice", "{}");
        SwipeRefreshLayout swipe = view.findViewById(R.id.swipe_refresh_layout);
        // onRefresh is called only once the swipe layout is enabled, the point at which a user
        // could pull.
        waitUntil(swipe::isEnabled);
        feed(activity).onRefresh();
        // One followed blog's row goes while others stay, so the list was reloaded and not just
        // emptied.
        waitUntil(() -> !titles(list).contains("Reblog: Tomato pasta for two") && titles(list).contains("Welcome to the new season"));
    }

    @Test
    public void memberFollowingNobodySeesTheThanksGuideWithoutSignIn() {
        signInAs("eve");
        MainActivity activity = main();
        View view = feed(activity).getView();
        waitUntil(() -> shows(view, activity.getString(R.string.service_terminated_thanks)));
        assertTrue(shows(view, activity.getString(R.string.service_terminated)));
        // Neither guide button is shown to a member following nobody.
        assertFalse(view.findViewById(R.id.guidance_login_action).isShown());
        assertFalse(view.findViewById(R.id.guidance_other_action).isShown());
    }

    @Test
    public void guestSeesTheGuideWhoseButtonOpensSignIn() {
        MainActivity activity = main();
        View view = feed(activity).getView();
        waitUntil(() -> shows(view, activity.getString(R.string.service_terminated_limited)));
        View login = view.findViewById(R.id.guidance_login_action);
        assertTrue(login.isShown());
        assertFalse(view.findViewById(R.id.guidance_other_action).isShown());
        click(login);
        // The guest's login button starts the sign-in activity.
        assertNotNull(startedBy(activity, LineLoginActivity.class));
    }
}
