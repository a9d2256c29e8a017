/*
 * A chrome client for BlogWebView. It forwards JavaScript alert, confirm and prompt dialogs to the
 * view's WebViewCompatClient, wrapped in JsResultWrapper, and cancels them when no client is set.
 * It shows full-screen custom views by adding them to the activity's content container, hiding
 * system bars and notifying the client. On show it saves the web view's scroll offsets. On hide it
 * starts a PublishSubject fed by scroll changes that BlogWebView.onScrollChanged forwards. The
 * subject is throttled to 200 ms windows, scrolls back once, and is bound to the web view
 * detaching from its window.
 */
package com.linecorp.lineblog.view.webviewcompat.android;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.webviewcompat.WebViewCompat;
import com.linecorp.lineblog.view.webviewcompat.WebViewCompat.WebViewCompatClient;
import com.trello.rxlifecycle4.RxLifecycle;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class BlogWebChromeClient extends WebChromeClient {

    /**
     * Requests inside one 200 ms window collapse into a single restore attempt at the end of that
     * window.
     */
    private static final long RESTORE_SCROLL_POSITION_DELAY_MSEC = 200;

    private BlogWebView webview;

    private ViewGroup customViewContainer;
    private View customView;
    private int customViewBgColor;
    /**
     * A restore is pending while this is non-null and not completed. A new subject is created on
     * each hide of a custom view.
     */
    private PublishSubject<Irrelevant> restoreScrollPositionSubject;
    private int scrollX = 0;
    private int scrollY = 0;

    /**
     * Holds the decor system UI flags from before full screen. The initial View.VISIBLE is 0,
     * meaning no flags.
     */
    private int defaultVisibility = View.VISIBLE;
    /**
     * Above KitKat, immersive sticky is added, so swiped-in bars appear only for a moment and hide
     * again.
     */
    private final static int FULLSCREEN_FLAGS = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ?
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION :
        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    public BlogWebChromeClient(BlogWebView webview) {
        this.webview = webview;
        // The color is resolved once from the web view's context and reused for every custom view.
        customViewBgColor = ContextCompat.getColor(webview.getContext(), R.color.webview_custom_view_background_color);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Timber.d("onJsAlert(%s)", message);

        // The cast assumes this client is only attached to a BlogWebView, which creates it in
        // init.
        BlogWebView blogWebView = (BlogWebView) view;
        WebViewCompatClient webViewCompatClient = blogWebView.getWebViewCompatClient();
        if (webViewCompatClient != null) {
            // The client's return value is passed straight back to the platform. With the default
            // client, the dialog is cancelled and true is returned.
            return webViewCompatClient.onJsAlert(blogWebView, url, message, new JsResultWrapper(result));
        } else {
            // Without a client, returning true after cancel suppresses the platform dialog, and
            // the script gets a cancelled result.
            result.cancel();
            return true;
        }
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Timber.d("onJsConfirm(%s)", message);

        BlogWebView blogWebView = (BlogWebView) view;
        WebViewCompatClient webViewCompatClient = blogWebView.getWebViewCompatClient();
        if (webViewCompatClient != null) {
            return webViewCompatClient.onJsConfirm(blogWebView, url, message, new JsResultWrapper(result));
        } else {
            result.cancel();
            return true;
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Timber.d("onJsPrompt(%s)", message);

        BlogWebView blogWebView = (BlogWebView) view;
        WebViewCompatClient webViewCompatClient = blogWebView.getWebViewCompatClient();
        if (webViewCompatClient != null) {
            // The wrapper exposes only confirm and cancel, so the client cannot supply prompt
            // text.
            return webViewCompatClient.onJsPrompt(blogWebView, url, message, defaultValue, new JsResultWrapper(result));
        } else {
            result.cancel();
            return true;
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // Offsets are saved before the custom view is added, so they reflect the page as it was.
        saveScrollPosition();
        setCustomView(view);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        setCustomView(null);
        // Started after removal, so scroll changes reported from this point feed the throttled
        // restore.
        startRestoringScrollPosition();
    }

    public boolean isCustomViewShown() {
        return customView != null;
    }

    /**
     * The order matters. customView is assigned last because removeView must use the previously
     * shown view.
     */
    private void setCustomView(View view) {
        if (customViewContainer == null) {
            // The activity's content container is found once through the web view's root view and
            // cached.
            customViewContainer = webview.getRootView().findViewById(android.R.id.content);
        }

        WebViewCompatClient webViewCompatClient = webview.getWebViewCompatClient();
        if (webViewCompatClient != null) {
            // The client is told true when a view is being shown and false when it is being
            // hidden.
            webViewCompatClient.onFullscreenToggled(webview, view != null);
        }

        if (view == null) {
            customViewContainer.removeView(customView);
        } else {
            // Match-parent fills the container, and the background color covers the page
            // underneath.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(customViewBgColor);
            customViewContainer.addView(view);
        }

        switchDecorViewUiVisibility(view != null);
        customView = view;
    }

    private void switchDecorViewUiVisibility(boolean isCustomView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // This assumes the web view's context is an Activity. On R and later, only the status
            // bar is hidden, and a swipe shows it briefly.
            WindowInsetsController insetsController = ((Activity) webview.getContext()).getWindow().getInsetsController();

            if (isCustomView) {
                insetsController.hide(WindowInsets.Type.statusBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            } else {
                insetsController.show(WindowInsets.Type.statusBars());
            }
        } else {
            View decorView = ((Activity) webview.getContext()).getWindow().getDecorView();
            if (isCustomView) {
                // The current flags are saved before ORing in the full-screen flags, so hiding
                // restores exactly the earlier flags.
                defaultVisibility = decorView.getSystemUiVisibility();
                int uiOption = defaultVisibility | FULLSCREEN_FLAGS;
                decorView.setSystemUiVisibility(uiOption);
            } else {
                decorView.setSystemUiVisibility(defaultVisibility);
            }
        }
    }


    /**
     * Called by BlogWebView on every scroll. While a restore is pending, each call pushes another
     * request into the throttle.
     */
    public void onScrollChanged() {
        if (isRestoringScrollPosition()) {
            requestRestoringScrollPosition();
        }
    }

    private void saveScrollPosition() {
        // Any pending restore is completed first, so it cannot scroll to outdated offsets after
        // new ones are saved.
        stopRestoringScrollPosition();
        scrollX = webview.getScrollX();
        scrollY = webview.getScrollY();
    }

    private void startRestoringScrollPosition() {
        restoreScrollPositionSubject = PublishSubject.create();
        // The bind ends the chain when the web view detaches, so no scroll is attempted on a
        // detached view.
        restoreScrollPositionSubject
            .compose(RxLifecycle.bind(webViewDetaches()))
            .throttleLast(RESTORE_SCROLL_POSITION_DELAY_MSEC, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(irrelevant -> {
                // Completing the subject first makes this the only restore. The scrollTo below
                // then triggers onScrollChanged, but it finds the subject completed and does not
                // loop.
                stopRestoringScrollPosition();
                if (webview.getScrollX() != scrollX || webview.getScrollY() != scrollY) {
                    webview.scrollTo(scrollX, scrollY);
                }
            }, e -> {
                Timber.w(e, "failed to restore position. %s", e.getMessage());
                stopRestoringScrollPosition();
            });

        // The initial request means a restore is attempted 200 ms later even if no scroll event
        // arrives.
        requestRestoringScrollPosition();
    }

    /**
     * Emits once per detach. Disposing the chain removes the listener, so it is not left on the
     * web view.
     */
    private Observable<Irrelevant> webViewDetaches() {
        return Observable.create(emitter -> {
            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    emitter.onNext(Irrelevant.INSTANCE);
                }
            };
            webview.addOnAttachStateChangeListener(listener);
            emitter.setCancellable(() -> webview.removeOnAttachStateChangeListener(listener));
        });
    }

    private void stopRestoringScrollPosition() {
        if (isRestoringScrollPosition()) {
            restoreScrollPositionSubject.onComplete();
        }
    }

    /**
     * Requires a non-null subject. Callers check isRestoringScrollPosition first, except
     * startRestoringScrollPosition, which has just created it.
     */
    private void requestRestoringScrollPosition() {
        restoreScrollPositionSubject.onNext(Irrelevant.INSTANCE);
    }

    private boolean isRestoringScrollPosition() {
        return restoreScrollPositionSubject != null && !restoreScrollPositionSubject.hasComplete();
    }


    /**
     * Adapts a platform JsResult to WebViewCompat.JsResult by delegating both calls.
     */
    private static class JsResultWrapper implements WebViewCompat.JsResult {

        private JsResult result;


        public JsResultWrapper(JsResult result) {
            this.result = result;
        }

        @Override
        public void confirm() {
            result.confirm();
        }

        @Override
        public void cancel() {
            result.cancel();
        }
    }

    /**
     * A single-value signal type for streams where only the occurrence matters.
     */
    enum Irrelevant {
        INSTANCE
    }
}
