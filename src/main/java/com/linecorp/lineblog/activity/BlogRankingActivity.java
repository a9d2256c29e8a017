/*
 * Shows blog rankings as swipeable pages with matching tabs and reports each viewed page to Google
 * Analytics. One Ranking per Ranking.Code is built locally in enum order and handed to the pager
 * adapter. A page position, its tab label and its tracking screen all come from that same code
 * order. The page-change callback stores the selected position, and getScreen reads it back
 * through the adapter to pick the screen; onStart reports whichever page is current at that
 * moment.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayoutMediator;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.RankingFragmentPagerAdapter;
import com.linecorp.lineblog.databinding.ActivityBlogRankingBinding;
import com.linecorp.lineblog.model.Ranking;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

import java.util.ArrayList;
import java.util.List;

public class BlogRankingActivity extends ToolbarActivity implements TrackingScreen {

    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), BlogRankingActivity.class);
    }

    private ActivityBlogRankingBinding binding;

    private RankingFragmentPagerAdapter adapter;

    /**
     * Position of the selected page; it stays 0 until the pager reports a selection, so a first
     * onStart reports the first page.
     */
    private int currentPostion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBlogRankingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        List<Ranking> localRankingList = getLocalRankingList();
        adapter = new RankingFragmentPagerAdapter(this, localRankingList);
        binding.viewPagerFixedTab.viewPager.setAdapter(adapter);
        // Keeps every page except the visible one alive off screen; with three rankings the limit
        // would be 2, so swiping never rebuilds a page.
        binding.viewPagerFixedTab.viewPager.setOffscreenPageLimit(localRankingList.size() - 1);

        // Labels tab N with the label of the code that Ranking.Code.valueOf maps N to, which lines
        // up with the adapter because the list is built in the same enum order.
        new TabLayoutMediator(binding.viewPagerFixedTab.tabs, binding.viewPagerFixedTab.viewPager,
                (tab, position) -> tab.setText(LineBlogApp.getInstance().getString(Ranking.Code.valueOf(position).getLabelId())))
                .attach();

        setTitle(getString(R.string.explorer_rankings));

        binding.viewPagerFixedTab.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stored before sending so that getScreen reports the page just selected.
                currentPostion = position;
                sendTrackingEvent();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendTrackingEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    /**
     * Builds one entry per code in declaration order from its alias and label text, with null as
     * the third argument; this order defines the page positions.
     */
    public List<Ranking> getLocalRankingList() {
        List<Ranking> rankingList = new ArrayList<>();
        for (Ranking.Code rankingEnum : Ranking.Code.values()) {
            rankingList.add(new Ranking(rankingEnum.getAlias(), getString(rankingEnum.getLabelId()), null));
        }
        return rankingList;
    }

    @Override
    public Screen getScreen() {
        // Maps the position back to its code through the alias stored in that page's Ranking;
        // position 0 holds the alias of the first declared code, and getEnum turns it back into
        // that code.
        Ranking.Code rankingAlias = Ranking.Code.getEnum(adapter.getRanking(currentPostion).getCodeAlias());
        Screen screen;
        switch (rankingAlias) {
            case TOTAL:
                screen = Screen.EXPLORER_RANKING_ALL;
                break;
            case HOT:
                screen = Screen.EXPLORER_RANKING_HOT;
                break;
            case NEW:
                screen = Screen.EXPLORER_RANKING_NEW;
                break;
            // Codes without a dedicated screen yield null, which is then what sendViewEvent
            // receives.
            default:
                screen = null;
                break;
        }
        return screen;
    }

    private void sendTrackingEvent() {
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }
}
