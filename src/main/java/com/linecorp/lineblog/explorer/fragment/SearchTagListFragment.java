/*
 * Runs the tag search tab on top of SearchResultFragment, with tags as both the results and the
 * history entries. search() queries tags by keyword, and SearchTagListAdapter.requestNext fetches
 * later pages with the current keyword into the shared searchObserver. Tapping a history tag
 * records it again and opens TaggedArticleListActivity for that tag's name. Tapping a result tag
 * runs the adapter's own click handling first and then records the tag. onKeywordChanged is left
 * empty, so this tab keeps no handle on its page requests.
 */
package com.linecorp.lineblog.explorer.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.TaggedArticleListActivity;
import com.linecorp.lineblog.adapter.PaginatedAdapter;
import com.linecorp.lineblog.adapter.SearchHistoryAdapter;
import com.linecorp.lineblog.adapter.TagTextListAdapter;
import com.linecorp.lineblog.adapter.viewholder.TagViewHolder;
import com.linecorp.lineblog.databinding.ListTagItemBinding;
import com.linecorp.lineblog.explorer.SearchHistoryManager;
import com.linecorp.lineblog.model.ArticleTag;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.response.PaginatedListResponse;
import com.linecorp.lineblog.network.response.data.SearchData;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

public class SearchTagListFragment extends SearchResultFragment<ArticleTag, ArticleTag> {

    public static SearchTagListFragment newInstance() {
        return new SearchTagListFragment();
    }

    @Override
    protected PaginatedAdapter<ArticleTag> createAdapter() {
        // Called by the base onViewCreated before initList attaches it.
        return new SearchTagListAdapter();
    }

    @Override
    protected SearchHistoryAdapter<ArticleTag> createHistoryAdapter() {
        // Reads binding.historyView, so it relies on the base class calling it after onCreateView.
        return new TagHistoryAdapter(getContext(), getSearchHistoryManager(), binding.historyView);
    }

    /**
     * History rows are ArticleTag objects taken from the manager's tag list and tag subject.
     */
    private class TagHistoryAdapter extends SearchHistoryAdapter<ArticleTag> {

        public TagHistoryAdapter(Context context, SearchHistoryManager historyManager, RecyclerView view) {
            super(context, historyManager.getTagHistory(), historyManager.getTagSubject(), view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params and held by the shared TagViewHolder,
            // which binds the tag's content.
            ListTagItemBinding binding = ListTagItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            LinearLayout layout = binding.getRoot();

            return new TagViewHolder(layout, binding);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            TagViewHolder tagHolder = (TagViewHolder) holder;
            ArticleTag item = getItem(position);
            tagHolder.bind(item);
            // History rows hide the entry count that the shared tag layout shows.
            tagHolder.binding.entryCount.setVisibility(View.GONE);

            // The click handler captures the tag bound at this position.
            tagHolder.itemView.setOnClickListener(v -> {

                // The tag is recorded before the tagged article list opens.
                getSearchHistoryManager().addTag(item);

                // Started from the row's own context, with only the tag name passed on.
                v.getContext().startActivity(TaggedArticleListActivity.newIntent(item.getName()));

            });
        }

        @Override
        protected boolean onCustomMenuItemClick(MenuItem item, ArticleTag mItem, int mAdapterPosition) {

            // Only the delete item is handled and returns true; any other menu id returns false.
            switch (item.getItemId()) {

                case R.id.delete: {
                    getSearchHistoryManager().removeTag(mItem);
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    protected Observable<PaginatedListResponse<SearchData<ArticleTag>, ArticleTag>> search(
        @NonNull String nick, @Nullable String pageKey) {

        // The nick parameter receives the search keyword, or the current keyword for later pages;
        // a null pageKey asks for the first page.
        return getSearchApi().searchTags(nick, pageKey);
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();

        // Keeps the base no-result message and visible icon, and only swaps the image for the tag
        // one.
        binding.noResultView.emptyIcon.setImageResource(R.drawable.icon_noresult_tag);
    }

    public class SearchTagListAdapter extends TagTextListAdapter implements SearchAdapter {

        public SearchTagListAdapter() {
            super(getContext());
            // Auto loading is turned on here and again by the base initList.
            setAutoLoadingEnabled(true);
        }

        @Override
        protected void requestNext() {
            // Like the first page, results go to the shared searchObserver and the request stops
            // with the view. No subscription is kept, so a keyword change cannot cancel it.
            search(keyword, nextPageKey)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(SearchTagListFragment.this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchObserver);
        }

        @Override
        public void onKeywordChanged(String newKeyword) {

        }

        @Override
        protected void onTagClick(View view, ArticleTag item) {
            // The adapter's own tag click handling runs first, and then the tag is added to the
            // history.
            super.onTagClick(view, item);

            getSearchHistoryManager().addTag(item);
        }

    }
}
