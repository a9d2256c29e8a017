/*
 * Shows another user's blog on top of UserBlogFragment, adding a report, share and URL-copy
 * toolbar menu, follow-button handling, and unsubscribe, block and suggested-blog requests. While
 * the fragment is started, two RxBus subscriptions do two jobs. One records what the user asked
 * for in a login prompt. The other keeps getBlog()'s subscribed flag in step with successful
 * SubscribeEvents. onStop drops both, and the next onStart adds them again. When login finishes
 * and the blog turns out to be the user's own, onLoggedIn hands the recorded subscribe, like and
 * follow intents to a MyBlogFragment instead of acting on them here.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.ReportActivity;
import com.linecorp.lineblog.activity.UserBlogActivity;
import com.linecorp.lineblog.adapter.UserBlogAdapter;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.BlogUpdateEvent;
import com.linecorp.lineblog.bus.event.PreLoginEvent;
import com.linecorp.lineblog.bus.event.SubscribeEvent;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.PreLoginDialogFragment;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.BlockApi;
import com.linecorp.lineblog.network.api.SuggestApi;
import com.linecorp.lineblog.network.response.data.ListData;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.view.FollowButton;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import timber.log.Timber;

public class OthersBlogFragment extends UserBlogFragment
        implements FollowButton.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Tag given to the login dialog opened from the subscribe button; the PreLoginEvent handler in
     * onStart compares against it to know that the login was for subscribing.
     */
    private static final String TAG_LOGIN_DIALOG_FOR_SUBSCRIBE = "loginDialogForSubscribe";
    private SuggestApi suggestApi;
    private UserBlogAdapter adapter;
    /**
     * Set at field initialisation, unlike suggestApi, which is only set in onCreate.
     */
    private BlockApi blockApi = LineBlogApp.getRetrofitManager().getApi(BlockApi.class);
    /**
     * Holds the bus subscriptions and the unsubscribe and suggested-blog requests; it is cleared
     * on every onStop, so a request still running then is cancelled too.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Puts the fixed user-blog layout under "layoutId", the same key string
     * PaginatedRecyclerViewFragment reads as ARG_LAYOUT_ID, next to the name of the blog to show.
     */
    public static OthersBlogFragment newInstance(String blogName) {
        OthersBlogFragment fragment = new OthersBlogFragment();

        Bundle args = new Bundle();
        args.putInt("layoutId", R.layout.fragment_user_blog);
        args.putString("blogName", blogName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        suggestApi = LineBlogApp.getRetrofitManager().getApi(SuggestApi.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only positive clicks matter here. A login confirmed from the subscribe prompt sets
        // subscribeAfterLogin, and one tagged "loginFromFollowButton" keeps the event's bundle as
        // followParams; onLoggedIn forwards both. Other tags and other actions are ignored.
        disposables.add(RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .ofType(PreLoginEvent.class)
                .subscribe(event -> {
                    AlertDialogFragment.DialogEvent dialogEvent = event.getDialogEvent();
                    String tag = event.getTag();
                    Bundle params = event.getBundle();

                    if (dialogEvent.getAction() == AlertDialogFragment.DialogEvent.Action.CLICK_POSITIVE) {
                        if (TAG_LOGIN_DIALOG_FOR_SUBSCRIBE.equals(tag)) {
                            subscribeAfterLogin = true;
                        } else if ("loginFromFollowButton".equals(tag)) {
                            followParams = params;
                        }
                    }
                }));

        // Keeps the shown blog's subscribed flag current when a subscribe or unsubscribe succeeds,
        // for example the SubscribeEvent sent by onUnsubscribeBtnClick. Events for other blogs and
        // failed events are filtered out, and stream errors are swallowed.
        disposables.add(RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .ofType(SubscribeEvent.class)
                .filter(event -> event.isSuccess() && event.getBlog().equals(getBlog()))
                .subscribe(event -> getBlog().setSubscribed(event.getBlog().isSubscribed()), e -> {/* no op */}));
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear() rather than dispose() leaves the CompositeDisposable reusable, which onStart
        // relies on when it adds the subscriptions again.
        disposables.clear();
    }

    @Override
    protected void initToolbars() {
        super.initToolbars();
        dynamicToolbar.inflateMenu(R.menu.others_blog_menu);
        dynamicToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the click as handled; the etc item returns false, so the
                // toolbar treats it as not consumed.
                switch (item.getItemId()) {
                    case R.id.blog_report:
                        onBlogReportClick();
                        return true;

                    case R.id.etc:
                        onEtcBtnClick();
                        return false;

                    case R.id.share:
                        onShareClick();
                        return true;
                    case R.id.url_copy:
                        onUrlCopyClick();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    protected UserBlogAdapter createAdapter() {
        // The adapter reference is kept because requestSuggestedBlogs reads its header data and
        // pushes suggestions back into it.
        adapter = super.createAdapter();
        adapter.setFollowButtonClickListener(this);
        adapter.setOnCheckedChangeListener(this);
        return adapter;
    }

    @Override
    protected void onLoggedIn() {
        // login 성공시 Mypage로 이동
        if (LineBlogApp.getAccountManager().isMyBlog(blogName)) {
            FragmentActivity activity = getActivity();
            if (activity instanceof UserBlogActivity) {
                MyBlogFragment myBlogFragment = MyBlogFragment.newInstance();
                // Reuses the bundle made by MyBlogFragment.newInstance, so its own entries stay
                // alongside the three pending intents.
                Bundle args = myBlogFragment.getArguments();
                args.putBoolean("subscribeAfterLogin", subscribeAfterLogin);
                args.putBundle("likeParams", likeParams);
                args.putBundle("followParams", followParams);
                myBlogFragment.setArguments(args);
                ((UserBlogActivity) activity).replaceFragment(myBlogFragment);
            }
        } else {
            super.onLoggedIn();
        }
    }


    private void onBlogReportClick() {
        startActivity(ReportActivity.newIntent(blogName));
    }

    private void onEtcBtnClick() {
    }

    private void onOwnerBlockClick() {
        // The owner is read before the login check, so getBlog() must already be loaded even for a
        // logged-out user.
        User user = getBlog().getUser();

        if (AccountManager.isLoggedOut()) {
            PreLoginDialogFragment.showLoginDialog(getParentFragmentManager());
        } else {
            // Failures are shown as a toast by ErrorHandler and are also logged by the error
            // callback.
            blockApi.block(user.getName())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ErrorHandler
                            .handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            response -> ToastUtil.show(this, R.string.block_success),
                            e -> Timber.e(e, "Failed to block user.")
                    );
        }
    }

    private void onSubscribeBtnClick() {
        if (!AccountManager.isLoggedIn()) {
            // The tag lets the PreLoginEvent handler in onStart remember that the user wanted to
            // subscribe once logged in.
            PreLoginDialogFragment.showLoginDialog(this, TAG_LOGIN_DIALOG_FOR_SUBSCRIBE);
        } else {
            subscribeToBlog();
        }
    }

    private void onUnsubscribeBtnClick() {
        // On success, the response data is broadcast as a SubscribeEvent, which the listener added
        // in onStart uses to update getBlog()'s subscribed flag.
        disposables.add(subscribeApi.unsubscribe(blogName)
                // Stop when onDestroyView() is called.
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                // Show errors as a toast.
                .compose(ErrorHandler.handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                // Run on the UI thread.
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            ToastUtil.show(OthersBlogFragment.this, R.string.blog_unsubscribe_success);

                            RxBus.send(new SubscribeEvent(BlogUpdateEvent.Result.SUCCESS, response.getData()));
                        },
                        e -> Timber.e(e, "Failed to unsubscribe blog.")
                ));
    }

    @Override
    public Screen getScreen() {
        return Screen.BLOG_TOP_OTHER;
    }

    @Override
    public void onClick(FollowButton followbutton) {
        // Hands this fragment to the button, which then performs its own follow action.
        followbutton.executeClick(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Fetches blogs suggested for the blog shown in the header.
     */
    private void requestSuggestedBlogs() {
        // Requires createAdapter to have run and the adapter's header data to be set; otherwise
        // this line throws.
        String name = adapter.getHeaderData().getName();

        disposables.add(suggestApi.getSuggestedBlogsFor(name, null)
                // Run on the UI thread.
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(
                        response -> {
                            ListData list = response.getData();
                            // A response without list data leaves the suggestions unchanged.
                            if (adapter != null && list != null) {
                                adapter.setSuggestedBlogList(list.getRows());
                            }
                        },
                        e -> Timber.e(e, "Failed to get suggested blogs")
                ));
    }
}
