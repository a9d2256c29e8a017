/*
 * Lists the articles that reblogged one article, identified by a blog name and an article id,
 * using the list machinery inherited from ArticleListFragment. newInstance stores the layout id
 * and the reblog target in the arguments. onCreate gets the API client, and onViewCreated copies
 * the blog name and id into fields. The inner adapter reads those fields: requestNext continues
 * from the adapter's nextPageKey and requestRefreshing restarts with a null key.
 * requestInitialData hands the first fetch to the adapter, and the empty state shows a reblog icon
 * and message.
 */
package com.linecorp.lineblog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.ArticleListAdapter;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.ArticleApi;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * A fragment to show the reblog list (The articles which reblogged the original article)
 */
public class ReblogListFragment extends ArticleListFragment {
    /**
     * Argument keys shared by newInstance, which writes them, and onViewCreated, which reads them.
     */
    private static final String INTENT_PARAM_BLOG_NAME = "blogName";
    private static final String INTENT_PARAM_ARTICLE_ID = "articleId";

    private String blogName;
    private long articleId;

    private ArticleApi articleApi;

    /**
     * Assigned by the generated view binder and set back to null when it unbinds.
     */
    @BindView(R.id.empty_icon)
    ImageView emptyIcon;

    @BindView(R.id.empty_message)
    TextView emptyMessage;

    public ReblogListFragment() {}

    public static ReblogListFragment newInstance(final String blogName, final long articleId) {
        ReblogListFragment fragment = new ReblogListFragment();
        Bundle args = new Bundle();
        // The list layout is passed under the key "layoutId" together with the reblog target.
        args.putInt("layoutId", R.layout.simple_article_list);
        args.putString(INTENT_PARAM_BLOG_NAME, blogName);
        args.putLong(INTENT_PARAM_ARTICLE_ID, articleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleApi = LineBlogApp.getRetrofitManager().getApi(ArticleApi.class);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // swipeRefreshLayout is inherited and only usable after super.onCreateView has built the
        // view, so the background is set afterwards.
        swipeRefreshLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_comment_reblog_bg));
        return view;
    }

    @Override
    protected ArticleListAdapter createAdapter() {
        return new ArticleReblogListAdapter(getContext());
    }

    @Override
    protected void initArticleList() {
        // A plain vertical list; auto-loading and the click listener are set on the adapter before
        // it is attached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        articleList.setLayoutManager(layoutManager);

        adapter.setAutoLoadingEnabled(true);
        adapter.setItemClickListener(this);
        articleList.setAdapter(adapter);
    }

    @Override
    protected void initEmptyView() {
        // The icon is set before it is made visible, so the empty state never shows a blank image.
        emptyIcon.setImageResource(R.drawable.list_reblog);
        emptyIcon.setVisibility(View.VISIBLE);
        emptyMessage.setText(R.string.reblog_empty_text);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // The adapter's requests read these fields, so they must be set before its first request
        // goes out.
        blogName = args.getString(INTENT_PARAM_BLOG_NAME);
        articleId = args.getLong(INTENT_PARAM_ARTICLE_ID);
    }

    @Override
    protected void requestInitialData() {
        // The first page is loaded through the adapter rather than requested here.
        adapter.load();
    }

    public class ArticleReblogListAdapter extends ArticleListAdapter {

        ArticleReblogListAdapter(Context context) {
            super(context);
        }

        @Override
        protected void requestNext() {
            onStartLoading();
            // The blog name and article id select the original article; nextPageKey continues the
            // list.
            articleApi.getReblogList(blogName, articleId, nextPageKey)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(ReblogListFragment.this))
                .subscribe(res -> onSuccessLoading(res), t -> {
                    Timber.e(t, "Failed to load reblog list.");
                    onFailureLoading(t);
                });
        }

        @Override
        protected void requestRefreshing() {
            onStartRefreshing();
            // A null page key fetches the reblog list from its start.
            articleApi.getReblogList(blogName, articleId, null)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(ReblogListFragment.this))
                .subscribe(res -> onSuccessRefreshing(res), t -> {
                    Timber.e(t, "Failed to refresh reblog list.");
                    onFailureRefreshing(t);
                });
        }

        @Override
        protected @LayoutRes int getArticleViewId() {
            return R.layout.list_reblog_item;
        }
    }
}
