package com.linecorp.lineblog.explorer;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.ArticleActivity;
import com.linecorp.lineblog.activity.MainActivity;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 43 and 44: the Explore tab's search box and the search screen with its three tabs and history. */
public class SearchTest extends AppTest {

    @Test
    public void exploreTabSearchBoxOpensTheSearchScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, MainActivity.launch()).setup().get();
        waitUntil(() -> activity.findViewById(R.id.gnb) != null);
        TabLayout gnb = activity.findViewById(R.id.gnb);
        gnb.getTabAt(MainActivity.Tab.EXPLORER.ordinal()).getCustomView().performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("f1") != null
                && activity.getSupportFragmentManager().findFragmentByTag("f1").getView() != null);
        View explorer = activity.getSupportFragmentManager().findFragmentByTag("f1").getView();
        explorer.findViewById(R.id.toolbar).performClick();
        assertNotNull(started(activity, SearchActivity.class));
    }

    private static SearchResultFragment<?, ?> tab(SearchActivity activity, int position) {
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(position, false);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("f" + position) != null
                && activity.getSupportFragmentManager().findFragmentByTag("f" + position).getView() != null);
        return (SearchResultFragment<?, ?>) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    private static List<?> items(SearchResultFragment<?, ?> fragment) {
        return ((PaginatedAdapter<?>) fragment.binding.resultView.getAdapter()).getBasicItems();
    }

    private static List<String> titles(SearchResultFragment<?, ?> fragment) {
        List<String> titles = new ArrayList<>();
        for (Object o : items(fragment)) {
            titles.add(((Article) o).getTitle());
        }
        return titles;
    }

    private static void type(SearchActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.search_edittext)).setText(text);
    }

    /** The row at this list index, scrolled into view. */
    private static View row(RecyclerView list, int index) {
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
        String key = "";
        do {
            JsonObject data = JsonParser.parseString(get("/v1/search/articles?keyword=a&pageKey=" + key, null))
                    .getAsJsonObject().getAsJsonObject("data");
            data.getAsJsonArray("rows").forEach(r -> all.add(r.getAsJsonObject().get("title").getAsString()));
            key = data.get("nextPageKey").isJsonNull() ? null : data.get("nextPageKey").getAsString();
        } while (key != null);
        assertTrue(all.size() > 5);

        RecyclerView list = articles.binding.resultView;
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return titles(articles).equals(all);
        });
        assertTrue(list.isShown());

        type(activity, "zzzz");
        waitUntil(() -> articles.binding.noResultView.getRoot().isShown());
        assertTrue(items(articles).isEmpty());
        assertFalse(list.isShown());
    }

    @Test
    public void blankKeywordShowsTheHistoryAndSearchesNothing() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, SearchActivity.newIntent()).setup().get();
        SearchResultFragment<?, ?> articles = tab(activity, 0);
        type(activity, "pasta");
        waitUntil(() -> items(articles).size() > 0);

        type(activity, "   ");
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
        waitUntil(() -> titles(articles).contains("Carb loading with pasta"));
        row(articles.binding.resultView, titles(articles).indexOf("Carb loading with pasta")).performClick();
        assertNotNull(started(activity, ArticleActivity.class));

        SearchResultFragment<?, ?> tags = tab(activity, 1);
        waitUntil(() -> items(tags).size() > 0);
        ArticleTag tag = (ArticleTag) items(tags).get(0);
        assertEquals("pasta", tag.getName());
        row(tags.binding.resultView, 0).performClick();
        assertEquals("pasta", started(activity, TaggedArticleListActivity.class).getStringExtra("tagName"));

        SearchResultFragment<?, ?> users = tab(activity, 2);
        type(activity, "carol");
        waitUntil(() -> items(users).size() == 1);
        row(users.binding.resultView, 0).performClick();
        assertNotNull(started(activity, UserBlogActivity.class));

        // Stopping saves the history; the next start of the app reads it back from the preferences.
        controller.pause().stop();
        SearchHistoryManager restarted = new SearchHistoryManager(UserStore.getInstance());
        assertEquals(List.of("pasta"), restarted.getKeywordHistory());
        assertEquals("pasta", restarted.getTagHistory().get(0).getName());
        User carol = restarted.getUserHistory().get(0);
        assertEquals("carol", carol.getName());

        // Back on screen, an empty box lists the kept keyword.
        controller.start().resume();
        tab(activity, 0);
        type(activity, "");
        waitUntil(() -> articles.binding.historyView.isShown() && findText(articles.binding.historyView, "pasta") != null);
    }
}
