/*
 * Lists popular article tags from ExplorerApi as a paged, refreshable list with spaced rows. On
 * refresh, its adapter fetches the first page with a null page key, and for each next page it
 * fetches the page at nextPageKey. It routes the results to the base class's refreshing and
 * loading hooks, which update the adapter and the progress, empty and error views.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.FullRefreshableAdapter;
import com.linecorp.lineblog.adapter.PopularTagListAdapter;
import com.linecorp.lineblog.model.ArticleTag;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.ExplorerApi;
import com.linecorp.lineblog.view.VerticalOffsetDivider;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class PopularTagListFragment extends PaginatedRecyclerViewFragment<ArticleTag> {

    private ExplorerApi explorerApi;

    public static PopularTagListFragment newInstance() {
        return new PopularTagListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before onViewCreated creates the adapter whose requests use
        // it.
        explorerApi = LineBlogApp.getRetrofitManager().getApi(ExplorerApi.class);
    }

    @Override
    protected void initList() {
        super.initList();
        // Adds a gap of list_item_divider_height between rows and sets the list's background
        // color.
        recyclerView.addItemDecoration(new VerticalOffsetDivider(
                getResources().getDimensionPixelSize(R.dimen.list_item_divider_height)));
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_with_divider_bg));
    }

    @Override
    protected FullRefreshableAdapter<ArticleTag> createAdapter() {
        return new PopularTagListAdapter(getContext()) {
            @Override
            protected void requestRefreshing() {
                // A null key asks for the first page. bindUntilEvent stops the request once the
                // view is destroyed, so no callback reaches views that are gone.
                explorerApi.getPopularTags(null)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .compose(ErrorHandler.handleError(PopularTagListFragment.this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                articleTagSimplePaginatedListResponse -> {
                                    onSuccessRefreshing(articleTagSimplePaginatedListResponse);
                                },
                                e -> {
                                    Timber.e(e, "onError");
                                    onFailureRefreshing(e);
                                });
            }

            @Override
            protected void requestNext() {
                // nextPageKey is the adapter's key for the following page; results go to the
                // loading hooks rather than the refreshing ones.
                explorerApi.getPopularTags(nextPageKey)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .compose(ErrorHandler.handleError(PopularTagListFragment.this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                articleTagSimplePaginatedListResponse -> {
                                    onSuccessLoading(articleTagSimplePaginatedListResponse);
                                },
                                e -> {
                                    Timber.e(e, "onError");
                                    onFailureLoading(e);
                                });
            }
        };
    }
}
