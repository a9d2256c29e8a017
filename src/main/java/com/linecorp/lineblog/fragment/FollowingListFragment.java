/*
 * Shows the blogs that one blog follows as a paged blog list. newInstance puts the blog name in
 * the arguments, onCreate gets FollowApi, and onViewCreated reads the name. The adapter's refresh
 * and next-page requests call getFollowings and route the results to the base class callbacks on
 * the main thread. Requests are collected in disposables and disposed in onDestroy, and each one
 * also ends when the view is destroyed.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.View;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.BlogListAdapter;
import com.linecorp.lineblog.adapter.FullRefreshableAdapter;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.FollowApi;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class FollowingListFragment extends FollowableItemListFragment<Blog> {

    /**
     * Key shared by newInstance and onViewCreated for the stored blog name.
     */
    private static final String ARG_BLOG_NAME = "blogName";
    private FollowApi followApi;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until onViewCreated, and read by both adapter requests.
     */
    private String blogName;

    /**
     * 指定したブログのフォロー一覧が表示される、フォロー一覧を構成するインスタンスを生成する。
     *
     * @param blogName 一覧表示対象となるブログ
     * @return インスタンス
     */
    public static FollowingListFragment newInstance(String blogName) {
        FollowingListFragment fragment = new FollowingListFragment();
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
        // This throws if the fragment was built without arguments, because getArguments() is then
        // null.
        blogName = getArguments().getString(ARG_BLOG_NAME);
    }

    @Override
    public void onDestroy() {
        // Cancels requests still in flight before the fragment goes away. Adding to the composite
        // after this point disposes the new request at once.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void initEmptyView() {
        emptyIcon.setImageResource(R.drawable.icon_noresult_user);
        emptyIcon.setVisibility(View.VISIBLE);
        emptyMessage.setText(R.string.following_empty_text);
    }

    @Override
    protected FullRefreshableAdapter<Blog> createAdapter() {
        return new BlogListAdapter(getContext(), this) {
            @Override
            protected void requestRefreshing() {
                onStartRefreshing();
                // The null page key restarts from the first page. Errors go straight to
                // onFailureRefreshing and are not logged.
                disposables.add(followApi.getFollowings(blogName, null)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .compose(ErrorHandler.handleError(FollowingListFragment.this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(FollowingListFragment.this::onSuccessRefreshing,
                                FollowingListFragment.this::onFailureRefreshing
                        )
                );
            }

            @Override
            protected void requestNext() {
                onStartLoading();
                // nextPageKey comes from the adapter. The response goes to onSuccessLoading
                // without a status check.
                disposables.add(followApi.getFollowings(blogName, nextPageKey)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .compose(ErrorHandler.handleError(FollowingListFragment.this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(FollowingListFragment.this::onSuccessLoading,
                                FollowingListFragment.this::onFailureLoading
                        )
                );
            }
        };
    }

}
