/*
 * Shows and changes the user's like on one Article, using a checkable image button. setArticle
 * seeds the checked state. While the button is attached, it mirrors LikeEvents for an equal
 * article and re-enables itself. The activity click path toggles the button, disables it, plays a
 * popup effect when liking and calls the static requestApi. When logged out, it opens the login
 * dialog instead, and requestApiAfterLogin replays the request. Each request result is broadcast
 * as a LikeEvent. Fragment clicks show a service-terminated toast.
 */
package com.linecorp.lineblog.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.ArticleUpdateEvent;
import com.linecorp.lineblog.bus.event.LikeEvent;
import com.linecorp.lineblog.fragment.dialog.PreLoginDialogFragment;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.LikeApi;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.util.tracking.LineTrackingServiceUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.trello.rxlifecycle4.android.FragmentEvent;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle4.components.support.RxFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import org.parceler.Parcels;

import timber.log.Timber;

public class LikeButton extends CheckableImageButton {

    public static final String TAG_LOGIN_FROM_LIKE_BUTTON = "loginFromLikeButton";
    /**
     * The click path writes these bundle keys and requestApiAfterLogin reads them, so the two must
     * match.
     */
    private static final String CALLBACK_PARAM_IS_LIKED = "isLiked";
    private static final String CALLBACK_PARAM_ARTICLE = "article";

    private Article article;

