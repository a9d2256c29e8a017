/*
 * Tests TaggedArticleListActivity from three entry points: a lineblog tag link, an http tag page
 * link, and a tag row in search results. The list checks read article titles from the adapter
 * through titles, so they assert the loaded data and its order rather than which rows are drawn.
 * The header checks and the search check look for exact visible texts.
 */
package com.linecorp.lineblog.reading;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.SearchActivity;
import com.linecorp.lineblog.activity.TaggedArticleListActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The articles of a tag. */
public class TaggedArticleListTest extends ReadingBase {

    @Test
    public void tagLinkListsItsArticlesWithTheCountInTheHeader() {
        Intent intent = openLink("lineblog://localhost/tag/pasta", TaggedArticleListActivity.class);
        TaggedArticleListActivity activity = launch(TaggedArticleListActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.article_list);
        // Waits on the count first and then compares the exact order; comparing inside the wait
        // would only report a timeout, not the differing titles.
        waitUntil(() -> titles(list).size() == 4);
        assertEquals(List.of("Cheap pasta deals", "Reblog: Tomato pasta for two", "Tomato pasta for two", "Carb loading with pasta"),
                titles(list));
        // texts(root) becomes the failure message, listing every visible text when the header
        // label is missing.
        assertTrue(texts(root(activity)), findText(root(activity), "#pasta") != null);
        assertTrue(texts(root(activity)), findText(root(activity), "4 articles") != null);
    }

    @Test
    public void tagPageLinkOpensTheSameList() {
        // An http link to the same kind of tag path is routed to the same activity as the lineblog
        // scheme.
        Intent intent = openLink("http://localhost/tag/howto", TaggedArticleListActivity.class);
        TaggedArticleListActivity activity = launch(TaggedArticleListActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.article_list);
        waitUntil(() -> titles(list).equals(List.of("How to use tags", "Writing tips: photos")));
    }

    @Test
    public void tagFoundBySearchOpensItsList() {
        SearchActivity search = launch(SearchActivity.class, SearchActivity.newIntent());
        // A partial query, "pas", is enough to surface the "pasta" tag.
        find(root(search), EditText.class).setText("pas");
        // Switches the pager to index 1, the page where this test expects tag rows; passing false
        // skips the smooth scroll.
        find(root(search), ViewPager2.class).setCurrentItem(1, false);
        waitUntil(() -> findText(root(search), "pasta") != null);
        View row = rowOf(findText(root(search), "pasta"));
        assertTrue(shows(row, "4 articles"));
        // click also idles the main looper, so the navigation the row posts has run before
        // startedBy checks.
        click(row);
        assertEquals("pasta", startedBy(search, TaggedArticleListActivity.class).getStringExtra("tagName"));
    }
}
