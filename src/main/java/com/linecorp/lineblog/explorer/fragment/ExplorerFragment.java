/*
 * Shows a vertically scrolling explorer list fetched from ExplorerApi, with pull-to-refresh and a
 * toolbar that opens SearchActivity when tapped. The list loads in onViewCreated, on swipe
 * refresh, and each time the main navigation selects this page again; the first selection is
 * skipped because view creation has already loaded. The first response builds the adapter and
 * later responses refill it, and the adapter field survives view recreation. The scroll position
 * is captured on pause or when the page is unselected, and reapplied on resume.
 */
package com.linecorp.lineblog.explorer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.SearchActivity;
import com.linecorp.lineblog.databinding.FragmentExplorerBinding;
import com.linecorp.lineblog.explorer.adapter.ExplorerAdapter;
import com.linecorp.lineblog.fragment.BaseFragment;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.ExplorerApi;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ExplorerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MainActivity.GnbSelectListener {

    /**
     * Fetched once in onCreate and reused by every load of this fragment instance.
     */
    private ExplorerApi explorerApi;

    private LinearLayoutManager layoutManager;

    private ExplorerAdapter adapter;

    private FragmentExplorerBinding binding;

    /**
     * Written by stateScrollPosition and read by restoreScrollPosition. The offset is the pixel
     * distance from the list's top padding to the top of the first visible row, and is negative
     * when that row is partly scrolled off.
     */
    private int positionIndex = 0;
    private int positionOffset = 0;

    /**
     * Set to true in onCreate and cleared by the first onGnbPageSelected call.
     */
    private boolean isInitialSelect;  // 선택이 변경되면 업데이트함. 초기 선텍 이벤트는 무시

    public static ExplorerFragment newInstance() {
        return new ExplorerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        explorerApi = LineBlogApp.getRetrofitManager().getApi(ExplorerApi.class);
        isInitialSelect = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; only the toolbar search box below uses the container for its
        // layout params.
        binding = FragmentExplorerBinding.inflate(inflater);

        // A new layout manager is made for each view, and the scroll save and restore methods read
        // whichever one is current.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        // The adapter outlives a destroyed view, so a new view shows the last data until it reloads.
        binding.recyclerView.setAdapter(adapter);
        binding.swipeRefreshLayout.setOnRefreshListener(this);

        // With zero content insets, the added search box starts at the toolbar's edges.
        binding.toolbar.setContentInsetsAbsolute(0, 0);
        // Inflated with attachToRoot false so the container only supplies layout params; it is
        // then added to the toolbar by hand.
        View searchBox = inflater.inflate(R.layout.search_box_disabled, container, false);
        binding.toolbar.addView(searchBox);
        // A tap anywhere on the toolbar opens the search screen.
        binding.toolbar.setOnClickListener(view -> startActivity(SearchActivity.newIntent()));

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExplorerData();
    }

    protected void onStartLoading() {
        // Protected so subclasses can change what the start of a load shows; loadExplorerData
        // calls it before every request.
        binding.swipeRefreshLayout.setRefreshing(true);
    }

    private void loadExplorerData() {
        onStartLoading();
        // The request is bound to DESTROY_VIEW so its callbacks stop with the view whose binding
        // they touch. Results are delivered on the main thread, and both the success and error
        // paths clear the refresh spinner.
        explorerApi.getExplorerData()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The adapter needs data to build its binders, so it is made on the first
                    // load and refilled on later ones.
                    if (adapter == null) {
                        adapter = new ExplorerAdapter(getContext(), response.getData());
                        binding.recyclerView.setAdapter(adapter);
                    } else {
                        adapter.addAll(response.getData());
                    }
                    binding.swipeRefreshLayout.setRefreshing(false);
                }, e -> {
                    // On failure, only a log entry is written and the spinner stops; rows already
                    // in the adapter stay on screen.
                    Timber.e(e, "Failed to load explorer data.");
                    binding.swipeRefreshLayout.setRefreshing(false);
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the destroyed views; a new binding is made in the next
        // onCreateView.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        restoreScrollPosition();
    }

    @Override
    public void onPause() {
        super.onPause();

        stateScrollPosition();
    }

    @Override
    public void onGnbPageSelected() {
        // The first selection arrives after onViewCreated has already started a load, so it is
        // consumed without loading again.
        if (isInitialSelect) {
            // The initial load already happens in onViewCreated()
            isInitialSelect = false;
        } else {
            // Each later selection reloads, so returning to this page shows fresh data.
            loadExplorerData();
        }
    }

    @Override
    public void onGnbPageReselected() {

    }

    @Override
    public void onGnbPageUnselected() {
        // Captures the position when another navigation page is chosen, as well as in onPause.
        stateScrollPosition();
    }

    @Override
    public void onRefresh() {
        loadExplorerData();
    }

    public void stateScrollPosition() {
        // With no rows, this gives RecyclerView.NO_POSITION, findViewByPosition returns null, and
        // the offset falls back to 0. For example, row 5 with its top at -30 and paddingTop 0
        // stores index 5 and offset -30.
        positionIndex = layoutManager.findFirstVisibleItemPosition();
        View first = layoutManager.findViewByPosition(positionIndex);
        positionOffset = first == null ? 0 : first.getTop() - layoutManager.getPaddingTop();
    }

    public void restoreScrollPosition() {

        // Puts the saved row back at its saved offset; in the example above, row 5 is again drawn
        // 30 pixels above the top. Afterwards the index returns to 0, while the offset keeps its
        // last value.
        layoutManager.scrollToPositionWithOffset(positionIndex, positionOffset);

        positionIndex = 0;
    }

    @Override
    public void onGnbEditorTabClicked() {

    }
}
