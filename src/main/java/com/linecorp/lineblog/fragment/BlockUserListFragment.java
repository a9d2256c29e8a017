/*
 * Lists the users blocked by the account, paged through BlockApi, with a checked block button on
 * each row. Rows from every loaded or refreshed page are marked blocked in memory. While its
 * adapter is attached to a RecyclerView, it listens to RxBus for BlockEvents and updates matching
 * rows, so the button state follows the outcome of each block or unblock request.
 */
package com.linecorp.lineblog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.FullRefreshableAdapter;
import com.linecorp.lineblog.adapter.UserListAdapter;
import com.linecorp.lineblog.adapter.viewholder.UserViewHolder;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.BlockEvent;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.BlockApi;
import com.linecorp.lineblog.network.response.PaginatedListResponse;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import timber.log.Timber;

public class BlockUserListFragment extends PaginatedRecyclerViewFragment<User> {

    private BlockApi blockApi;

    /**
     * The RxBus subscription, created when the adapter is attached and disposed when it is
     * detached.
     */
    private Disposable disposable;

    public static BlockUserListFragment newInstance() {
        return new BlockUserListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API is created in onCreate, before the adapter can issue any request.
        blockApi = LineBlogApp.getRetrofitManager().getApi(BlockApi.class);

    }

    @Override
    protected void initEmptyView() {
        emptyIcon.setImageResource(R.drawable.icon_noresult_user);
        emptyIcon.setVisibility(View.VISIBLE);
        emptyMessage.setText(R.string.settings_manage_block_users_empty_text);
    }

    @Override
    protected void onSuccessLoading(PaginatedListResponse<?, User> response) {
        super.onSuccessLoading(response);
        setAllUsersBlocked(response.getData().getRows());
    }

    @Override
    protected void onSuccessRefreshing(PaginatedListResponse<?, User> response) {
        super.onSuccessRefreshing(response);
        setAllUsersBlocked(response.getData().getRows());
    }

    /**
     * Changes the User objects themselves, which are the same objects the adapter binds, so the
     * flags show on the next bind.
     */
    private void setAllUsersBlocked(List<User> users) {
        for (User user : users) {
            user.setBlocked(true);
        }
    }

    @Override
    protected FullRefreshableAdapter<User> createAdapter() {
        return new BlockUserListAdapter(getContext());
    }

    public class BlockUserListAdapter extends UserListAdapter {

        public BlockUserListAdapter(Context context) {
            super(context);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // A new subscription is made on every attach. The field then holds only the latest
            // one, which the next detach disposes.
            disposable = RxBus.toObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .ofType(BlockEvent.class)
                    .subscribe(
                            event -> onReceive(event),
                            e -> {
                            }
                    );
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            if (disposable != null) {
                disposable.dispose();
            }
        }

        @Override
        protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
            super.onBindBasicItemView(holder, position);

            UserViewHolder userViewHolder = (UserViewHolder) holder;
            User user = getBasicItem(position);
            // The button receives the user and its current blocked flag, so it shows the state set
            // in onReceive or at load time.
            userViewHolder.binding.blockBtn.setUser(user);
            userViewHolder.binding.blockBtn.setChecked(user.isBlocked());
            userViewHolder.binding.blockBtn.setVisibility(View.VISIBLE);
        }

        @Override
        protected void requestRefreshing() {
            onStartRefreshing();
            // A null page key fetches the first page. Errors are logged before the base class is
            // told the refresh failed.
            blockApi.getBlockUsers(null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler.handleError(BlockUserListFragment.this))
                    .subscribe(
                            response -> onSuccessRefreshing(response),
                            e -> {
                                Timber.e(e, "Failed Block user requestRefreshing");
                                onFailureRefreshing(e);
                            }
                    );
        }

        @Override
        protected void requestNext() {
            onStartLoading();
            // nextPageKey continues from the last page loaded.
            blockApi.getBlockUsers(nextPageKey)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler.handleError(BlockUserListFragment.this))
                    .subscribe(
                            response -> onSuccessLoading(response),
                            e -> {
                                Timber.e(e, "Failed requestNext BlockUserListFragment");
                                onFailureLoading(e);
                            }
                    );
        }

        /**
         * Matches rows to the event's user with equals and updates every match, including
         * duplicates. On success, the row takes the event user's blocked flag. On failure, it
         * takes the opposite flag, which reverts the attempted change. For example, a failed
         * unblock whose event user has blocked=false sets the row back to blocked=true.
         */
        private synchronized void onReceive(BlockEvent event) {
            User eventUser = event.getUser();

            int count = basicItems.size();
            for (int i = 0; i < count; i++) {
                User user = basicItems.get(i);
                if (eventUser.equals(user)) {
                    if (event.isSuccess()) {
                        user.setBlocked(eventUser.isBlocked());
                    } else {
                        user.setBlocked(!eventUser.isBlocked());
                    }
                    // The index inside basicItems is converted to the adapter position before the
                    // row is redrawn.
                    notifyItemChanged(getAbsolutePosition(i));
                }
            }
        }

    }

}
