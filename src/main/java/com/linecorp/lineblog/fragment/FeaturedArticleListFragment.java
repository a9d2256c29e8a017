/*
 * Shows the featured-article list, with no empty-state view. The fragment fetches the first page
 * from ExplorerApi, and its inner adapter fetches refreshes and further pages from the same
 * endpoint. Each request is bound to the fragment's view lifecycle and delivered on the main
 * thread, then passed to the adapter's success or failure callbacks. The API instance is set in
 * onCreate, so no request method may run before it.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.ArticleListAdapter;
import com.linecorp.lineblog.adapter.WebFontArticleListAdapter;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.ExplorerApi;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class FeaturedArticleListFragment extends ArticleListFragment {
	private ExplorerApi explorerApi;

	/**
	 * Builds the fragment with the simple list layout stored under the layoutId argument key.
	 */
	public static FeaturedArticleListFragment newInstance() {
		Bundle args = new Bundle();
		FeaturedArticleListFragment fragment = new FeaturedArticleListFragment();
		args.putInt("layoutId", R.layout.simple_article_list);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		explorerApi = LineBlogApp.getRetrofitManager().getApi(ExplorerApi.class);
	}

	@Override
	protected ArticleListAdapter createAdapter() {
		return new FeaturedArticleAdapter();
	}

	@Override
	protected void requestInitialData() {
		// Loads the first page with no page key. The subscription ends when the view is destroyed,
		// and on error both the adapter and the layout are switched to their failure state.
		explorerApi.getFeaturedArticles(null)
				.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
				.compose(ErrorHandler.handleError(this))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						response -> {
							adapter.notifyLoadSuccess(response);
							updateLayoutForResult(true);
						},
						throwable -> {
							Timber.e(throwable, "onError");
							adapter.notifyLoadFailure();
							updateLayoutForResult(false);
						}
				);
	}

	@Override
	protected void initEmptyView() {
		// do nothing for this class.
	}

	public class FeaturedArticleAdapter extends WebFontArticleListAdapter {
		/**
		 * Takes the context from the enclosing fragment when the adapter is built, so the adapter
		 * must be created while the fragment is attached.
		 */
		public FeaturedArticleAdapter() {
			super(FeaturedArticleListFragment.this.getContext());
		}

		@Override
		protected void requestRefreshing() {
			explorerApi.getFeaturedArticles(null)
					.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
					.compose(ErrorHandler.handleError(FeaturedArticleListFragment.this))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(response -> onSuccessRefreshing(response),
							throwable -> {
								Timber.e(throwable, "onError from FeaturedArticleAdapter");
								onFailureRefreshing(throwable);
							}
					);
		}

		@Override
		protected void requestNext() {
			// Continues from the adapter's nextPageKey, and sends results to onSuccessLoading or
			// onFailureLoading instead of the refresh callbacks.
			explorerApi.getFeaturedArticles(nextPageKey)
					.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							response -> onSuccessLoading(response),
							throwable -> {
								Timber.e(throwable, "onError");
								onFailureLoading(throwable);
							}
					);
		}
	}
}
