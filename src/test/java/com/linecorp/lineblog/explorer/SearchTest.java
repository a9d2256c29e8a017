/*
 * Drives the Explore tab of the main screen and the search screen through Robolectric, comparing
 * what they show with the test server's answers. The section helpers scroll the Explore
 * RecyclerView to one section and collect its TextView texts. shows checks those texts against
 * served, which builds one expected list per section from /v1/explore/. The search tests pick a
 * SearchResultFragment by pager position and type into the box shared by all three tabs. They read
 * results through the fragment's binding and its paginated adapter. The history test stops the
 * activity to persist history, then reads it back with a fresh SearchHistoryManager.
 */
package com.linecorp.lineblog.explorer;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.ArticleActivity;
import com.linecorp.lineblog.activity.BlogRankingActivity;
import com.linecorp.lineblog.activity.FeaturedArticleListActivity;
import com.linecorp.lineblog.activity.GenreBlogListActivity;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.PopularTagListActivity;
import com.linecorp.lineblog.activity.SearchActivity;
import com.linecorp.lineblog.activity.TaggedArticleListActivity;
import com.linecorp.lineblog.activity.UserBlogActivity;
import com.linecorp.lineblog.adapter.PaginatedAdapter;
import com.linecorp.lineblog.explorer.fragment.SearchResultFragment;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.ArticleTag;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.store.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Explore tab with its sections and search box, and the search screen with its three tabs and history. */
public class SearchTest extends AppTest {

    /** The texts of the Explore tab's section at this position, scrolled into view. */
    private static List<String> section(RecyclerView sections, int position) {
        // scrollToPosition only requests a layout, so the holder appears later and the wait covers
        // that. Every TextView in the row is collected, header labels included, in view-tree
        // order.
        sections.scrollToPosition(position);
        waitUntil(() -> sections.findViewHolderForAdapterPosition(position) != null);
        List<String> texts = new ArrayList<>();
        all(sections.findViewHolderForAdapterPosition(position).itemView, TextView.class).forEach(t -> texts.add(t.getText().toString()));
        return texts;
    }

    /** What each section should show of the server's /v1/explore/: featured, tags, first ranking, genres. */
    private static List<List<String>> served() {
        // The four lists are built in section order, so index i of the result lines up with
        // adapter position i in section and shows.
        JsonObject data = JsonParser.parseString(get("/v1/explore/", null)).getAsJsonObject().getAsJsonObject("data");
        List<List<String>> sections = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        data.getAsJsonArray("featuredArticles").forEach(a -> sections.get(0).add(a.getAsJsonObject().get("title").getAsString()));
        // Tags carry a # prefix here to match the displayed text, and the click test strips it
        // again with substring(1).
        data.getAsJsonArray("popularTags").forEach(t -> sections.get(1).add("#" + t.getAsJsonObject().get("name").getAsString()));
        // Only the first ranking is expected in the ranking section, and its blogs are matched by
        // title rather than name.
        data.getAsJsonArray("rankings").get(0).getAsJsonObject().getAsJsonArray("blogs").forEach(b -> sections.get(2).add(b.getAsJsonObject().get("title").getAsString()));
        data.getAsJsonArray("blogGenres").forEach(g -> sections.get(3).add(g.getAsJsonObject().get("name").getAsString()));
        return sections;
    }

