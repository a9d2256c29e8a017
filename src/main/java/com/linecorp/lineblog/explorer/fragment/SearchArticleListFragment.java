/*
 * Runs the article search tab on top of SearchResultFragment. It supplies a keyword-history
 * adapter, an article result adapter and the article search request. The base class calls search()
 * for the first page of each new keyword, and SearchArticleListAdapter.requestNext fetches later
 * pages with the same keyword into the shared searchObserver. Tapping a history keyword puts it
 * back into the SearchActivity search field and records it again. Opening an article records the
 * keyword that found it, and a keyword change cancels a page request that is still running.
 */
package com.linecorp.lineblog.explorer.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.SearchActivity;
import com.linecorp.lineblog.adapter.LowHeightArticleListAdapter;
import com.linecorp.lineblog.adapter.PaginatedAdapter;
import com.linecorp.lineblog.adapter.SearchHistoryAdapter;
import com.linecorp.lineblog.databinding.ListHistoryKeywordItemBinding;
import com.linecorp.lineblog.explorer.SearchHistoryManager;
import com.linecorp.lineblog.listener.ArticleClickListener;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.response.PaginatedListResponse;
import com.linecorp.lineblog.network.response.data.SearchData;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

public class SearchArticleListFragment extends SearchResultFragment<Article, String> {

    public static SearchArticleListFragment newInstance() {
        return new SearchArticleListFragment();
    }

    @Override
    protected PaginatedAdapter<Article> createAdapter() {
        // Called by the base onViewCreated before initList attaches it to the result list.
        return new SearchArticleListAdapter();
    }

    @Override
    protected SearchHistoryAdapter<String> createHistoryAdapter() {
        // Reads binding.historyView, so it must run after onCreateView; the base class calls it
        // from onViewCreated.
        return new KeywordHistoryAdapter(getContext(), getSearchHistoryManager(), binding.historyView);
    }

    /**
     * History rows are plain keyword strings. The stored list and its subject both come from the
     * search history manager.
     */
    private class KeywordHistoryAdapter extends SearchHistoryAdapter<String> {

        public KeywordHistoryAdapter(Context context, SearchHistoryManager historyManager, RecyclerView view) {
            super(context, historyManager.getKeywordHistory(), historyManager.getKeywordSubject(), view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but not attached; the RecyclerView
            // attaches the row itself.
            ListHistoryKeywordItemBinding binding = ListHistoryKeywordItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            // The row's root view is a TextView, which is what onBindViewHolder casts itemView to.
            TextView view = binding.getRoot();
            return new KeywordViewHolder(view, binding);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            TextView view = (TextView) holder.itemView;
            // The row shows the keyword string stored at this position.
            view.setText(getItem(position));

            view.setOnClickListener(v -> {
                // The text is read from the tapped view, not from the position captured at bind
                // time.
                CharSequence item = ((TextView) v).getText();

                // The cast requires the fragment to be hosted by a SearchActivity.
                SearchActivity parent = ((SearchActivity) getActivity());
                parent.setSearchText(item);

                // Tapping a past keyword records it in the history again.
                getSearchHistoryManager().addKeyword(item.toString());
            });
        }

        @Override
        protected boolean onCustomMenuItemClick(MenuItem item, String mItem, int mAdapterPosition) {

            // Only the delete item is handled, and returning true marks it consumed. Any other
            // menu id falls through to false.
            switch (item.getItemId()) {

                case R.id.delete: {
                    getSearchHistoryManager().removeKeyword(mItem);
                    return true;
                }
            }

            return false;
        }

        private class KeywordViewHolder extends RecyclerView.ViewHolder {

            public ListHistoryKeywordItemBinding binding;

            public KeywordViewHolder(View v, ListHistoryKeywordItemBinding binding) {
                super(v);
                this.binding = binding;
            }
        }
    }

    @Override
    protected Observable<PaginatedListResponse<SearchData<Article>, Article>> search(
        @NonNull String keyword, @Nullable String pageKey) {

        // A null pageKey asks for the first page, which is how the base class starts each new
        // keyword; requestNext passes the adapter's next page key.
        return getSearchApi().searchArticles(keyword, pageKey);
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();

        // The base method has already made the icon visible and set the no-result message, so only
        // the image is swapped here.
        binding.noResultView.emptyIcon.setImageResource(R.drawable.icon_noresult_search);
    }

    /**
     * Implements SearchAdapter so the base class can tell it when the keyword changes, which lets
     * it cancel a page request still in flight.
     */
    public class SearchArticleListAdapter extends LowHeightArticleListAdapter implements SearchAdapter {

        /**
         * Holds the subscription of the latest requestNext call; onKeywordChanged uses it to
         * cancel that request.
         */
        private Disposable disposable;

        private ArticleClickListener articleClickListener;

        public SearchArticleListAdapter() {
            super(getContext());
            setAutoLoadingEnabled(true);
            // Made once per adapter and reused for every article tap.
            articleClickListener = new ArticleClickListener(getContext());
        }

        @Override
        protected boolean shouldShowBlogTitle() {
            return true;
        }

        @Override
        protected void requestNext() {
            // Uses the fragment's current keyword with the adapter's nextPageKey. Results go
            // through the same searchObserver as the first page, so success and failure are
            // handled in one place, and the request stops with the view.
            search(keyword, nextPageKey)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(SearchArticleListFragment.this))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> disposable = d)
                .subscribe(searchObserver);
        }

        @Override
        protected void requestRefreshing() {

        }

        @Override
        public void onKeywordChanged(String newKeyword) {
            // Only acts if a page request has been started. It tells the adapter the load was
            // cancelled, then disposes the request so a page for the old keyword cannot arrive.
            if (disposable != null) {
                notifyLoadCancel();

                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }

        @Override
        protected void onArticleItemClick(Article item) {
            // Records the keyword that led to the article, not the article itself.
            getSearchHistoryManager().addKeyword(keyword);
            // Opens the article by its blog name and article id.
            articleClickListener.onArticleItemClick(item.getBlog().getName(), item.getId());
        }
    }
}
