/*
 * Search screen with three swipeable tabs for full-text, tag and user search, under the search bar
 * that SearchBarActivity supplies. The SearchType enum's declaration order fixes both the pager
 * positions and the tab titles, and the pager adapter creates one list fragment per type. The
 * selected page index is kept in currentPosition so getScreen can report the matching search
 * screen on every start and on each page change, and the search history is saved whenever the
 * activity stops.
 */
package com.linecorp.lineblog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayoutMediator;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.ActivitySearchBinding;
import com.linecorp.lineblog.explorer.fragment.SearchArticleListFragment;
import com.linecorp.lineblog.explorer.fragment.SearchTagListFragment;
import com.linecorp.lineblog.explorer.fragment.SearchUserListFragment;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

public class SearchActivity extends SearchBarActivity implements TrackingScreen {
    /**
     * Declaration order is the tab order: ARTICLE is position 0, TAG 1 and BLOG 2.
     */
    private enum SearchType {
        ARTICLE(R.string.explorer_search_fulltext),
        TAG(R.string.explorer_search_tag),
        BLOG(R.string.explorer_search_user);

        private int titleId;

        SearchType(int resId) {
            titleId = resId;
        }

        public int getTitleId() {
            return titleId;
        }

        /**
         * Maps a pager position to a type by indexing values(); any index outside 0 to 2 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static SearchType valueOf(int index) {
            return values()[index];
        }
    }

    private static class SearchPagerAdapter extends FragmentStateAdapter {
        public SearchPagerAdapter(FragmentActivity fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 1, for example, gives TAG and a new SearchTagListFragment; each call
            // returns a fresh instance.
            SearchType searchType = SearchType.valueOf(position);

            switch (searchType) {
                case ARTICLE:
                    return SearchArticleListFragment.newInstance();
                case TAG:
                    return SearchTagListFragment.newInstance();
                case BLOG:
                    return SearchUserListFragment.newInstance();
            }

            return null;
        }

        @Override
        public int getItemCount() {
            // One page per enum constant, so a new constant adds a tab without changing this
            // count.
            return SearchType.values().length;
        }
    }

    private SearchPagerAdapter pagerAdapter;
    /**
     * Starts at 0, so before any page change getScreen reports the full-text search screen.
     */
    private int currentPosition;
    /**
     * Holds this activity for the page-change callback, where this refers to the callback itself.
     */
    private Activity acivity;
    private ActivitySearchBinding binding;

    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), SearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        acivity = this;
        binding = ActivitySearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        pagerAdapter = new SearchPagerAdapter(this);
        binding.viewPagerFixedTab.viewPager.setAdapter(pagerAdapter);

        new TabLayoutMediator(
                binding.viewPagerFixedTab.tabs, binding.viewPagerFixedTab.viewPager,
                (tab, position) -> tab.setText(
                        LineBlogApp.getInstance().getString(
                                SearchType.valueOf(position).getTitleId()))
        ).attach();

        binding.viewPagerFixedTab.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stored before the view event is sent because getScreen reads currentPosition.
                currentPosition = position;
                GoogleAnalyticsUtil.sendViewEvent(getScreen(), acivity);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    public Screen getScreen() {
        Screen screen = null;

        SearchType searchType = SearchType.valueOf(currentPosition);

        switch (searchType) {
            case ARTICLE:
                screen = Screen.EXPLORER_SEARCH_TEXT;
                break;
            case TAG:
                screen = Screen.EXPLORER_SEARCH_TAG;
                break;
            case BLOG:
                screen = Screen.EXPLORER_SEARCH_USER;
                break;
        }

        return screen;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view binding reference once the activity is destroyed.
        binding = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes out the search history each time the screen stops being visible.
        LineBlogApp.getAccountManager().getSearchHistoryManager().saveHistory();
    }
}