    /** True once each section shows the server's entries, in the server's order. */
    private static boolean shows(RecyclerView sections, List<List<String>> expected) {
        for (int i = 0; i < expected.size(); i++) {
            // Filtering keeps only the texts that are expected, which drops headers and arrows.
            // Equality then demands every expected entry, in order. For example, texts [Featured,
            // A, more, B] against [A, B] filter to [A, B] and match, while [B, A] would fail. An
            // entry shown twice survives the filter twice and fails.
            if (!section(sections, i).stream().filter(expected.get(i)::contains).collect(Collectors.toList()).equals(expected.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void exploreTabShowsTheServersSectionsReloadsOnPullAndOpensTheirListsAndSearch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, MainActivity.launch()).setup().get();
        // The bottom tab bar may not be inflated right after setup, so the test waits for it.
        waitUntil(() -> activity.findViewById(R.id.gnb) != null);
        TabLayout gnb = activity.findViewById(R.id.gnb);
        // The tab index comes from the enum's ordinal, so the enum order must follow the tab
        // order. Clicking the custom view switches pages as a tap would.
        gnb.getTabAt(MainActivity.Tab.EXPLORER.ordinal()).getCustomView().performClick();
        // This assumes the Explore page sits at pager position 1, so its fragment is tagged "f1".
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("f1") != null
                && activity.getSupportFragmentManager().findFragmentByTag("f1").getView() != null);
        View explorer = activity.getSupportFragmentManager().findFragmentByTag("f1").getView();
        RecyclerView sections = explorer.findViewById(R.id.recycler_view);
        List<List<String>> before = served();
        // The adapter check keeps section from scrolling a list that is not yet bound.
        waitUntil(() -> sections.getAdapter() != null && shows(sections, before));
        assertTrue(section(sections, 0).contains(activity.getString(R.string.explorer_featured_articles)));
        assertTrue(section(sections, 3).contains(activity.getString(R.string.explorer_blog_genres)));

        // eve follows bob, whose blog moves into the top three; a pull on the tab brings it in.
        http("POST", "/v1/blog/bob/follow", "bt-eve", "{}");
        // served is fetched again because the follow changes the server's ranking.
        List<List<String>> after = served();
        assertTrue(after.get(2).contains("Bob Runs") && !before.get(2).contains("Bob Runs"));
        SwipeRefreshLayout swipe = explorer.findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout ignores touches while it is refreshing, so any refresh from the first
        // load must finish before the pull.
        waitUntil(() -> !swipe.isRefreshing());
        // This is called only to scroll to the top, because the layout starts a pull only when its
        // child cannot scroll up.
        section(sections, 0);
        pull(swipe);
        waitUntil(() -> shows(sections, after));

        // Headers and entries open their lists.
        header(sections, 0).performClick();
        assertNotNull(started(activity, FeaturedArticleListActivity.class));
        header(sections, 1).performClick();
        assertNotNull(started(activity, PopularTagListActivity.class));
        header(sections, 2).performClick();
        assertNotNull(started(activity, BlogRankingActivity.class));
        // The first tag is taken with its # prefix, because that is how the row displays it and
        // how findText looks for it.
        String tag = after.get(1).get(0);
        // This is called for its scroll and wait, so the holder at position 1 exists before it is
        // read.
        section(sections, 1);
        findText(sections.findViewHolderForAdapterPosition(1).itemView, tag).performClick();
        assertEquals(tag.substring(1), started(activity, TaggedArticleListActivity.class).getStringExtra("tagName"));
        section(sections, 3);
        findText(sections.findViewHolderForAdapterPosition(3).itemView, after.get(3).get(0)).performClick();
        assertNotNull(started(activity, GenreBlogListActivity.class));

        // The search box shows its icon and hint; a tap on it opens the search screen.
        View box = explorer.findViewById(R.id.toolbar);
        // The icon must have a drawable and a non-zero width, not merely be attached.
        assertTrue(((ImageView) box.findViewById(R.id.search_icon)).getDrawable() != null && box.findViewById(R.id.search_icon).getWidth() > 0);
        // contentEquals compares against the hint as a CharSequence, whatever its concrete type.
        assertNotNull(find(box, TextView.class, t -> activity.getString(R.string.explorer_search_hint).contentEquals(t.getHint())));
        // The click lands on the whole toolbar view, not on the icon or the hint.
        box.performClick();
        assertNotNull(started(activity, SearchActivity.class));
    }

    /** A section's header row with its "more" arrow, scrolled into view. */
    private static View header(RecyclerView sections, int position) {
        // This is called for its scroll and wait only, so the holder at this position exists.
        section(sections, position);
        View header = sections.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title_view);
        // The arrow must be visible and have width, since isShown alone passes at zero size.
        assertTrue(header.findViewById(R.id.more).isShown() && header.findViewById(R.id.more).getWidth() > 0);
        return header;
    }

