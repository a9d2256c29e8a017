/*
 * Base fragment for a vertically scrolling, paged list with pull-to-refresh, progress, empty and
 * error views. It inflates a layout chosen by its arguments and lets the subclass create the
 * adapter. It starts a load on start whenever that adapter is empty. The subclass adapter's
 * requests report back through the loading and refreshing hooks, which notify the adapter first
 * and then switch the progress, empty and error views according to its emptiness. Pull-to-refresh
 * is disabled while a request runs and is then restored from pullToRefreshEnabled, which survives
 * recreation through Icepick.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.FullRefreshableAdapter;
import com.linecorp.lineblog.network.response.PaginatedListResponse;
import com.linecorp.lineblog.view.PullToRefreshLayout;
import com.linecorp.lineblog.view.RestorableRecyclerView;

import icepick.Icepick;
import icepick.State;

import timber.log.Timber;

/**
 * A class that can be used to display infinite scrolling paginated data in a RecyclerView.
 *
 * Subclasses implement createAdapter() to return a proper adapter.
 *
 * @param <T> Content data type
 */
public abstract class PaginatedRecyclerViewFragment<T> extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    protected static final String ARG_LAYOUT_ID = "layoutId";
    protected static final String ARG_PULL_TO_REFRESH_ENABLED = "pullToRefreshEnabled";

    public RestorableRecyclerView recyclerView;
    PullToRefreshLayout pullToRefreshLayout;
    protected ProgressBar progressBar;
    protected View errorView;
    protected View emptyView;
    protected ImageView emptyIcon;
    protected TextView emptyMessage;
    protected FullRefreshableAdapter<T> adapter;

    /**
     * Defaults to true; it is set from the arguments only on first creation and restored from
     * saved state afterwards.
     */
    @State
    boolean pullToRefreshEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are consulted only on first creation, so they never overwrite a value
        // saved before recreation.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_PULL_TO_REFRESH_ENABLED)) {
                pullToRefreshEnabled = args.getBoolean(ARG_PULL_TO_REFRESH_ENABLED);
            }
        } else {
            Icepick.restoreInstanceState(this, savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Falls back to the single-list layout; OthersBlogFragment, for example, passes
        // fragment_user_blog. Any layout used must contain error_view and pull_to_refresh, because
        // both are used without a null check.
        int layoutId = (args != null && args.containsKey(ARG_LAYOUT_ID))
                ? args.getInt(ARG_LAYOUT_ID) : R.layout.fragment_single_recyclerview;

        View root = inflater.inflate(layoutId, container, false);

        recyclerView = root.findViewById(R.id.recycler_view);
        progressBar = root.findViewById(R.id.progress);
        errorView = root.findViewById(R.id.error_view);
        emptyView = root.findViewById(R.id.empty_view);
        emptyIcon = root.findViewById(R.id.empty_icon);
        emptyMessage = root.findViewById(R.id.empty_message);
        pullToRefreshLayout = root.findViewById(R.id.pull_to_refresh);

        // Tapping the error view retries the load.
        errorView.setOnClickListener(v -> load());

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);
        progressBar = view.findViewById(R.id.progress);
        errorView = view.findViewById(R.id.error_view);
        emptyView = view.findViewById(R.id.empty_view);
        emptyIcon = view.findViewById(R.id.empty_icon);
        emptyMessage = view.findViewById(R.id.empty_message);
        pullToRefreshLayout = view.findViewById(R.id.pull_to_refresh);

        // The adapter is created after the views are looked up and before initList attaches it.
        adapter = createAdapter();

        if (pullToRefreshLayout == null) {
            pullToRefreshLayout = view.findViewById(R.id.pull_to_refresh);
        }

        errorView.setOnClickListener(v -> load());
        // Pull-to-refresh follows the stored flag until a request disables it.
        pullToRefreshLayout.setEnabled(pullToRefreshEnabled);
        pullToRefreshLayout.setOnRefreshListener(this);

        initList();
        initEmptyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only when no content is held, so returning to a fragment whose adapter kept its
        // rows does not fetch again.
        if (adapter != null && adapter.isEmpty()) {
            load();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes pullToRefreshEnabled through the Icepick companion so that onCreate can restore
        // it.
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Creates an adapter to bind to the RecyclerView.
     *
     * @return the adapter to bind to the RecyclerView.
     */
    protected abstract FullRefreshableAdapter<T> createAdapter();

    protected void initEmptyView() {

    }

    protected void initList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        if (adapter != null) {
            // Auto-loading is switched on before the adapter is attached to the list.
            adapter.setAutoLoadingEnabled(true);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onRefresh() {
        adapter.refresh();
    }

    private void updateLayoutForLoading() {
        // Hide the empty and error views while loading.
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        // progress
        if (adapter.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * There are four outcomes. Success with no items shows the empty view, and success with items
     * shows neither view. Failure with no items shows the error view, while failure with items
     * leaves both views as they were, so a failed next page keeps the list on screen.
     */
    protected void updateLayoutForResult(boolean success) {
        // The fragment's view is null when it has not been created yet or has already been destroyed.
        if (getView() == null) {
            return;
        }

        progressBar.setVisibility(View.GONE);

        if (success) {
            // Show the empty view only when there is no content; the error view is always hidden.
            if (adapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            errorView.setVisibility(View.GONE);
        } else {
            // On failure, show the error view only when there is no content.
            if (adapter.isEmpty()) {
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }

        progressBar.setVisibility(View.GONE);

        // Loading has finished either way, so restore pull-to-refresh and stop its indicator.
        pullToRefreshLayout.setEnabled(pullToRefreshEnabled);
        pullToRefreshLayout.setRefreshing(false);
    }

    private void load() {
        // The views are reset before the adapter starts, so a retry from the error view shows the
        // spinner instead of the error.
        updateLayoutForLoading();
        adapter.load();
    }

    protected void onStartLoading() {
        // Disabled so that a pull cannot start a refresh while this load runs;
        // updateLayoutForResult enables it again.
        pullToRefreshLayout.setEnabled(false);

        // progress
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        if (adapter.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void onSuccessLoading(PaginatedListResponse<?, T> response) {
        // The adapter is told first so that isEmpty, checked in updateLayoutForResult, already
        // reflects the new page.
        adapter.notifyLoadSuccess(response);
        updateLayoutForResult(true);
    }

    protected void onFailureLoading(Throwable e) {
        Timber.e(e, "Failed to load data.");
        // Same order as on success: the adapter learns of the failure before the views are chosen
        // from its emptiness.
        adapter.notifyLoadFailure();
        updateLayoutForResult(false);
    }

    protected void onStartRefreshing() {
        // Blocks another pull until updateLayoutForResult re-enables it.
        pullToRefreshLayout.setEnabled(false);
    }

    protected void onSuccessRefreshing(PaginatedListResponse<?, T> response) {
        // Mirrors onSuccessLoading, but hands the response to the adapter as a refresh.
        adapter.notifyRefreshSuccess(response);
        updateLayoutForResult(true);
    }

    protected void onFailureRefreshing(Throwable e) {
        Timber.e(e, "Failed to refresh data.");
        adapter.notifyRefreshFailure();
        updateLayoutForResult(false);
    }
}
