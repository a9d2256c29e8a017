/*
 * Shows the followers of one blog as a paged user list. newInstance stores the blog name in the
 * arguments, onCreate gets the FollowApi client, and onViewCreated reads the name back. The
 * adapter's requestRefreshing and requestNext then fetch pages and pass the results to the base
 * class's start, success and failure callbacks on the main thread. Every request is added to
 * disposables, which onDestroy disposes, and each request also ends when the view is destroyed.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.View;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.FullRefreshableAdapter;
import com.linecorp.lineblog.adapter.UserListAdapter;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.FollowApi;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import timber.log.Timber;

public class FollowerListFragment extends FollowableItemListFragment<User> {

    /**
     * Argument key written by newInstance and read by onViewCreated; both must use the same value.
     */
    private static final String ARG_BLOG_NAME = "blogName";
    private FollowApi followApi;
    /**
     * Collects every follower request so onDestroy can cancel any still pending.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stays null until onViewCreated runs, so a request made before then would ask for a null blog
     * name.
     */
    private String blogName;

    /**
     * 指定したブログのフォロワー一覧が表示される、フォロワー一覧画面を構成するインスタンスを生成する。
     *
     * @param blogName 一覧表示対象となるブログ
     * @return インスタンス
     */
    public static FollowerListFragment newInstance(String blogName) {
        FollowerListFragment fragment = new FollowerListFragment();
        Bundle params = new Bundle();
        params.putString(ARG_BLOG_NAME, blogName);
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        followApi = LineBlogApp.getRetrofitManager().getApi(FollowApi.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is null if the fragment was created without newInstance, and this call
        // would then throw a NullPointerException.
        blogName = getArguments().getString(ARG_BLOG_NAME);
    }

    @Override
    public void onDestroy() {
        // Disposed before super.onDestroy so pending requests stop calling back. A
        // CompositeDisposable that is already disposed also disposes anything added to it later.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void initEmptyView() {
        emptyIcon.setImageResource(R.drawable.icon_noresult_user);
        emptyIcon.setVisibility(View.VISIBLE);
        emptyMessage.setText(R.string.follower_empty_text);
    }

    @Override
    protected FullRefreshableAdapter<User> createAdapter() {
        return new UserListAdapter(getContext(), this) {
            @Override
            protected void requestRefreshing() {
                onStartRefreshing();
                // A null page key asks for the first page. ErrorHandler is applied before
                // observeOn, so the success and failure callbacks run on the main thread, where
                // they update the list.
                disposables.add(followApi.getFollowers(blogName, null)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .compose(ErrorHandler.handleError(FollowerListFragment.this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(FollowerListFragment.this::onSuccessRefreshing,
                                e -> {
                                    Timber.e(e, "Failed requestRefreshing FollowerListFragment.");
                                    onFailureRefreshing(e);
                                }
                        )
                );
            }

            @Override
            protected void requestNext() {
                onStartLoading();
                disposables.add(followApi.getFollowers(blogName, nextPageKey)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .compose(ErrorHandler.handleError(FollowerListFragment.this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                                    // A response marked as failed is thrown as an exception. The
                                    // subscriber sends exceptions thrown in onNext to the error
                                    // consumer, so the failure ends in onFailureLoading and is
                                    // never appended.
                                    if (response.isFailure()) {
                                        throw new RuntimeException("Failed to get data. status: " + response.getStatus());
                                    }
                                    onSuccessLoading(response);
                                },
                                e -> {
                                    Timber.e(e, "Failed requestNext FollowerListFragment.");
                                    onFailureLoading(e);
                                }
                        )
                );
            }
        };
    }

}