    /**
     * Drags a finger down the list's top, as a user pulls to refresh. Robolectric draws no frames,
     * so the spinner's animation never ends; the listener that its end calls is called here.
     */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // All events share one down time t, and each move's event time grows with y, so the events
        // arrive in order.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // The drag presses at y 10 and moves in 30 px steps to y 610, covering 600 px in 20 moves.
        // The assert after the up shows whether that was far enough to start a refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, 10 + y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 650, MotionEvent.ACTION_UP, x, 610, 0));
        // A true value proves the gesture was taken as a pull, not as a scroll or a tap.
        assertTrue(swipe.isRefreshing());
        // mListener is private to the library's SwipeRefreshLayout. If the library changes that
        // name, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The field is private, so it must be made accessible before get.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * Passing false moves the pager at once, without a smooth scroll.
     */
    private static SearchResultFragment<?, ?> tab(SearchActivity activity, int position) {
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(position, false);
        // Both the fragment and its view must exist, because callers read the fragment's binding
        // straight away.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("f" + position) != null
                && activity.getSupportFragmentManager().findFragmentByTag("f" + position).getView() != null);
        // The cast assumes every page of this pager is a SearchResultFragment.
        return (SearchResultFragment<?, ?>) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    private static List<?> items(SearchResultFragment<?, ?> fragment) {
        // The binding is read directly from the fragment, so its fields must stay reachable from
        // this test package.
        return ((PaginatedAdapter<?>) fragment.binding.resultView.getAdapter()).getBasicItems();
    }

    private static List<String> titles(SearchResultFragment<?, ?> fragment) {
        List<String> titles = new ArrayList<>();
        for (Object o : items(fragment)) {
            // Every item is cast to Article, so this helper applies only to the article tab.
            titles.add(((Article) o).getTitle());
        }
        return titles;
    }

