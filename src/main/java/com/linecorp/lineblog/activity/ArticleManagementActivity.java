/*
 * Tabbed article management screen. A ViewPager2 shows one ArticleManagementFragment per
 * Article.Status, with tab titles taken from each status's title resource. The selected page index
 * is kept in currentPosition, which getScreen maps to a tracking Screen. View events are sent on
 * every onStart and on every page change. requestRefreshing asks each tab fragment that already
 * exists to reload.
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
import com.linecorp.lineblog.databinding.ActivityArticleManagementBinding;
import com.linecorp.lineblog.fragment.ArticleManagementFragment;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

import java.util.stream.IntStream;

public class ArticleManagementActivity extends ToolbarActivity implements TrackingScreen{
    private ActivityArticleManagementBinding binding;
    private StatusPagerAdapter pagerAdapter;
    /**
     * Stays 0 until a page is selected. Position and Status are linked through
     * Article.Status.valueOf(position).
     */
    private int currentPosition;
    /**
     * Set to this at the end of onCreate and passed to the view event sent from the page-change
     * callback.
     */
    private Activity acivity = null;

    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), ArticleManagementActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityArticleManagementBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.article_management_title);

        pagerAdapter = new StatusPagerAdapter(this);
        binding.viewPagerFixedTab.viewPager.setAdapter(pagerAdapter);
        // A limit of item count minus one keeps every tab alive once created; with three statuses
        // the limit is 2.
        binding.viewPagerFixedTab.viewPager.setOffscreenPageLimit(pagerAdapter.getItemCount() - 1);
        new TabLayoutMediator(binding.viewPagerFixedTab.tabs, binding.viewPagerFixedTab.viewPager,
                (tab, position) ->
                        tab.setText(LineBlogApp.getInstance().getString(Article.Status.valueOf(position).getTitleId()))

        ).attach();

        // Each selected page updates currentPosition before the view event, so getScreen reports
        // the new tab.
        binding.viewPagerFixedTab.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                GoogleAnalyticsUtil.sendViewEvent(getScreen(), acivity);
            }
        });
        acivity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    /**
     * One page per Article.Status value, in the order that valueOf(position) maps them.
     */
    static private class StatusPagerAdapter extends FragmentStateAdapter {

        public StatusPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public int getItemCount() {
            return Article.Status.values().length;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return ArticleManagementFragment.newInstance(Article.Status.valueOf(position));
        }
    }

    /**
     * Refreshes every existing tab, whatever status is passed in. It looks up positions 0 to 2 by
     * the tags "f0" to "f2" that FragmentStateAdapter gives its fragments, and skips tabs not yet
     * created.
     */
    public void requestRefreshing(Article.Status status) {
        IntStream.range(0, 3).forEach(position -> {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + position);
            if( fragment != null ){
                ((ArticleManagementFragment)fragment).refresh();
            }
        });
    }

    /**
     * PUBLISHED, RESERVED and DRAFT map to their management screens; any other status gives null.
     */
    @Override
    public Screen getScreen() {
        Screen screen;
        switch (Article.Status.valueOf(currentPosition)) {
            case PUBLISHED:
                screen = Screen.MANAGE_ARTICLE_PUBLIC;
                break;
            case RESERVED:
                screen = Screen.MANAGE_ARTICLE_RESERVE;
                break;
            case DRAFT:
                screen = Screen.MANAGE_ARTICLE_DRAFT;
                break;
            default:
                screen = null;
                break;
        }
        return screen;
    }
}
