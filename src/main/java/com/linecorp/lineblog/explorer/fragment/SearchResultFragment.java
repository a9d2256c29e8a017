/*
 * Base for the search result tabs. It holds one RecyclerView for paginated results and one for
 * search history, and switches the progress, empty and error views around them. Subclasses supply
 * both adapters and search(). onViewCreated listens to the host SearchBarActivity's text stream:
 * empty text shows the history, and a changed keyword clears the list and starts a first-page
 * search. Through switchMap, a newer keyword replaces an older search. Every page, first or later,
 * reaches searchObserver, which routes to onSuccessLoading or onFailureLoading and then to
 * updateLayoutForResult. The keyword is saved through Icepick, and after recreation refleshList
 * makes the restored keyword search again.
 */
package com.linecorp.lineblog.explorer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.SearchBarActivity;
import com.linecorp.lineblog.adapter.PaginatedAdapter;
import com.linecorp.lineblog.adapter.SearchHistoryAdapter;
import com.linecorp.lineblog.databinding.FragmentSearchResultBinding;
import com.linecorp.lineblog.explorer.SearchHistoryManager;
import com.linecorp.lineblog.fragment.BaseFragment;
import com.linecorp.lineblog.network.RetrofitError;
import com.linecorp.lineblog.network.SimpleObserver;
import com.linecorp.lineblog.network.api.SearchApi;
import com.linecorp.lineblog.network.response.PaginatedListResponse;
import com.linecorp.lineblog.network.response.data.SearchData;
import com.linecorp.lineblog.util.KeyboardUtil;
import com.trello.rxlifecycle4.android.FragmentEvent;

import icepick.Icepick;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.IOException;

import timber.log.Timber;

public abstract class SearchResultFragment<T, E> extends BaseFragment {

    /**
     * Both adapters are rebuilt in each onViewCreated through the abstract factory methods.
     */
    protected PaginatedAdapter<T> adapter;
    protected SearchHistoryAdapter<E> historyAdapter;

    /**
     * Assigned in onViewCreated after the adapters are made; subclasses' search() reads it through
     * getSearchApi, so it is null before that point.
     */
    protected SearchApi searchApi;

    /**
     * Set in onCreateView and nulled in onDestroyView. Subclasses read it in createHistoryAdapter
     * and initEmptyView, which run while the view exists.
     */
    public FragmentSearchResultBinding binding;

    /**
     * The last text that passed the filter, empty text included. Subclasses use it for next-page
     * requests and history entries, and the generated Icepick injector saves and restores it.
     */
    protected String keyword;
    private SearchHistoryManager historyManager;

    public SearchApi getSearchApi() {
        return searchApi;
    }

    /**
     * True only when the fragment is recreated from saved state. The first text that reaches the
     * filter clears it.
     */
    private Boolean refleshList = false;

    @Nullable
    protected Observable<String> searchObservable;

