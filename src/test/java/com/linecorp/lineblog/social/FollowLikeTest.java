/*
 * Tests the follow and like buttons in the user search and featured article lists. A tap while
 * signed out only shows the service-ended toast and leaves the button unchecked. The test then
 * shows PreLoginDialogFragment with the button's own login tag and arguments, as the button's
 * logged-out path does. It taps sign in, signs in, and pauses and resumes the activity, and the
 * kept request runs. Results are checked on the button, on the model items held by the
 * PaginatedAdapter and on the server's public follower or like lists. The refusal tests use a
 * member whom the target's owner has blocked, and expect the server's message and unchanged state.
 */
package com.linecorp.lineblog.social;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.FeaturedArticleListActivity;
import com.linecorp.lineblog.activity.LineLoginActivity;
import com.linecorp.lineblog.activity.SearchUserActivity;
import com.linecorp.lineblog.adapter.PaginatedAdapter;
import com.linecorp.lineblog.fragment.dialog.PreLoginDialogFragment;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.view.FollowButton;
import com.linecorp.lineblog.view.LikeButton;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The follow and like buttons, and the request they keep for after sign-in. */
public class FollowLikeTest extends SocialTestBase {

    @Test
    public void followTapOnlyTellsTheServiceEndedAndTheFollowKeptForAfterSignInFollowsTheBlog() {
        ActivityController<SearchUserActivity> controller =
                Robolectric.buildActivity(SearchUserActivity.class, SearchUserActivity.newIntent()).setup();
        SearchUserActivity activity = controller.get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ((EditText) activity.findViewById(R.id.search_edittext)).setText("bob");
        RecyclerView list = fragment.getView().findViewById(R.id.result_view);
        // Search results arrive asynchronously, so the row is looked up only once it shows bob's
        // display name.
        waitUntil(() -> rowWithText(list, "Bob Tanaka") != null);
        FollowButton follow = rowWithText(list, "Bob Tanaka").findViewById(R.id.follow_btn);
        assertFalse(follow.isChecked());

        tap(follow);
        // The toast is read right after the tap, with no wait, and the button must still be
        // unchecked.
        assertEquals(activity.getString(R.string.service_terminated_cannot_function), ShadowToast.getTextOfLatestToast());
        assertFalse(follow.isChecked());

        // The login dialog carries the follow the button asks for; sign in, then come back.
        User bob = (User) ((PaginatedAdapter<?>) list.getAdapter()).getBasicItems().get(0);
        // bob is the first basic item of the search for "bob". The count of 2 asserted below is
        // reached only once dave's follow is added.
        followAfterSignIn(controller, bob, "dave");

        // Polls until the kept follow has run after the resume and the same button on screen turns
        // checked.
        waitUntil(follow::isChecked);
        assertTrue(follow.isEnabled());
        assertEquals(2, bob.getBlog().getFollowerCount());
        // The follower list is read with a null token, as a visitor without a blog token.
        String followers = get("/v1/blog/bob/followers/list", null);
        assertTrue(followers, followers.contains("\"name\":\"dave\""));
    }

    /**
     * Shows the login dialog with the arguments the button's own logged-out path gives it (keys
     * "blog" and "isFollowed"), taps sign in, signs in and comes back to the screen.
     */
    private void followAfterSignIn(ActivityController<SearchUserActivity> controller, User user, String member) {
        SearchUserActivity activity = controller.get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Bundle args = new Bundle();
        args.putParcelable("blog", Parcels.wrap(user.getBlog()));
        args.putBoolean("isFollowed", true);
        // FollowButton's own login tag is used, so the dialog is the one the button would show for
        // this follow.
        PreLoginDialogFragment.showLoginDialog(fragment, FollowButton.TAG_LOGIN_FROM_FOLLOW_BUTTON, args);
        tapSignInOnLoginDialog(activity);
        // Only the start of the login screen is checked; the session itself comes from signInAs on
        // the next line.
        started(activity, LineLoginActivity.class);
        signInAs(member);
        // Pausing and resuming is the return from the login screen that the kept follow waits for.
        controller.pause().resume();
    }

