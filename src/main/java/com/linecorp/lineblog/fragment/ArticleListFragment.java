/*
 * Base for fragments showing a paged, pull-to-refresh article list in a layout chosen by the
 * layoutId argument. Subclasses supply the adapter, the empty-view setup and requestInitialData,
 * and report through the loading and refreshing callbacks. Those callbacks toggle the progress,
 * empty and error views and stamp lastLoadedTime. A like tap that needs login is parked in
 * likeParams from a PreLoginEvent, and onResume replays it on a logged-out to logged-in change.
 * lastLoadedTime, isLoggedIn and likeParams are saved with Icepick, so recreation neither reloads
 * from scratch nor loses the pending like.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.ArticleListAdapter;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.PreLoginEvent;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.listener.ArticleClickListener;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.network.response.PaginatedListResponse;
import com.linecorp.lineblog.view.LikeButton;
import com.linecorp.lineblog.view.VerticalOffsetDivider;

import icepick.Icepick;
import icepick.State;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public abstract class ArticleListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, ArticleListAdapter.ItemClickListener {

    protected static final String ARG_LAYOUT_ID = "layoutId";

    protected ArticleListAdapter adapter;

    /**
     * Zero means nothing has loaded yet; after any result it holds SystemClock.elapsedRealtime in
     * milliseconds.
     */
    @State protected long lastLoadedTime = 0;
    /**
     * Login state last seen, compared in onResume to detect a new login.
     */
    @State boolean isLoggedIn = false;
    @State Bundle likeParams;

    @BindView(R.id.article_list) protected RecyclerView articleList;
    @BindView(R.id.progress) protected ProgressBar progressBar;
    @BindView(R.id.swipe_refresh_layout) protected SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.error_view) protected View errorView;
    @BindView(R.id.empty_view) protected View emptyView;

    private Unbinder unbinder;
    private ArticleClickListener articleListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start records the current login state. After recreation the saved value is used,
        // so a login made in between still counts as a change in onResume.
        if (savedInstanceState == null) {
            isLoggedIn = AccountManager.isLoggedIn();
        } else {
            Icepick.restoreInstanceState(this, savedInstanceState);
        }
        articleListener = new ArticleClickListener(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The layout must come from the arguments; a missing key fails immediately.
        if (!args.containsKey(ARG_LAYOUT_ID)) {
            throw new IllegalStateException("layoutId is not found.");
        }
        View view = inflater.inflate(args.getInt(ARG_LAYOUT_ID), container, false);
        // Binding must come before the listener and adapter setup below, which use the bound
        // views.
        unbinder = ButterKnife.bind(this, view);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The adapter must exist before initArticleList and initEmptyView, which both use it.
        adapter = createAdapter();
        initArticleList();
        initEmptyView();

        // After recreation the adapter is new and empty, and lastLoadedTime is nonzero once a
        // load has finished, so onStart will not load. Refreshing here refills the list.
        if (lastLoadedTime != 0) {
            adapter.refresh();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after every stop, but only loads while nothing has loaded, so data
        // kept across a stop is not fetched again.
        if (lastLoadedTime == 0) {
            autoLoad();
        }

        // Registered on each start; bindToLifecycle from onStart ends it at onStop, so one
        // listener is active per start.
        disposablesStartStop.add(RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .ofType(PreLoginEvent.class)
                .subscribe(preLoginEvent -> {
                    AlertDialogFragment.DialogEvent dialogEvent =
                            preLoginEvent.getDialogEvent();
                    String tag = preLoginEvent.getTag();
                    Bundle bundle = preLoginEvent.getBundle();

                    // Only a positive answer to the prompt raised by a like button stores the
                    // bundle.
                    if (dialogEvent.getAction() == AlertDialogFragment.DialogEvent.Action.CLICK_POSITIVE
                            && "loginFromLikeButton".equals(tag)) {
                        likeParams = bundle;
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The local value shadows the field so the two can be compared.
        boolean isLoggedIn = AccountManager.isLoggedIn();
        if (isLoggedIn != this.isLoggedIn) {
            this.isLoggedIn = isLoggedIn;
            // Only the logged-out to logged-in change resumes the like; a logout just updates the
            // flag.
            if (isLoggedIn) onLoggedIn();
        }

        // While logged out no like stays pending, so it cannot fire on a later, unrelated login.
        if (!isLoggedIn) clearPendingAction();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        Icepick.saveInstanceState(this, outstate);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; the unbinder throws if called a second time.
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        adapter.refresh();
    }

    protected abstract void initEmptyView();

    protected abstract void requestInitialData();

    protected abstract ArticleListAdapter createAdapter();

    @Override
    public void onArticleItemClick(String blogName, long articleId) {
        articleListener.onArticleItemClick(blogName, articleId);
    }

    @Override
    public void onClick(LikeButton likeBtn) {
        likeBtn.executeClick(this);
    }

    @Override
    public void onBlogLinkClick(String blogName) {
        // Ignores empty blog names, and does nothing when this fragment is a UserBlogFragment.
        if (!TextUtils.isEmpty(blogName) && !(this instanceof UserBlogFragment)) {
            articleListener.onBlogLinkClick(blogName);
        }
    }

    @Override
    public void onCommentBtnClick(String blogName, long articleId) {
        articleListener.onCommentBtnClick(blogName, articleId);
    }

    /**
     * Called by onStart only while lastLoadedTime is 0; subclasses can override what happens then.
     */
    protected void autoLoad() {
        loadData();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.error_view)
    protected void onErrorViewClick() {
        loadData();
    }

    /**
     * Shows the loading state first; the subclass's request must then call onSuccessLoading or
     * onFailureLoading, which restore the swipe layout.
     */
    protected void loadData() {
        onStartLoading();
        requestInitialData();
    }

    protected void initArticleList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        articleList.setLayoutManager(layoutManager);
        adapter.setAutoLoadingEnabled(true);
        adapter.setItemClickListener(this);
        articleList.setAdapter(adapter);

        VerticalOffsetDivider verticalOffsetDivider = new VerticalOffsetDivider(
                getResources().getDimensionPixelSize(R.dimen.list_item_divider_height));
        articleList.addItemDecoration(verticalOffsetDivider);
    }

    protected void onStartLoading() {
        swipeRefreshLayout.setEnabled(false);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // The spinner shows only over an empty list, so items already shown stay visible.
        if (adapter.isEmpty()) progressBar.setVisibility(View.VISIBLE);
    }

    protected void onSuccessLoading(PaginatedListResponse<?, Article> response) {
        adapter.notifyLoadSuccess(response);
        updateLayoutForResult(true);
    }

    protected void onFailureLoading(Throwable throwable) {
        Timber.e(throwable, "Failed to load data.");
        adapter.notifyLoadFailure();
        updateLayoutForResult(false);
    }

    protected void onStartRefreshing() {
        swipeRefreshLayout.setEnabled(false);
        if (adapter.isEmpty()) progressBar.setVisibility(View.VISIBLE);
    }

    protected void onSuccessRefreshing(PaginatedListResponse<?, Article> response) {
        adapter.notifyRefreshSuccess(response);
        // Jumps to the top so the refreshed first page is what the user sees.
        articleList.scrollToPosition(0);
        updateLayoutForResult(true);
    }

    protected void onFailureRefreshing(Throwable throwable) {
        Timber.e(throwable, "Failed to refresh data.");
        adapter.notifyRefreshFailure();
        updateLayoutForResult(false);
    }

    protected void updateLayoutForResult(boolean success) {
        // A result that arrives after the view is gone touches no views and leaves lastLoadedTime
        // unchanged.
        if (getView() == null) return;
        if (success) {
            if (adapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            errorView.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
        } else if (adapter.isEmpty()) {
            errorView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        // Stamped on success and failure alike. After a failed first load lastLoadedTime is
        // nonzero, so onStart skips autoLoad and reloading waits for a tap on the error view.
        updateLastLoadedTime();
    }

    protected void updateLastLoadedTime() {
        lastLoadedTime = SystemClock.elapsedRealtime();
    }

    protected void onLoggedIn() {
        resumePendingActionIfExists();
    }

    protected void resumePendingActionIfExists() {
        if (hasPendingAction()) {
            resumePendingAction();
            // Cleared right after resuming so the like request is sent once.
            clearPendingAction();
        }
    }

    protected boolean hasPendingAction() {
        return likeParams != null;
    }

    protected void resumePendingAction() {
        if (likeParams != null) {
            // resume request after login.
            LikeButton.requestApiAfterLogin(ArticleListFragment.this, likeParams);
        }
    }

    protected void clearPendingAction() {
        likeParams = null;
    }
}