    private static void type(SearchActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.search_edittext)).setText(text);
    }

    /** The row at this list index, scrolled into view. */
    private static View row(RecyclerView list, int index) {
        // A data index is converted to an adapter position, which can differ when the adapter
        // shows rows besides its items.
        int position = ((PaginatedAdapter<?>) list.getAdapter()).getAbsolutePosition(index);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void articleSearchPagesThroughTheResultsAndAnUnknownWordShowsNoResult() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, SearchActivity.newIntent()).setup().get();
        SearchResultFragment<?, ?> articles = tab(activity, 0);
        type(activity, "a");
        // every page the server has for the word, in its order
        List<String> all = new ArrayList<>();
        // An empty key asks for the first page. Each response's nextPageKey, read as null when the
        // JSON value is null, keys the next request, so the loop ends after the last page.
        String key = "";
        do {
            JsonObject data = JsonParser.parseString(get("/v1/search/articles?keyword=a&pageKey=" + key, null))
                    .getAsJsonObject().getAsJsonObject("data");
            data.getAsJsonArray("rows").forEach(r -> all.add(r.getAsJsonObject().get("title").getAsString()));
            key = data.get("nextPageKey").isJsonNull() ? null : data.get("nextPageKey").getAsString();
        } while (key != null);
        // The word must match more than five articles for the paging comparison to hold.
        assertTrue(all.size() > 5);

        RecyclerView list = articles.binding.resultView;
        waitUntil(() -> {
            // Each check scrolls to the last adapter position, which lets further pages load. The
            // wait ends when the titles equal all pages joined in order.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return titles(articles).equals(all);
        });
        assertTrue(list.isShown());

        type(activity, "zzzz");
        // The no-result view must be visible once the unmatched word has been searched.
        waitUntil(() -> articles.binding.noResultView.getRoot().isShown());
        assertTrue(items(articles).isEmpty());
        assertFalse(list.isShown());
    }

    @Test
    public void blankKeywordShowsTheHistoryAndSearchesNothing() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, SearchActivity.newIntent()).setup().get();
        SearchResultFragment<?, ?> articles = tab(activity, 0);
        type(activity, "pasta");
        // A real result first, so the blank keyword below has something to clear.
        waitUntil(() -> items(articles).size() > 0);

        type(activity, "   ");
        // A box holding only spaces counts as blank: the history shows, and the earlier results
        // are emptied.
        waitUntil(() -> articles.binding.historyView.isShown());
        assertTrue(items(articles).isEmpty());
        assertFalse(articles.binding.progressBar.progress.isShown());
        assertFalse(articles.binding.noResultView.getRoot().isShown());
    }

    @Test
    public void openedArticleTagAndBlogResultsAreKeptInHistoryAcrossARestart() {
        ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class, SearchActivity.newIntent()).setup();
        SearchActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(activity.getString(R.string.explorer_search_fulltext), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.explorer_search_tag), tabs.getTabAt(1).getText());
        assertEquals(activity.getString(R.string.explorer_search_user), tabs.getTabAt(2).getText());

        SearchResultFragment<?, ?> articles = tab(activity, 0);
        type(activity, "pasta");
        // The wait is on a specific fixture title, because other matches may come first.
        waitUntil(() -> titles(articles).contains("Carb loading with pasta"));
        // indexOf gives a data index, which row turns into an adapter position before the click.
        row(articles.binding.resultView, titles(articles).indexOf("Carb loading with pasta")).performClick();
        assertNotNull(started(activity, ArticleActivity.class));

        SearchResultFragment<?, ?> tags = tab(activity, 1);
        // The tag tab reuses the keyword already in the shared box, so no typing happens before
        // its first result appears.
        waitUntil(() -> items(tags).size() > 0);
        ArticleTag tag = (ArticleTag) items(tags).get(0);
        assertEquals("pasta", tag.getName());
        row(tags.binding.resultView, 0).performClick();
        assertEquals("pasta", started(activity, TaggedArticleListActivity.class).getStringExtra("tagName"));

        SearchResultFragment<?, ?> users = tab(activity, 2);
        // Typing replaces the keyword in the shared box, and the user tab searches for it.
        type(activity, "carol");
        // The wait demands exactly one user result, and that row is the one opened.
        waitUntil(() -> items(users).size() == 1);
        row(users.binding.resultView, 0).performClick();
        assertNotNull(started(activity, UserBlogActivity.class));

        // Stopping saves the history; the next start of the app reads it back from the preferences.
        controller.pause().stop();
        // A fresh manager built from the store can only see what was saved, so these asserts prove
        // that the history survived the stop.
        SearchHistoryManager restarted = new SearchHistoryManager(UserStore.getInstance());
        // The kept keywords hold only pasta, not the keyword typed later on the user tab.
        assertEquals(List.of("pasta"), restarted.getKeywordHistory());
        assertEquals("pasta", restarted.getTagHistory().get(0).getName());
        User carol = restarted.getUserHistory().get(0);
        assertEquals("carol", carol.getName());

        // Back on screen, the clear icon empties the box, which lists the kept keyword; Cancel closes the screen.
        controller.start().resume();
        // This returns to the article page so that its history view is the one checked.
        tab(activity, 0);
        View clear = activity.findViewById(R.id.delete_icon);
        assertTrue(clear.isShown() && clear.getWidth() > 0);
        clear.performClick();
        // Clearing the box brings the history back, and the kept keyword must be listed in it.
        waitUntil(() -> articles.binding.historyView.isShown() && findText(articles.binding.historyView, "pasta") != null);
        TextView cancel = activity.findViewById(R.id.cancel_button);
        assertEquals(activity.getString(R.string.common_cancel), cancel.getText().toString());
        cancel.performClick();
        assertTrue(activity.isFinishing());
    }
}