    private final PublishSubject<FragmentEvent> lifecycle = PublishSubject.create();

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.likeButtonStyle);
    }

    /**
     * article must be non-null, since its liked flag is read at once.
     */
    public synchronized void setArticle(Article article) {
        this.article = article;
        setChecked(article.isLiked());
        setEnabled(true);
    }

    /**
     * Activity clicks go through the full like flow with no fragment.
     */
    public void executeClick(Activity activity) {
        executeClick(activity, null);
    }

    public void executeClick(Fragment fragment) {
        ToastUtil.show(getContext(), R.string.service_terminated_cannot_function);
    }

    /**
     * isLiked is the opposite of the current checked state, meaning the state the click asks for.
     * The button is not flipped on the logged-out branch, so nothing needs reverting there.
     */
    private synchronized void executeClick(Activity activity, Fragment fragment) {
        boolean isLiked = !isChecked();
        if(AccountManager.isLoggedOut()) {
            FragmentManager fragmentManager = null;
            if(fragment != null) {
                // Called from Fragment
                fragmentManager = fragment.getParentFragmentManager();
            } else if(activity instanceof FragmentActivity) {
                // Called from Activity
                fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            } else {
                return;
            }
            Bundle args = new Bundle();
            // The bundled copy keeps the pre-click liked flag for requestApiAfterLogin.
            args.putParcelable(CALLBACK_PARAM_ARTICLE, Parcels.wrap(article.copy()));
            args.putBoolean(CALLBACK_PARAM_IS_LIKED, isLiked);
            PreLoginDialogFragment.showLoginDialog(fragmentManager, TAG_LOGIN_FROM_LIKE_BUTTON, args, fragment);
            return;
        }

        // Shows the new state right away, and disables the button until a LikeEvent re-enables it.
        toggle();
        setEnabled(false);
        showEffect(activity, fragment, isLiked);
        requestApi(activity, fragment, article.copy(), isLiked);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // bind(lifecycle) ends this subscription when onDetachedFromWindow emits. Events are
        // matched by Article.equals against the current article.
        RxBus.toObservable()
             .compose(RxLifecycle.bind(lifecycle))
             .observeOn(AndroidSchedulers.mainThread())
             .ofType(LikeEvent.class)
             .filter(likeEvent -> likeEvent.getArticle().equals(article))
             .subscribe(likeEvent -> {
                 // Only the liked flag is copied; the like count is left unchanged.
                 article.setLiked(likeEvent.getArticle().isLiked());
                 setChecked(article.isLiked());
                 setEnabled(true);
             }, throwable -> {
                 // Nothing to do here.
             });
    }

    @Override
    protected void onDetachedFromWindow() {
        lifecycle.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDetachedFromWindow();
    }

    public static void requestApiAfterLogin(Activity activity, Bundle args) {
        requestApiAfterLogin(activity, null, args);
    }

    public static void requestApiAfterLogin(Fragment fragment, Bundle args) {
        requestApiAfterLogin(fragment.getActivity(), fragment, args);
    }

    /**
     * If the activity is null or either bundle key is missing, the request is logged and dropped.
     */
    private static void requestApiAfterLogin(Activity activity, Fragment fragment, Bundle args) {
        if(activity == null || args == null || !args.containsKey(CALLBACK_PARAM_ARTICLE) || !args.containsKey(CALLBACK_PARAM_IS_LIKED)) {
            // If this happens, the structure may be broken.
            Timber.w("Invalid params. %s %s", activity, args);
            return;
        }
        Article article = Parcels.unwrap(args.getParcelable(CALLBACK_PARAM_ARTICLE));
        boolean isLiked = args.getBoolean(CALLBACK_PARAM_IS_LIKED);
        showEffect(activity, fragment, isLiked);
        requestApi(activity, fragment, article, isLiked);
    }

    /**
     * Runs only for likes. The effect goes on the fragment's view, or else on the activity's
     * content root. An OutOfMemoryError while showing it is logged, and the request still goes
     * ahead.
     */
    private static void showEffect(Activity activity, Fragment fragment, boolean isLiked) {
        if(!isLiked) return;
        View targetView = (fragment == null) ? activity.findViewById(android.R.id.content) : fragment.getView();
        try {
            new PopupAnimation(R.drawable.like_effect).show(targetView);
        } catch (OutOfMemoryError e) {
            Timber.e(e, "Failed to show PopupAnimation.");
        }
    }

    /**
     * Chooses like or unlike by blog name and article id. The main-thread delivery and lifecycle
     * binding work as in FollowButton, but no shared set holds the subscription.
     */
    private static void requestApi(Activity activity, Fragment fragment, final Article article, boolean isLiked) {
        LikeApi likeApi = LineBlogApp.getRetrofitManager().getApi(LikeApi.class);
        Observable<ApiResponse<Article>> likeObservable = isLiked
                ? likeApi.like(article.getBlog().getName(), article.getId())
                : likeApi.unlike(article.getBlog().getName(), article.getId());
        Screen trackingScreen;
        if(fragment instanceof TrackingScreen) {
            trackingScreen = ((TrackingScreen) fragment).getScreen();
        } else {
            trackingScreen = LineTrackingServiceUtil.getScreen(activity);
        }

        likeObservable = likeObservable.observeOn(AndroidSchedulers.mainThread());
        if(fragment instanceof RxFragment) {
            likeObservable = likeObservable.compose(((RxFragment) fragment).<ApiResponse<Article>>bindUntilEvent(FragmentEvent.DESTROY_VIEW));
        } else if(activity instanceof RxAppCompatActivity) {
            likeObservable = likeObservable.compose(((RxAppCompatActivity)activity).<ApiResponse<Article>>bindUntilEvent(ActivityEvent.DESTROY));
        }
        likeObservable.compose(ErrorHandler.handleError(activity, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                      .subscribe(response -> onSuccessApi(response.getData(), article, trackingScreen),
                              throwable -> {
                                  Timber.e(throwable, "Failed to %s.", isLiked ? "like" : "unlike");
                                  onFailureApi(article);
                              });
    }

    /**
     * Copies the server's like count and flag onto the copy, broadcasts SUCCESS so listeners
     * re-enable, then logs the click.
     */
    private static void onSuccessApi(Article apiArticle, Article clickedArticle, Screen trackingScreen) {
        clickedArticle.setLikeCount(apiArticle.getLikeCount());
        clickedArticle.setLiked(apiArticle.isLiked());
        RxBus.send(new LikeEvent(ArticleUpdateEvent.Result.SUCCESS, clickedArticle));
        sendClickLogEvent(clickedArticle, trackingScreen);
    }

    /**
     * The copy still holds the liked flag from before the click, so listening buttons return to it
     * and re-enable.
     */
    private static void onFailureApi(Article defaultArticle) {
        RxBus.send(new LikeEvent(ArticleUpdateEvent.Result.FAILURE, defaultArticle));
    }

    /**
     * A missing blog is logged, and the click event is sent with a null blog name.
     */
    private static void sendClickLogEvent(Article clickedArticle, Screen trackingScreen) {
        String blogName = null;
        Blog blog = clickedArticle.getBlog();
        if(blog == null) {
            Timber.e("Failed to set blog name, blog is null.");
        } else {
            blogName = blog.getName();
        }
        LineTrackingServiceUtil.sendClickEvent(trackingScreen, blogName, clickedArticle.getId(), clickedArticle.isLiked() ? "like" : "unlike");
    }

    public interface OnClickListener {
        void onClick(LikeButton likeButton);
    }
}
