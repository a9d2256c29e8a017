/*
 * Defines an interface over a web view: loading, history, lifecycle, user agent, layout and
 * scripting calls, plus a callback class. Implementations report page events, URL overrides,
 * JavaScript dialogs, full-screen changes and input connections to a WebViewCompatClient set
 * through setWebViewCompatClient. JsResult lets those callbacks confirm or cancel a dialog without
 * platform types. The default client methods do nothing, let the view load every URL itself,
 * cancel every dialog, and pass the input connection through unchanged.
 */
package com.linecorp.lineblog.view.webviewcompat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;

import androidx.annotation.IntDef;

import org.jetbrains.annotations.NotNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public interface WebViewCompat {

    void saveInstanceState(Bundle outState);
    void restoreInstanceState(Bundle inState);

    void loadUrl(String url);
    void loadUrl(String url, Map<String, String> additionalHttpHeaders);
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
    void goBack();
    void reload();

    boolean hasHistory();
    boolean canGoBack();
    String getPreviousUrl();

    void onDestroy();
    void onPause();
    void onResume();
    void clearCache(boolean includeDiskFiles);

    String getUserAgentString();
    void setUserAgentString(String userAgentString);

    void setVerticalScrollBarEnabled(boolean enabled);
    void setHorizontalScrollBarEnabled(boolean enabled);

    ViewGroup.LayoutParams getLayoutParams();
    void requestLayout();

    /**
     * The Visibility annotation limits values to VISIBLE, INVISIBLE and GONE at lint time. SOURCE
     * retention keeps it out of the bytecode.
     */
    void setVisibility(@Visibility int visibility);
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
    void addJavascriptInterface(Object object, String name);
    void setWebViewCompatClient(WebViewCompatClient webViewCompatClient);
    boolean post(Runnable action);
    boolean requestFocus();

    @IntDef({View.VISIBLE, View.INVISIBLE, View.GONE})
    @Retention(RetentionPolicy.SOURCE)
    @interface Visibility { }

    interface JsResult {
        void cancel();
        void confirm();
    }

    /**
     * A class rather than an interface, so callers override only the callbacks they need and the
     * rest keep these bodies.
     */
    class WebViewCompatClient {
        public void onPageLoadStarted(WebViewCompat webViewCompat, String url) { }
        public void onPageLoadFinished(WebViewCompat webViewCompat, String url, boolean isSuccessful) { }
        /**
         * Returning false lets the web view load the URL itself.
         */
        public boolean shouldOverrideUrlLoading(WebViewCompat webViewCompat, String url) { return false; }
        /**
         * The default cancels the dialog and returns true, so no platform dialog appears and the
         * script gets a cancelled result. An override that returns true must itself call confirm
         * or cancel.
         */
        public boolean onJsAlert(WebViewCompat webViewCompat, String url,String message, @NotNull JsResult result) {
            result.cancel();
            return true;
        }
        public boolean onJsConfirm(WebViewCompat webViewCompat, String url, String message, @NotNull JsResult result) {
            result.cancel();
            return true;
        }
        public boolean onJsPrompt(WebViewCompat webViewCompat, String url, String message, String defaultValue, @NotNull JsResult result) {
            result.cancel();
            return true;
        }
        public void onFullscreenToggled(WebViewCompat webViewCompat, boolean enterFullscreen) { }
        /**
         * Returning the given connection keeps the default input. An override can wrap it or
         * replace it.
         */
        public InputConnection onCreateInputConnection(WebViewCompat webViewCompat, InputConnection input) {
            return input;
        }
    }
}
