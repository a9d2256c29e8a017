/*
 * Runs the notification tab on top of the paginated list base class. NotificationAdapter loads
 * pages from NotificationApi, while the fragment keeps the unread count in UserStore, the app icon
 * badge and the MainActivity tab badge in step. Three paths feed this: tab selection, onStart and
 * push events sent through RxBus. When the tab is visible, each path refreshes the list and clears
 * the count; otherwise it only fetches the count. Requests are bound to DESTROY_VIEW, those three
 * paths check the login state first, and showAuthenticatedScreen and showGuestScreen switch
 * between the two states.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.UriLoaderActivity;
import com.linecorp.lineblog.adapter.FullRefreshableAdapter;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.NotificationEvent;
import com.linecorp.lineblog.databinding.ListNotificationItemBinding;
import com.linecorp.lineblog.model.Notification;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.network.api.NotificationApi;
import com.linecorp.lineblog.store.UserStore;
import com.linecorp.lineblog.util.AppIconBadgeUtil;
import com.linecorp.lineblog.util.TimeUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * The notification tab: a paged list of the user's notifications. A row opens its link. The tab
 * badge follows the unread count, which is cleared while the tab is shown. Guests get no list.
 */
public class NotificationFragment extends PaginatedRecyclerViewFragment<Notification>
        implements MainActivity.GnbSelectListener, MainActivity.AuthenticationRequired, TrackingScreen {

    private NotificationApi notificationApi;

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate rather than with the view, so one API instance serves the fragment
        // across view recreations.
        notificationApi = LineBlogApp.getRetrofitManager().getApi(NotificationApi.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A push message arrived: the list is stale and the unread count has changed.
        RxBus.toObservable()
                .ofType(NotificationEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(event -> {
                    // Events arrive on the sender's thread, hence the observeOn(mainThread) above
                    // before the adapter is touched. The subscription ends at DESTROY_VIEW, so a
                    // new view does not add a second one. Guests ignore the event.
                    if (!AccountManager.isLoggedIn()) {
                        return;
                    }
                    // Visible tab: reload and mark read at once. Hidden tab: only fetch the count,
                    // so the badge can show.
                    if (isTabSelected()) {
                        adapter.refresh();
                        clearUnreadCount();
                    } else {
                        requestUnreadCount();
                    }
                }, e -> Timber.e(e, "Failed to receive notification event"));
    }

    /**
     * The pager keeps this page started while another tab is shown, so the badge is brought up to
     * date here rather than in onResume.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Guests have no count to show, so nothing runs.
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        if (isTabSelected()) {
            onGnbPageSelected();
        } else {
            requestUnreadCount();
        }
    }

    @Override
    protected void initEmptyView() {
        // The empty state shows only text. A guest sees a service message instead of the
        // empty-list text.
        emptyIcon.setVisibility(View.GONE);
        if (AccountManager.isLoggedIn()) {
            emptyMessage.setText(R.string.notification_empty_text);
        } else {
            emptyMessage.setText(R.string.service_terminated_limited);
        }
    }

    @Override
    protected FullRefreshableAdapter<Notification> createAdapter() {
        return new NotificationAdapter();
    }

    @Override
    public void onGnbPageSelected() {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        // Unread notifications are new items, so the list is loaded again when the tab is shown;
        // it is first loaded then too, since the server marks listed notifications as read.
        if (adapter != null && (adapter.isEmpty() || UserStore.getInstance().hasUnreadNotification())) {
            adapter.refresh();
        }
        // Runs even when no refresh was needed, so for a logged-in user each selection of the tab
        // clears the stored count, the app icon badge and the tab badge.
        clearUnreadCount();
    }

    @Override
    public void onGnbPageUnselected() {
    }

    @Override
    public void onGnbPageReselected() {
        // canScrollVertically(-1) is true only when the list is not already at the top, so a
        // reselect at the top does nothing.
        if (recyclerView != null && recyclerView.canScrollVertically(-1)) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onGnbEditorTabClicked() {
    }

    @Override
    public void showAuthenticatedScreen() {
        // Returns early without a view, since the empty view and the pull-to-refresh layout belong
        // to it.
        if (getView() == null) {
            return;
        }
        initEmptyView();
        // Pull to refresh is switched off for guests, so it is restored from pullToRefreshEnabled
        // before the first logged-in load.
        pullToRefreshLayout.setEnabled(pullToRefreshEnabled);
        adapter.refresh();
        requestUnreadCount();
    }

    @Override
    public void showGuestScreen() {
        // The previous account's notifications and badge go away even without a view.
        UserStore.getInstance().clearUnreadNotificationCount();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).clearBadge(MainActivity.Tab.NOTIFICATION);
        }
        if (adapter != null) {
            adapter.removeAll();
        }

        if (getView() == null) {
            return;
        }
        initEmptyView();
        // Passing true updates the layout as for a successful load rather than an error.
        updateLayoutForResult(true);
        pullToRefreshLayout.setEnabled(false);
    }

    @Override
    protected void updateLayoutForResult(boolean success) {
        super.updateLayoutForResult(success);

        // Guests cannot pull to refresh.
        if (getView() != null && !AccountManager.isLoggedIn()) {
            pullToRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public Screen getScreen() {
        return Screen.NOTIFICATION;
    }

    private boolean isTabSelected() {
        // False when the fragment has no activity or the host is not MainActivity, since
        // instanceof is false for null. Callers then treat the tab as hidden.
        return getActivity() instanceof MainActivity &&
                ((MainActivity) getActivity()).getCurrentPage() == MainActivity.Page.NOTIFICATION;
    }

    private void requestUnreadCount() {
        // Example: a response with unreadCount 3 while another tab is shown stores 3, sets the app
        // icon count to 3, and shows the tab badge if UserStore then reports unread notifications.
        notificationApi.getUnreadCount()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this, 0, ErrorHandler.ErrorViewType.SILENT))
                .subscribe(response -> {
                    int count = response.getData().getUnreadCount();
                    UserStore.getInstance().setUnreadNotificationCount(count);
                    AppIconBadgeUtil.updateCount(count);
                    updateBadge();
                }, e -> Timber.e(e, "Failed to get unread notification count"));
    }

    private void clearUnreadCount() {
        // The store is cleared first because updateBadge decides from it.
        UserStore.getInstance().clearUnreadNotificationCount();
        AppIconBadgeUtil.clearCount();
        updateBadge();
    }

    private void updateBadge() {
        if (!(getActivity() instanceof MainActivity)) {
            return;
        }
        MainActivity activity = (MainActivity) getActivity();
        // The tab badge shows only for unread notifications on a hidden tab. On the notification
        // tab itself it is always cleared.
        if (UserStore.getInstance().hasUnreadNotification() && !isTabSelected()) {
            activity.showBadge(MainActivity.Tab.NOTIFICATION);
        } else {
            activity.clearBadge(MainActivity.Tab.NOTIFICATION);
        }
    }

    private void openLink(Notification notification) {
        // With no activity there is nothing to start from, and an empty link has nowhere to go, so
        // such rows ignore clicks.
        if (getActivity() == null || TextUtils.isEmpty(notification.getLink())) {
            return;
        }
        startActivity(UriLoaderActivity.newIntent(notification.getLink(), MainActivity.Page.NOTIFICATION));
    }

    /**
     * Holds one row's binding; bind fills it from a Notification each time the row is reused.
     */
    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        final ListNotificationItemBinding binding;

        NotificationViewHolder(ListNotificationItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(ImageLoader imageLoader, Notification notification) {
            imageLoader.loadProfileCircleImage(notification.getIcon()).into(binding.notificationIcon);
            binding.notificationTextMain.setText(notification.getMainText());
            binding.notificationTextSub.setText(notification.getSubText());
            // An empty sub text hides its view entirely, so the row takes no space for it.
            binding.notificationTextSub.setVisibility(
                    TextUtils.isEmpty(notification.getSubText()) ? View.GONE : View.VISIBLE);
            binding.notificationTimestamp.setText(TimeUtil.formatUnixTimestamp(notification.getTimestamp()));
            // Unread rows are marked through the activated state, for the row background.
            itemView.setActivated(notification.isNew());
        }
    }

    /**
     * Inner rather than static, so it can call the fragment's openLink, isTabSelected and
     * updateLayoutForResult and share its notificationApi.
     */
    public class NotificationAdapter extends FullRefreshableAdapter<Notification> {

        private final ImageLoader imageLoader;

        public NotificationAdapter() {
            super(Notification.class);
            // Glide.with(fragment) ties image requests to the fragment's lifecycle. One loader
            // serves every row.
            imageLoader = new ImageLoader(Glide.with(NotificationFragment.this), getContext());
        }

        @Override
        protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
            ListNotificationItemBinding binding = ListNotificationItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
            NotificationViewHolder holder = new NotificationViewHolder(binding);
            // The listener is set once per holder and reads the position at click time, and
            // NO_POSITION, as for a row being removed, is ignored. getBasicItemPosition maps the
            // adapter position to the index that getBasicItem expects.
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    openLink(getBasicItem(getBasicItemPosition(position)));
                }
            });
            return holder;
        }

        @Override
        protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
            ((NotificationViewHolder) holder).bind(imageLoader, getBasicItem(position));
        }

        @Override
        protected void requestNext() {
            // Guests have no notifications, so nothing is requested; nor while another tab shows.
            if (!AccountManager.isLoggedIn() || !isTabSelected()) {
                // notifyLoadCancel ends the pending load without an error, and passing true
                // updates the layout as after a successful load.
                notifyLoadCancel();
                updateLayoutForResult(true);
                return;
            }
            // onStartLoading marks the load as running before the request is sent. nextPageKey
            // from the base class selects the following page.
            onStartLoading();
            notificationApi.loadNext(nextPageKey)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler.handleError(NotificationFragment.this))
                    .subscribe(
                            response -> onSuccessLoading(response),
                            e -> onFailureLoading(e)
                    );
        }

        @Override
        protected void requestRefreshing() {
            // Unlike requestNext, a guest refresh is reported as a refresh failure, followed by
            // the layout update for success.
            if (!AccountManager.isLoggedIn()) {
                notifyRefreshFailure();
                updateLayoutForResult(true);
                return;
            }
            onStartRefreshing();
            // A null page key requests the list from its first page.
            notificationApi.loadNext(null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler.handleError(NotificationFragment.this))
                    .subscribe(
                            response -> onSuccessRefreshing(response),
                            e -> onFailureRefreshing(e)
                    );
        }
    }
}
