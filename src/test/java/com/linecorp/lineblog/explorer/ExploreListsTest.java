/*
 * Checks the four explore list screens against the test server. Each test starts a screen with
 * Robolectric and reads the endpoint it is expected to show. It then waits until the screen's
 * paginated adapter holds that page's rows in order. list finds the first RecyclerView under a
 * fragment or the activity's container. shown maps the adapter's basic items to one field as text,
 * and served pulls the same field from the JSON data.rows array, so both sides compare as strings.
 * startsWith lets later pages follow the first one, while the featured and genre tests demand an
 * exact match.
 */
package com.linecorp.lineblog.explorer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.BlogRankingActivity;
import com.linecorp.lineblog.activity.FeaturedArticleListActivity;
import com.linecorp.lineblog.activity.GenreBlogListActivity;
import com.linecorp.lineblog.activity.PopularTagListActivity;
import com.linecorp.lineblog.activity.TaggedArticleListActivity;
import com.linecorp.lineblog.adapter.PaginatedAdapter;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.ArticleTag;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.BlogGenre;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Blog rankings, featured articles, genre blogs and popular tags. */
public class ExploreListsTest extends AppTest {

    /**
     * A fragment found by tag may not have built its view yet, so this waits for it. get(0) fails
     * if the view holds no RecyclerView.
     */
    private static RecyclerView list(Fragment fragment) {
        waitUntil(() -> fragment.getView() != null);
        return all(fragment.getView(), RecyclerView.class).get(0);
    }

    /**
     * There is no wait here because setup() has already created the activity's views, though the
     * adapter may still be empty.
     */
    private static RecyclerView list(Activity activity) {
        return all(activity.findViewById(R.id.container), RecyclerView.class).get(0);
    }

    /** A field of each row the list holds. */
    private static <T> List<String> shown(RecyclerView list, Class<T> cls, Function<T, Object> field) {
        List<String> values = new ArrayList<>();
        // The items are data rows addressed by data index, not adapter position. Each one is cast
        // to cls, so passing the wrong class throws ClassCastException.
        for (Object o : ((PaginatedAdapter<?>) list.getAdapter()).getBasicItems()) {
            // String.valueOf turns an id of any type, or a null field, into text, which matches
            // served reading every field as a string.
            values.add(String.valueOf(field.apply(cls.cast(o))));
        }
        return values;
    }

    /** True once the list shows the server's first page as its first rows. */
    private static boolean startsWith(List<String> shown, List<String> firstPage) {
        // The size check must come first, because subList throws while the list is still shorter
        // than the page during loading. For example, shown [a, b, c] against firstPage [a, b] is
        // true. An empty firstPage always matches, which is why callers assert that it has
        // entries.
        return shown.size() >= firstPage.size() && shown.subList(0, firstPage.size()).equals(firstPage);
    }

