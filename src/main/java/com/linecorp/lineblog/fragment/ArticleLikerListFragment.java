/*
 * Lists the users who liked one article, identified by the blog name and article ID in the
 * fragment arguments. The adapter's refresh asks for the first page with a null page key, and its
 * next-page request passes the adapter's nextPageKey. Both deliver results on the main thread to
 * the inherited start, success and failure callbacks, and both stop at view destruction.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.FullRefreshableAdapter;
import com.linecorp.lineblog.adapter.UserListAdapter;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.LikeApi;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ArticleLikerListFragment extends FollowableItemListFragment<User> {

    private static final String ARG_BLOG_NAME = "blogName";
    private static final String ARG_ARTICLE_ID = "articleId";

    private String blogName;
    private long articleId;

    /**
     * Taken from the app-wide Retrofit manager when the fragment is constructed.
     */
    private LikeApi likeApi = LineBlogApp.getRetrofitManager().getApi(LikeApi.class);

    /**
     * onViewCreated reads both keys back from the arguments, so the fragment should be created
     * through this method.
     */
    public static ArticleLikerListFragment newInstance(String blogName, long articleId) {
        ArticleLikerListFragment fragment = new ArticleLikerListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BLOG_NAME, blogName);
        args.putLong(ARG_ARTICLE_ID, articleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read on every view creation, so the values come back from the arguments after recreation
        // too.
        Bundle args = getArguments();
        blogName = args.getString(ARG_BLOG_NAME);
        articleId = args.getLong(ARG_ARTICLE_ID);
    }

    @Override
    protected void initEmptyView() {
        emptyMessage.setText(R.string.like_empty_text);
    }

    @Override
    protected FullRefreshableAdapter<User> createAdapter() {
        return new UserListAdapter(getContext(), this) {
            @Override
            protected void requestRefreshing() {
                onStartRefreshing();
                // A null page key requests the first page; the results go to the refresh
                // callbacks.
                likeApi.getLikers(blogName, articleId, null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .compose(ErrorHandler.handleError(ArticleLikerListFragment.this))
                        .subscribe((response) -> onSuccessRefreshing(response),
                                (throwable) -> onFailureRefreshing(throwable));
            }

            @Override
            protected void requestNext() {
                onStartLoading();
                // Uses the adapter's nextPageKey, so the same blog and article are paged forward.
                likeApi.getLikers(blogName, articleId, nextPageKey)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .compose(ErrorHandler.handleError(ArticleLikerListFragment.this))
                        .subscribe((response) -> onSuccessLoading(response),
                                (throwable) -> onFailureLoading(throwable));
            }
        };
    }
}