    /**
     * One observer shared by the first-page stream and by every next-page request that subclasses
     * subscribe. Its onSubscribe ignores the disposable, so cancelling is left to the callers.
     */
    protected SimpleObserver<PaginatedListResponse<SearchData<T>, T>> searchObserver
        = new SimpleObserver<PaginatedListResponse<SearchData<T>, T>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(PaginatedListResponse<SearchData<T>, T> value) {
            // A null response is handled as a failed load.
            if (value == null) {
                Timber.e("Failed to get search result. Response is null.");
                onFailureLoading();
            } else {
                // A response that arrives but is not marked successful also counts as a failure,
                // after its status and error are logged.
                if (value.isSuccess()) {
                    Timber.d("Successfully loaded search result. query: %s", value.getData().getQuery());
                    onSuccessLoading(value);
                } else {
                    Timber.e("Failed to get search result, status: %s, error: %s",
                        value.getStatus(),
                        value.getError());
                    onFailureLoading();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Transport and other stream errors share the failure path with failed responses.
            Timber.e(e, "Failed to get search result: %s", keyword);
            onFailureLoading();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            Timber.d("onCompleted %s,", this);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state means the view will be rebuilt with a restored keyword that must be searched
        // again.
        if (savedInstanceState != null) {
            refleshList = true;
        }
        // Taken from the account manager, so the history belongs to the current account.
        historyManager = LineBlogApp.getAccountManager().getSearchHistoryManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSearchResultBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // We must hide keyboard when a list scrolled.
        binding.resultView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0) { // Scroll vertically
                    KeyboardUtil.hide(getActivity());
                }
            }
        });

        // Tapping the error view clears the list and shows the progress bar through
        // onInitialSearch, then asks the adapter to load again.
        binding.errorView.errorViewLayout.setOnClickListener(v -> {
            // 초기화(검색창)
            onInitialSearch();
            // 재시도
            adapter.load();
        });

        // The adapters must exist before initList attaches them, and createHistoryAdapter reads
        // binding.historyView, so this runs after onCreateView.
        adapter = createAdapter();
        historyAdapter = createHistoryAdapter();
        initList();
        initEmptyView();

        // Runs before the subscription below, so the filter compares incoming text with the
        // restored keyword.
        Icepick.restoreInstanceState(this, savedInstanceState);

        searchApi = LineBlogApp.getRetrofitManager().getApi(SearchApi.class);

        if (getActivity() instanceof SearchBarActivity) {
            searchObservable = ((SearchBarActivity) getActivity()).getSearchTextObservable();
        }

        if (searchObservable == null) {
            return;
        }

        // The text stream is bound to DESTROY_VIEW, so each view creation subscribes anew and the
        // old subscription ends with its view.
        searchObservable.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(t -> {
                // Empty text shows the history but still flows on, so the filter records the empty
                // keyword and switchMap drops any running search.
                if (TextUtils.isEmpty(t)) {
                    showHistory();
                }
            })
            .filter(t -> {
                // For example, if the keyword is "cat", "cat" again is dropped while "cats"
                // passes, replaces the keyword and notifies the adapter. After recreation with
                // "cat" restored, the first "cat" passes anyway because of refleshList.
                boolean b = !t.equals(keyword);
                if (refleshList) {
                    refleshList = false;
                    b = true;
                }
                keyword = t;

                if (b && adapter != null && adapter instanceof SearchAdapter) {
                    ((SearchAdapter) adapter).onKeywordChanged(t);
                }
                return b;
            })
            .switchMap(t -> {
                // A non-empty keyword clears the screen, shows progress and requests its first
                // page with a null page key.
                if (!TextUtils.isEmpty(t)) {
                    onInitialSearch();
                    return search(t, null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> {
                            searchObserver.onError(RetrofitError.networkError(new IOException()));
                            return Observable.empty();
                        });
                } else {
                    // For empty text no request is made; switchMap still disposes the previous
                    // search.
                    return Observable.empty();
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(searchObserver);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the keyword into outState so restoreInstanceState in onViewCreated can bring it
        // back.
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // updateLayoutForResult and showHistory check for null, since results may arrive after the
        // view is gone.
        binding = null;
    }


    /**
     * Gives each of the two lists its own vertical layout manager, since a layout manager serves
     * one RecyclerView. Adapters are attached only if the subclass returned them.
     */
    protected void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        binding.resultView.setLayoutManager(layoutManager);

        LinearLayoutManager histroyLayoutManager = new LinearLayoutManager(getContext());
        histroyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.historyView.setLayoutManager(histroyLayoutManager);

        if (adapter != null) {
            adapter.setAutoLoadingEnabled(true);
            binding.resultView.setAdapter(adapter);
        }

        if (historyAdapter != null) {
            binding.historyView.setAdapter(historyAdapter);
        }
    }

    /**
     * Called once per onViewCreated, before initList.
     */
    protected abstract PaginatedAdapter<T> createAdapter();

    /**
     * Called right after createAdapter; subclasses may read binding here.
     */
    protected abstract SearchHistoryAdapter<E> createHistoryAdapter();

    /**
     * Shared no-result setup; subclasses call this first and then replace the icon.
     */
    protected void initEmptyView() {
        binding.noResultView.emptyIcon.setVisibility(View.VISIBLE);
        binding.noResultView.emptyMessage.setText(R.string.error_no_search_result);
    }

    /**
     * The default is an empty stream, which yields no results and no failure; subclasses override
     * it to query their own endpoint.
     */
    protected Observable<PaginatedListResponse<SearchData<T>, T>> search(@NonNull String query, @Nullable String pageKey) {
        return Observable.empty();
    }

    private void updateLayoutForResult(boolean success) {
        // Results can arrive after the view is destroyed; then nothing is updated.
        if (getView() == null || binding == null) {
            return;
        }

        binding.progressBar.progress.setVisibility(View.GONE);

        if (success) {
            // For a successful load, an empty adapter shows the no-result view and a non-empty one
            // shows the list, and the error view is hidden in both cases.
            if (adapter.isEmpty()) {
                binding.resultView.setVisibility(View.GONE);
                binding.noResultView.emptyViewLayout.setVisibility(View.VISIBLE);
                binding.noResultView.getRoot().setVisibility(View.VISIBLE);
            } else {
                binding.noResultView.emptyViewLayout.setVisibility(View.GONE);
                binding.noResultView.getRoot().setVisibility(View.GONE);
                binding.resultView.setVisibility(View.VISIBLE);
            }
            binding.errorView.errorViewLayout.setVisibility(View.GONE);
            binding.errorView.getRoot().setVisibility(View.GONE);
        } else {
            // A failure while rows are shown, such as a failed second page, leaves the layout as
            // it is. Only a failure with an empty list swaps in the error view.
            if (adapter.isEmpty()) { // For initial load
                binding.errorView.errorViewLayout.setVisibility(View.VISIBLE);
                binding.errorView.getRoot().setVisibility(View.VISIBLE);
                binding.noResultView.emptyViewLayout.setVisibility(View.GONE);
                binding.noResultView.getRoot().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs before each first-page search and on retry. It empties the list and hides the
     * no-result, error and history views, so only the progress bar shows until the result arrives.
     */
    protected void onInitialSearch() {
        resetAdapter();
        binding.noResultView.emptyViewLayout.setVisibility(View.GONE);
        binding.noResultView.getRoot().setVisibility(View.GONE);
        binding.errorView.errorViewLayout.setVisibility(View.GONE);
        binding.errorView.getRoot().setVisibility(View.GONE);
        binding.historyView.setVisibility(View.GONE);

        binding.progressBar.progress.setVisibility(View.VISIBLE);
    }

    protected void onSuccessLoading(PaginatedListResponse<?, T> response) {
        if (adapter != null) {
            // Hands the page to the adapter before the layout check, so isEmpty in
            // updateLayoutForResult sees the new rows.
            adapter.notifyLoadSuccess(response);
        }

        updateLayoutForResult(true);
    }

    protected void onFailureLoading() {
        // The adapter is told first, so updateLayoutForResult judges emptiness on the adapter's
        // state after the failure.
        adapter.notifyLoadFailure();

        updateLayoutForResult(false);
    }

    protected void showHistory() {
        // The list is emptied even when the view is gone; only the view changes need the binding.
        resetAdapter();

        if (binding == null) {
            return;
        }

        binding.progressBar.progress.setVisibility(View.GONE);
        binding.errorView.errorViewLayout.setVisibility(View.GONE);
        binding.errorView.getRoot().setVisibility(View.GONE);
        binding.noResultView.emptyViewLayout.setVisibility(View.GONE);
        binding.noResultView.getRoot().setVisibility(View.GONE);

        binding.historyView.setVisibility(View.VISIBLE);
    }

    private void resetAdapter() {
        // removeAll is skipped when the adapter is null or already empty.
        if (adapter != null && !adapter.isEmpty()) {
            adapter.removeAll();
        }
    }

    protected SearchHistoryManager getSearchHistoryManager() {
        return historyManager;
    }

    /**
     * Called from the keyword filter whenever a new keyword passes, before its first-page search
     * starts.
     */
    public interface SearchAdapter {
        void onKeywordChanged(String newKeyword);
    }
}