    @Test
    public void aFollowTheServerRefusesShowsItsMessageAndLeavesTheButtonUnfollowed() {
        ActivityController<SearchUserActivity> controller =
                Robolectric.buildActivity(SearchUserActivity.class, SearchUserActivity.newIntent()).setup();
        SearchUserActivity activity = controller.get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ((EditText) activity.findViewById(R.id.search_edittext)).setText("eve");
        RecyclerView list = fragment.getView().findViewById(R.id.result_view);
        waitUntil(() -> rowWithText(list, "Eve Spammer") != null);
        FollowButton follow = rowWithText(list, "Eve Spammer").findViewById(R.id.follow_btn);
        // eve is read as the first basic item of the search for "eve".
        User eve = (User) ((PaginatedAdapter<?>) list.getAdapter()).getBasicItems().get(0);

        // alice has blocked eve
        followAfterSignIn(controller, eve, "alice");
        // The toast text is the server's refusal, matched literally. The button must end unchecked
        // and enabled, and alice's follow list must not name eve.
        waitUntil(() -> "You have blocked this user.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(follow.isChecked());
        assertTrue(follow.isEnabled());
        String following = get("/v1/blog/alice/follow/list", null);
        assertFalse(following, following.contains("\"name\":\"eve\""));
    }

    private static RecyclerView articleList(FeaturedArticleListActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = all(fragment.getView(), RecyclerView.class).get(0);
        // Returns only once the adapter holds at least three basic items; before that, item()
        // could throw for an article that has not loaded.
        waitUntil(() -> ((PaginatedAdapter<?>) list.getAdapter()).getBasicItems().size() >= 3);
        return list;
    }

    /** The row of the article with this id, scrolled into view (null until it is laid out). */
    private static View row(RecyclerView list, long id) {
        PaginatedAdapter<?> adapter = (PaginatedAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getBasicItems().size(); i++) {
            if (((Article) adapter.getBasicItems().get(i)).getId() == id) {
                // Basic item indexes exclude the adapter's other rows; getAbsolutePosition turns
                // the index into the RecyclerView position the holder lookup needs.
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(adapter.getAbsolutePosition(i));
                if (holder == null) {
                    // When the row is not bound yet, it scrolls there and returns null, so a later
                    // call from waitUntil can find the bound holder.
                    list.scrollToPosition(adapter.getAbsolutePosition(i));
                    return null;
                }
                return holder.itemView;
            }
        }
        // Also null when no basic item has this id.
        return null;
    }

    /**
     * Unlike row(), this reads the model and fails the test at once when the id is missing.
     */
    private static Article item(RecyclerView list, long id) {
        for (Object o : ((PaginatedAdapter<?>) list.getAdapter()).getBasicItems()) {
            if (((Article) o).getId() == id) {
                return (Article) o;
            }
        }
        throw new AssertionError("no article " + id);
    }

    /** The same for a like: the dialog carries the button's "article" and "isLiked" arguments. */
    private void likeAfterSignIn(ActivityController<FeaturedArticleListActivity> controller, RecyclerView list,
            long articleId, String member) {
        FeaturedArticleListActivity activity = controller.get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Bundle args = new Bundle();
        // The dialog gets a copy of the list's article, not the list item itself.
        args.putParcelable("article", Parcels.wrap(item(list, articleId).copy()));
        args.putBoolean("isLiked", true);
        PreLoginDialogFragment.showLoginDialog(fragment, LikeButton.TAG_LOGIN_FROM_LIKE_BUTTON, args);
        tapSignInOnLoginDialog(activity);
        started(activity, LineLoginActivity.class);
        signInAs(member);
        controller.pause().resume();
    }

    @Test
    public void likeTapOnlyTellsTheServiceEndedAndTheLikeKeptForAfterSignInLikesTheArticle() {
        ActivityController<FeaturedArticleListActivity> controller =
                Robolectric.buildActivity(FeaturedArticleListActivity.class, FeaturedArticleListActivity.newIntent()).setup();
        RecyclerView list = articleList(controller.get());
        // row() is polled because the first call may only scroll article 301 into view.
        waitUntil(() -> row(list, 301) != null);
        View row = row(list, 301);
        LikeButton like = row.findViewById(R.id.like_button);

        tap(like);
        assertEquals(controller.get().getString(R.string.service_terminated_cannot_function), ShadowToast.getTextOfLatestToast());
        assertFalse(like.isChecked());

        likeAfterSignIn(controller, list, 301, "carol");
        // The model is polled first. The count of 2 is carol's like added to the single like the
        // article starts with.
        waitUntil(() -> item(list, 301).isLiked());
        assertEquals(2, item(list, 301).getLikeCount());
        // The row is fetched again on each poll, since rebinding can hand the article to another
        // view. contentEquals compares the label's CharSequence with "2".
        waitUntil(() -> row(list, 301) != null && "2".contentEquals(((TextView) row(list, 301).findViewById(R.id.like_count)).getText()));
        assertTrue(((LikeButton) row(list, 301).findViewById(R.id.like_button)).isChecked());
        String likers = get("/v1/blog/bob/article/301/like/list", null);
        assertTrue(likers, likers.contains("\"name\":\"carol\""));
    }

    @Test
    public void aLikeTheServerRefusesShowsItsMessageAndLeavesTheArticleUnliked() {
        ActivityController<FeaturedArticleListActivity> controller =
                Robolectric.buildActivity(FeaturedArticleListActivity.class, FeaturedArticleListActivity.newIntent()).setup();
        RecyclerView list = articleList(controller.get());
        // The like count before the attempt is kept, so the refusal can be shown to leave it
        // unchanged.
        int count = item(list, 201).getLikeCount();

        // eve is blocked by alice, who owns article 201: for eve the article does not exist
        likeAfterSignIn(controller, list, 201, "eve");
        waitUntil(() -> "The article does not exist.".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the liked flag nor the count of the list's item may change, and the server's
        // like list must not name eve.
        assertFalse(item(list, 201).isLiked());
        assertEquals(count, item(list, 201).getLikeCount());
        String likers = get("/v1/blog/alice/article/201/like/list", null);
        assertFalse(likers, likers.contains("\"name\":\"eve\""));
    }
}
