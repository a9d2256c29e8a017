/*
 * Shows and changes whether the user follows one Blog, using a toggle button. setBlog seeds the
 * checked state and enables the button. While the button is attached, an RxBus subscription
 * mirrors every FollowEvent for a blog with the same name, so all buttons for that blog stay in
 * step. Requests go through the static requestApi, either from the private click path or from
 * requestApiAfterLogin once the login dialog hands back the bundled blog and intended state. The
 * outcome is broadcast as a FollowEvent. The public click handlers show a service-terminated toast
 * and reset the checked state to the blog's stored flag.
 */
package com.linecorp.lineblog.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.BlogUpdateEvent;
import com.linecorp.lineblog.bus.event.FollowEvent;
import com.linecorp.lineblog.fragment.dialog.PreLoginDialogFragment;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.FollowApi;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.store.UserStore;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.util.tracking.LineTrackingServiceUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.trello.rxlifecycle4.android.FragmentEvent;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle4.components.support.RxFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;

import org.parceler.Parcels;

import timber.log.Timber;

public class FollowButton extends ToggleButton {

    /**
     * Passed to PreLoginDialogFragment.showLoginDialog to mark a login that was started from this
     * button.
     */
    public static final String TAG_LOGIN_FROM_FOLLOW_BUTTON = "loginFromFollowButton";
    /**
     * The private click path writes this bundle key and requestApiAfterLogin reads it back, so the
     * two must match.
     */
    private static final String CALLBACK_PARAM_IS_FOLLOWED = "isFollowed";
    private static final String CALLBACK_PARAM_BLOG = "blog";

    /**
     * Static and shared by every instance, so a request outlives the button that started it.
     * Each request leaves it once it terminates.
     */
    private static final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The blog that this button shows, or null until setBlog gives it a non-null value. The RxBus
     * filter in onAttachedToWindow compares incoming events against it.
     */
    Blog blog;

