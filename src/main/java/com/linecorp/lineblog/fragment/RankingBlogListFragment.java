/*
 * Shows the blogs in one ranking, identified by the code passed to newInstance, with a rank number
 * in front of each row. The ranking code is read from the arguments in onCreate, and the API
 * client is obtained in onViewCreated. The inner adapter fetches pages through that client:
 * requestNext sends the adapter's nextPageKey, while requestRefreshing sends null to start again
 * from the first page. Rows are bound by position, so the first item is rank 1, and the first
 * three get the high-ranking color.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.BlogListAdapter;
import com.linecorp.lineblog.adapter.FullRefreshableAdapter;
import com.linecorp.lineblog.adapter.viewholder.BlogViewHolder;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.ExplorerApi;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * A fragment to show the blog list for the specific ranking
 */
public class RankingBlogListFragment extends FollowableItemListFragment<Blog> {
    /**
     * Argument key used by newInstance to store the ranking code and by onCreate to read it.
     */
    private static final String ARGS_RANKING_CODE = "rankingCode";

    private String rankingCode;
    private ExplorerApi explorerApi;

    public RankingBlogListFragment() {}

    public static RankingBlogListFragment newInstance(final String rankingCode) {
        RankingBlogListFragment fragment = new RankingBlogListFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_RANKING_CODE, rankingCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was built by newInstance; without arguments this would fail on a
        // null Bundle.
        rankingCode = getArguments().getString(ARGS_RANKING_CODE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter's requests use this field, so loading must not start before onViewCreated
        // has run.
        explorerApi = LineBlogApp.getRetrofitManager().getApi(ExplorerApi.class);
    }

    @Override
    protected FullRefreshableAdapter<Blog> createAdapter() {
        return new RankingBlogListAdapter();
    }

    public class RankingBlogListAdapter extends BlogListAdapter {
        /**
         * Serves as both the rank width in ems and the number of top positions drawn in the
         * high-ranking color.
         */
        private static final int MAX_RANKING_EMS = 3;

        public RankingBlogListAdapter() {
            super(RankingBlogListFragment.this.getContext(), RankingBlogListFragment.this);
        }

        public class RankingBlogViewHolder extends BlogViewHolder {
            TextView rankingText;

            public RankingBlogViewHolder(ViewGroup parent) {
                super(parent);
                // A ViewStub can only be inflated once, so this is done in the holder's
                // constructor, not on bind.
                rankingText = (TextView) ((ViewStub) itemView.findViewById(R.id.ranking_stub)).inflate();
                // Reserves room for about three digits, taking each to be half a line height wide;
                // a 40px line height gives 40 * 3 / 2 = 60px.
                rankingText.setMinWidth(rankingText.getLineHeight() * MAX_RANKING_EMS / 2);
                ((Space) itemView.findViewById(R.id.default_left_space)).setVisibility(View.GONE);
            }
        }

        @Override
        protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
            return new RankingBlogViewHolder(parent);
        }

        @Override
        protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
            super.onBindBasicItemView(holder, position);

            RankingBlogViewHolder rankingViewHolder = (RankingBlogViewHolder) holder;

            // Positions are zero-based, so position 0 shows "1".
            rankingViewHolder.rankingText.setText(String.valueOf(position + 1));
            // Positions 0, 1 and 2 (ranks 1 to 3) are in the high-ranking color; from position 3
            // on, the low-ranking color is used.
            if (position < MAX_RANKING_EMS) {
                rankingViewHolder.rankingText.setTextColor(ContextCompat.getColor(RankingBlogListFragment.this.getContext(), R.color.high_ranking));
            } else {
                rankingViewHolder.rankingText.setTextColor(ContextCompat.getColor(RankingBlogListFragment.this.getContext(), R.color.low_ranking));
            }
        }

        @Override
        protected void requestNext() {
            onStartLoading();
            // nextPageKey is kept by the adapter, so each call continues after the last page
            // received.
            explorerApi
                .getBlogsForRanking(rankingCode, nextPageKey)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(RankingBlogListFragment.this))
                .subscribe(res -> onSuccessLoading(res), t -> {
                    Timber.e(t, "Failed to load.");
                    onFailureLoading(t);
                });
        }

        @Override
        protected void requestRefreshing() {
            onStartRefreshing();
            explorerApi
                .getBlogsForRanking(rankingCode, null)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(RankingBlogListFragment.this))
                .subscribe(res -> onSuccessRefreshing(res), t -> {
                    Timber.e(t, "Failed to load.");
                    onFailureRefreshing(t);
                });
        }
    }
}
