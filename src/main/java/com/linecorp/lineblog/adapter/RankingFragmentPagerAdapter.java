/*
 * Gives ViewPager2 one RankingBlogListFragment per Ranking, built only from that ranking's code
 * alias. The page count is the list size, and getRanking maps a page index back to its Ranking.
 */
package com.linecorp.lineblog.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.linecorp.lineblog.fragment.RankingBlogListFragment;
import com.linecorp.lineblog.model.Ranking;

import java.util.List;

public class RankingFragmentPagerAdapter extends FragmentStateAdapter {
    private List<Ranking> rankingList;

    public RankingFragmentPagerAdapter(FragmentActivity fragmentActivity, List<Ranking> rankingList) {
        super(fragmentActivity);
        // The list is kept by reference, so page indices always follow its current order.
        this.rankingList = rankingList;
    }

    public Ranking getRanking(int position) {
        return rankingList.get(position);
    }

    @Override
    public Fragment createFragment(int position) {
        return RankingBlogListFragment.newInstance(rankingList.get(position).getCodeAlias());
    }

    @Override
    public int getItemCount() {
        return this.rankingList.size();
    }

}