    /**
     * Holds the RxBus subscription made on attach. Detaching disposes it and nulls it, so each
     * reattach subscribes afresh.
     */
    private Disposable disposable = null;

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.followButtonStyle);

        setEnabled(false);   // disabled until a blog is set
    }

    /**
     * A null blog leaves the button unchecked and disabled. Otherwise the button mirrors the
     * blog's follow flag and becomes clickable.
     */
    public synchronized void setBlog(Blog blog) {
        this.blog = blog;
        if(blog == null) {
            setChecked(false);
            setEnabled(false);
        } else {
            setChecked(blog.isFollowed());
            setEnabled(true);
        }
    }

    /**
     * Sends no request. ToggleButton has already flipped itself on click, so resetting to
     * blog.isFollowed() undoes that flip. blog must be non-null here.
     */
    public void executeClick(Context context) {
        ToastUtil.show(context, R.string.service_terminated_cannot_function);
        setChecked(blog.isFollowed());
    }

    public void executeClick(Fragment fragment) {
        ToastUtil.show(fragment.getContext(), R.string.service_terminated_cannot_function);
        setChecked(blog.isFollowed());
    }

    /**
     * After ToggleButton's own toggle, isChecked() is the state the user asked for (true means
     * follow). The work uses a copy, so this view's blog keeps its old flag until a FollowEvent
     * arrives.
     */
    private synchronized void executeClick(Context context, Fragment fragment){
        Blog ayameBlog = blog.copy();
        boolean isFollowed = isChecked();
        // When logged out, the button is flipped back and the intent is parked in a login dialog
        // instead of being sent.
        if(AccountManager.isLoggedOut()) {
            // Revert to unclicked state.
            toggle();
            FragmentManager fragmentManager = null;
            if(fragment != null) {
                // Called from Fragment
                fragmentManager = fragment.getParentFragmentManager();
            } else if(context instanceof FragmentActivity) {
                // Called from Activity
                fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            } else {
                // With neither a fragment nor a FragmentActivity, there is nowhere to show the
                // dialog, so only the revert takes effect.
                return;
            }
            Bundle args = new Bundle();
            // The copy still carries the pre-click follow flag; requestApiAfterLogin later sends
            // it along with the intended state.
            args.putParcelable(CALLBACK_PARAM_BLOG, Parcels.wrap(ayameBlog));
            args.putBoolean(CALLBACK_PARAM_IS_FOLLOWED, isFollowed);
            PreLoginDialogFragment.showLoginDialog(fragmentManager, TAG_LOGIN_FROM_FOLLOW_BUTTON, args, fragment);
            return;
        }
        // Blocks repeated clicks until the FollowEvent listener re-enables the button, which
        // happens on both success and failure.
        setEnabled(false);
        requestApi(context, fragment, ayameBlog, isFollowed);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Matches events by blog name through equalsName, so a request started elsewhere for the
        // same blog also updates this button. observeOn moves delivery to the main thread before
        // the view is touched. An error only ends the subscription.
        disposable = RxBus.toObservable()
                          .observeOn(AndroidSchedulers.mainThread())
                          .ofType(FollowEvent.class)
                          .filter(followEvent -> followEvent.getBlog().equalsName(blog))
                          .subscribe(followEvent -> {
                              // Only the follow flag is copied onto this button's blog; the
                              // follower count is left unchanged.
                              blog.setFollowed(followEvent.getBlog().isFollowed());
                              setChecked(blog.isFollowed());
                              setEnabled(true);
                          }, throwable -> {
                              // Nothing to do here.
                          });
    }

    @Override
    protected void onDetachedFromWindow() {
        if(disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDetachedFromWindow();
    }

    public static void requestApiAfterLogin(Context context, Bundle args) {
        requestApiAfterLogin(context, null, args);
    }

    public static void requestApiAfterLogin(Fragment fragment, Bundle args) {
        requestApiAfterLogin(fragment.getActivity(), fragment, args);
    }

    /**
     * If the context is missing or either bundle key is absent, the request is logged and dropped.
     */
    private static void requestApiAfterLogin(Context context, Fragment fragment, Bundle args) {
        if(context == null || args == null || !args.containsKey(CALLBACK_PARAM_BLOG) || !args.containsKey(CALLBACK_PARAM_IS_FOLLOWED)) {
            // If this happens, the structure may be broken.
            Timber.w("Invalid params. %s %s", context, args);
            return;
        }
        Blog blog = Parcels.unwrap(args.getParcelable(CALLBACK_PARAM_BLOG));
        boolean isFollowed = args.getBoolean(CALLBACK_PARAM_IS_FOLLOWED);
        requestApi(context, fragment, blog, isFollowed);
    }

    /**
     * isFollowed selects follow or unfollow by blog name. The tracking screen is resolved now,
     * while the fragment or context is at hand, for use in the success log.
     */
    private static void requestApi(Context context, Fragment fragment, final Blog blog, boolean isFollowed) {
        FollowApi followApi = LineBlogApp.getRetrofitManager().getApi(FollowApi.class);
        Observable<ApiResponse<Blog>> followObservable = isFollowed
                ? followApi.follow(blog.getName())
                : followApi.unfollow(blog.getName());
        Screen trackingScreen;
        if(fragment instanceof TrackingScreen) {
            trackingScreen = ((TrackingScreen) fragment).getScreen();
        } else {
            trackingScreen = LineTrackingServiceUtil.getScreen(context);
        }

        followObservable = followObservable.observeOn(AndroidSchedulers.mainThread());
        // An RxFragment ends the stream at DESTROY_VIEW, and an RxAppCompatActivity ends it at
        // DESTROY. If the stream ends this way before a response, onComplete runs and neither
        // onSuccessApi nor onFailureApi sends an event.
        if(fragment instanceof RxFragment) {
            followObservable = followObservable.compose(((RxFragment) fragment).<ApiResponse<Blog>>bindUntilEvent(FragmentEvent.DESTROY_VIEW));
        } else if(context instanceof RxAppCompatActivity) {
            followObservable = followObservable.compose(((RxAppCompatActivity)context).<ApiResponse<Blog>>bindUntilEvent(ActivityEvent.DESTROY));
        }
        // onError and onComplete each remove this observer from the shared set when the request
        // terminates.
        DisposableObserver<ApiResponse<Blog>> observer = new DisposableObserver<ApiResponse<Blog>>() {
            @Override
            public void onNext(ApiResponse<Blog> response) {
                onSuccessApi(response.getData(), blog, trackingScreen);
            }

            @Override
            public void onError(Throwable throwable) {
                disposables.delete(this);
                Timber.e(throwable, "Failed to %s.", isFollowed ? "follow" : "unfollow");
                onFailureApi(blog);
            }

            @Override
            public void onComplete() {
                disposables.delete(this);
            }
        };
        // The observer is added before subscribing, so a termination that happens during subscribe
        // deletes an entry that already exists.
        disposables.add(observer);
        // ErrorHandler is applied after the lifecycle binding and reports failures as a toast with
        // error_action_failure.
        followObservable.compose(ErrorHandler.handleError(context, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                        .subscribe(observer);
    }

    /**
     * Records the follow change time in UserStore, then copies the server's follow flag and
     * follower count onto the copy. It broadcasts SUCCESS, which checks and re-enables the
     * listening buttons, and logs the click.
     */
    private static void onSuccessApi(Blog apiBlog, Blog clickedArticle, Screen trackingScreen) {
        UserStore.getInstance().updateFollowingTimestamp();

        clickedArticle.setFollowed(apiBlog.isFollowed());
        clickedArticle.setFollowerCount(apiBlog.getFollowerCount());
        RxBus.send(new FollowEvent(BlogUpdateEvent.Result.SUCCESS, clickedArticle));
        sendClickLogEvent(clickedArticle, trackingScreen);
    }

    /**
     * The copy still holds the follow flag from before the click, so listeners return to that
     * state and re-enable.
     */
    private static void onFailureApi(Blog defaultArticle) {
        RxBus.send(new FollowEvent(BlogUpdateEvent.Result.FAILURE, defaultArticle));
    }

    private static void sendClickLogEvent(Blog clickedBlog, Screen trackingScreen) {
        // The action label comes from the resulting state: "follow" if the blog is now followed,
        // otherwise "unfollow".
        LineTrackingServiceUtil.sendClickEvent(trackingScreen, clickedBlog.getName(), clickedBlog.isFollowed() ? "follow" : "unfollow");
    }

    public interface OnClickListener {
        void onClick(FollowButton button);
    }
}
