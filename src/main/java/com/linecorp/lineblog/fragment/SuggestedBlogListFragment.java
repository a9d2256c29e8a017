/*
 * Shows suggested blogs with follow buttons, using the shared blog list adapter. The adapter
 * fetches the first page with a null key and later pages with nextPageKey through
 * SuggestApi.getSuggestedBlogs. It hands the results to the fragment's refresh and loading
 * callbacks, which are bound to the view's lifetime. The fragment acts as the follow button
 * listener, and an empty result shows a dedicated icon and message.
 */
package com.linecorp.lineblog.fragment;

import android.content.Context;
import android.view.View;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.BlogListAdapter;
import com.linecorp.lineblog.adapter.FullRefreshableAdapter;
import com.linecorp.lineblog.model.SuggestedBlog;
import com.linecorp.lineblog.network.api.SuggestApi;
import com.linecorp.lineblog.view.FollowButton;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class SuggestedBlogListFragment extends FollowableItemListFragment<SuggestedBlog> {

    public static SuggestedBlogListFragment newInstance() {
        return new SuggestedBlogListFragment();
    }

    /**
     * createAdapter passes this fragment as the listener, so row follow buttons call here and the
     * button handles the click with the current activity.
     */
    @Override
    public void onClick(FollowButton followButton) {
        followButton.executeClick(getActivity());
    }

    @Override
    protected FullRefreshableAdapter createAdapter() {
        return new SuggestedBlogListAdapter(getContext(), this);
    }

    @Override
    protected void initEmptyView() {
        emptyIcon.setImageResource(R.drawable.icon_noresult_user);
        emptyIcon.setVisibility(View.VISIBLE);
        emptyMessage.setText(R.string.suggested_users_empty_text);
    }

    public class SuggestedBlogListAdapter extends BlogListAdapter {

        /**
         * Each adapter instance fetches its own API handle when it is constructed.
         */
        private SuggestApi suggestApi = LineBlogApp.getRetrofitManager().getApi(SuggestApi.class);

        public SuggestedBlogListAdapter(Context context, FollowButton.OnClickListener onClickListener) {
            super(context, onClickListener);
        }

        @Override
        protected void requestRefreshing() {
            // onStartRefreshing is called before the request, and errors are logged before being
            // passed to onFailureRefreshing.
            SuggestedBlogListFragment.this.onStartRefreshing();
            suggestApi.getSuggestedBlogs(null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(SuggestedBlogListFragment.this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(
                            SuggestedBlogListFragment.this::onSuccessRefreshing,
                            error -> {
                                Timber.e(error, "Failed to get suggested blogs");
                                SuggestedBlogListFragment.this.onFailureRefreshing(error);
                            });
        }

        @Override
        protected void requestNext() {
            // Loading is marked as started before the next page request goes out. The results end
            // in onSuccessLoading, or in onFailureLoading after logging.
            SuggestedBlogListFragment.this.onStartLoading();
            suggestApi.getSuggestedBlogs(nextPageKey)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(SuggestedBlogListFragment.this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(
                            SuggestedBlogListFragment.this::onSuccessLoading,
                            error -> {
                                Timber.e(error, "Failed to get suggested blogs");
                                SuggestedBlogListFragment.this.onFailureLoading(error);
                            });
        }
    }

}
