/*
 * Shows user search results and a history of users picked from search, both built on the inherited
 * search fragment. A follow tap that needs login is parked: a PreLoginEvent with the follow-button
 * tag and a positive click stores its Bundle in followParams. That Bundle is saved and restored
 * across recreation, and onResume replays the follow once logged in. The inner results adapter
 * pages by calling search with its keyword and next page key. History rows come from the history
 * manager's user list and subject, and tapping a result or a history row adds that user to
 * history.
 */
package com.linecorp.lineblog.explorer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.UserBlogActivity;
import com.linecorp.lineblog.adapter.PaginatedAdapter;
import com.linecorp.lineblog.adapter.SearchHistoryAdapter;
import com.linecorp.lineblog.adapter.UserListAdapter;
import com.linecorp.lineblog.adapter.viewholder.UserViewHolder;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.PreLoginEvent;
import com.linecorp.lineblog.databinding.ListBlogUserCommonItemBinding;
import com.linecorp.lineblog.explorer.SearchHistoryManager;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.network.response.PaginatedListResponse;
import com.linecorp.lineblog.network.response.data.SearchData;
import com.linecorp.lineblog.view.FollowButton;
import com.trello.rxlifecycle4.android.FragmentEvent;

import icepick.Icepick;
import icepick.State;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

public class SearchUserListFragment extends SearchResultFragment<User, User>
        implements FollowButton.OnClickListener {

    /**
     * Pending follow request held between the login prompt and the next onResume; null when none
     * is waiting.
     */
    @State Bundle followParams;

    public static SearchUserListFragment newInstance() {
        return new SearchUserListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring here lets a follow parked before recreation survive until onResume replays it.
        Icepick.restoreInstanceState(this, savedInstanceState);

        RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .ofType(PreLoginEvent.class)
                .subscribe(preLoginEvent -> {
                    AlertDialogFragment.DialogEvent dialogEvent =
                            preLoginEvent.getDialogEvent();
                    String tag = preLoginEvent.getTag();
                    Bundle bundle = preLoginEvent.getBundle();
                    // If the user agreed to log in from the follow button, keep the bundle to send the follow request later.
                    if ("loginFromFollowButton".equals(tag) &&
                            dialogEvent.getAction() ==
                                    AlertDialogFragment.DialogEvent.Action.CLICK_POSITIVE) {
                        // Only the latest accepted prompt is kept; a newer one overwrites an
                        // earlier pending bundle.
                        this.followParams = bundle;
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The follow is replayed only when logged in, but followParams is cleared either way. If
        // the user resumes still logged out, the pending follow is dropped rather than retried on
        // a later resume.
        if (AccountManager.isLoggedIn() && followParams != null) {
            FollowButton.requestApiAfterLogin(this, followParams);
        }
        followParams = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        Icepick.saveInstanceState(this, outstate);
    }

    @Override
    protected PaginatedAdapter<User> createAdapter() {
        // The adapter pages through results itself through requestNext.
        return new SearchUserListAdapter();
    }

    @Override
    protected SearchHistoryAdapter<User> createHistoryAdapter() {
        // History rows use the manager's user history and subject and are drawn into
        // binding.historyView.
        return new UserSearchHistoryAdapter(getContext(), getSearchHistoryManager(),
                binding.historyView);
    }

    @Override
    protected Observable<PaginatedListResponse<SearchData<User>, User>> search(
            String keyword, String nextPageKey) {
        // The results adapter calls this with its current keyword and next page key for each page.
        return getSearchApi().searchUsers(keyword, nextPageKey);
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        // The parent sets up the empty view first; this only swaps in the user-specific icon.
        binding.noResultView.emptyIcon.setImageResource(R.drawable.icon_noresult_user);
    }

    @Override
    public void onClick(FollowButton followButton) {
        // The button performs its own click handling, given this fragment as host.
        followButton.executeClick(this);
    }

    /**
     * History adapter whose rows reuse the shared user item layout but hide the follow button.
     */
    private class UserSearchHistoryAdapter extends SearchHistoryAdapter<User> {

        private ImageLoader imageLoader;

        public UserSearchHistoryAdapter(Context context, SearchHistoryManager searchHistoryManager,
                RecyclerView recyclerView) {
            super(context, searchHistoryManager.getUserHistory(),
                    searchHistoryManager.getUserSubject(), recyclerView);
            // One image loader per adapter, built from the context passed in.
            imageLoader = new ImageLoader(Glide.with(context), context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ListBlogUserCommonItemBinding binding =
                    ListBlogUserCommonItemBinding.inflate(
                            LayoutInflater.from(parent.getContext()),
                            parent,
                            false
                    );
            LinearLayout root = binding.getRoot();
            return new UserViewHolder(root, binding);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            UserViewHolder viewHolder = (UserViewHolder) holder;
            User user = getItem(position);
            viewHolder.bind(imageLoader, user);
            // History rows never show the follow button; tapping them only opens the user's blog.
            viewHolder.binding.followBtn.setVisibility(View.GONE);

            viewHolder.itemView.setOnClickListener(view -> {
                // Re-adds the user to history, then opens the blog named by
                // user.getBlog().getName().
                getSearchHistoryManager().addUser(user);
                Context context = view.getContext();
                Intent intent = UserBlogActivity.newIntent(user.getBlog().getName());
                context.startActivity(intent);
            });
        }

        @Override
        protected boolean onCustomMenuItemClick(MenuItem menuItem, User user, int position) {
            // Only the delete item is handled and reported as consumed; any other item returns
            // false.
            if (menuItem.getItemId() == R.id.delete) {
                getSearchHistoryManager().removeUser(user);
                return true;
            }
            return false;
        }
    }

    /**
     * Results adapter that only loads forward, because requestRefreshing does nothing.
     */
    @SuppressWarnings("checkstyle:EmptyBlock")
    public class SearchUserListAdapter
            extends UserListAdapter implements SearchAdapter {

        private Disposable disposable;

        public SearchUserListAdapter() {
            super(SearchUserListFragment.this.getContext(), SearchUserListFragment.this);
            setAutoLoadingEnabled(true);
        }

        @Override
        protected void requestRefreshing() {}

        @Override
        protected void requestNext() {
            // Each page request ends at view destruction and passes through the error handler
            // before reaching the shared searchObserver on the main thread. Its Disposable is kept
            // so a keyword change can cancel it.
            SearchUserListFragment.this.search(keyword, nextPageKey)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler.handleError(SearchUserListFragment.this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(d -> disposable = d)
                    .subscribe(searchObserver);
        }

        @Override
        public void onKeywordChanged(String keyword) {
            // Disposes the last page request so results for the old keyword stop arriving; null
            // before any request.
            if (disposable != null) {
                disposable.dispose();
            }
        }

        @Override
        protected void onUserClick(View itemView, User user) {
            super.onUserClick(itemView, user);
            // Records the clicked user in search history after the inherited click handling.
            getSearchHistoryManager().addUser(user);
        }
    }
}