    /** The same field of each row of the server's first page. */
    private static List<String> served(String path, String field) {
        List<String> values = new ArrayList<>();
        // A response without a data object or rows array throws rather than yielding an empty
        // list, and getAsString fails on a non-primitive field.
        for (JsonElement row : JsonParser.parseString(get(path, null)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("rows")) {
            values.add(row.getAsJsonObject().get(field).getAsString());
        }
        return values;
    }

    @Test
    public void rankingTabsListTheServersOverallRisingAndNewBlogsWithTheirRanks() {
        // setup() takes the activity through create, start and resume, so the tabs and pager exist
        // when they are read.
        BlogRankingActivity activity = Robolectric.buildActivity(BlogRankingActivity.class, BlogRankingActivity.newIntent()).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.explorer_ranking_total), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.explorer_ranking_hot), tabs.getTabAt(1).getText());
        assertEquals(activity.getString(R.string.explorer_ranking_new), tabs.getTabAt(2).getText());

        // The codes are in tab order, and codes[i] picks the endpoint compared with page i, so
        // this order must follow the tabs.
        String[] codes = {"total", "hot", "new"};
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        for (int i = 0; i < codes.length; i++) {
            pager.setCurrentItem(i, false);
            // ViewPager2's FragmentStateAdapter tags each page's fragment as "f" plus its item id,
            // which defaults to the position, so tab 0 is "f0".
            String tag = "f" + i;
            waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
            RecyclerView list = list(activity.getSupportFragmentManager().findFragmentByTag(tag));
            List<String> expected = served("/v1/explore/rankings?code=" + codes[i], "name");
            // This guards startsWith, which would accept any list when the page is empty.
            assertTrue(expected.size() > 0);
            waitUntil(() -> startsWith(shown(list, Blog.class, Blog::getName), expected));
            // The adapter can hold rows before a holder exists for position 0, so the layout gets
            // a separate wait.
            waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
            View first = list.findViewHolderForAdapterPosition(0).itemView;
            // The first row of every tab must show the rank text 1.
            assertNotNull(findText(first, "1"));
        }
    }

    @Test
    public void featuredArticlesListsTheServersPicks() {
        FeaturedArticleListActivity activity =
                Robolectric.buildActivity(FeaturedArticleListActivity.class, FeaturedArticleListActivity.newIntent()).setup().get();
        assertNotNull(findText(activity.findViewById(R.id.toolbar), activity.getString(R.string.explorer_featured_articles)));
        RecyclerView list = list(activity);
        // The ids and their order are fixed by the server's fixture data rather than read from an
        // endpoint.
        waitUntil(() -> shown(list, Article.class, Article::getId).equals(List.of("401", "201", "301")));
    }

    @Test
    public void genreBlogsShowTheGenreHeaderAndItsBlogs() {
        BlogGenre food = new BlogGenre();
        food.setCode("food");
        food.setName("Food");
        GenreBlogListActivity activity =
                Robolectric.buildActivity(GenreBlogListActivity.class, GenreBlogListActivity.newIntent(food)).setup().get();
        RecyclerView list = list(activity);
        List<String> expected = served("/v1/explore/blog_genre?code=food", "name");
        waitUntil(() -> shown(list, Blog.class, Blog::getName).equals(expected));
        // Sorting checks which blogs the genre has, independent of order, since the line above
        // already matched the order. It also fixes the count at three, which the header check
        // below relies on.
        assertEquals(List.of("alice", "alice_travel", "dave"), expected.stream().sorted().collect(java.util.stream.Collectors.toList()));
        View root = activity.getWindow().getDecorView();
        assertTrue(findText(root, "Food").isShown());
        // The count text is formatted with the same resource and the number 3 that was established
        // just above.
        waitUntil(() -> findText(root, activity.getString(R.string.common_blog_count_format, 3)) != null);

        View back = activity.findViewById(R.id.back_icon);
        // isShown is true even for a zero-size view, so the width check proves that the icon is
        // actually laid out.
        assertTrue(back.isShown() && back.getWidth() > 0);
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popularTagOpensItsTaggedArticles() {
        PopularTagListActivity activity =
                Robolectric.buildActivity(PopularTagListActivity.class, PopularTagListActivity.newIntent()).setup().get();
        RecyclerView list = list(activity);
        List<String> expected = served("/v1/explore/popular_tags", "name");
        waitUntil(() -> startsWith(shown(list, ArticleTag.class, ArticleTag::getName), expected));
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        String tag = expected.get(0);
        // The row shows the tag through a format string, so the expected text is built with the
        // same resource.
        assertEquals(activity.getString(R.string.android_tag_format, tag), ((TextView) first.findViewById(R.id.tag_name)).getText().toString());

        // The click goes to the name-and-count container, not the name text itself.
        first.findViewById(R.id.tag_name_and_count).performClick();
        // The launched intent is then used to build the tagged list screen. The extra it carries
        // is therefore exactly what that screen loads.
        Intent tagged = started(activity, TaggedArticleListActivity.class);
        assertEquals(tag, tagged.getStringExtra("tagName"));
        TaggedArticleListActivity taggedActivity = Robolectric.buildActivity(TaggedArticleListActivity.class, tagged).setup().get();
        RecyclerView articles = list(taggedActivity);
        List<String> ids = served("/v1/explore/tag?tag=" + tag, "id");
        assertTrue(ids.size() > 0);
        // Only the first page of the tagged articles is required to lead the list.
        waitUntil(() -> startsWith(shown(articles, Article.class, Article::getId), ids));
    }
}
