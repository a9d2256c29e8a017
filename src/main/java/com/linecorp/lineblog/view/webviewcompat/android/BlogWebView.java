/*
 * A WebView that implements WebViewCompat by delegating to platform methods and fixing its own
 * clients in init. Both platform client setters throw, so callbacks reach the WebViewCompatClient
 * stored through the Lombok @Data accessors. init creates a BlogWebChromeClient bound to this
 * view. Scroll changes are relayed to it, and back navigation is refused while it shows a custom
 * view. @EqualsAndHashCode(callSuper = false) bases equality only on the two client fields.
 */
package com.linecorp.lineblog.view.webviewcompat.android;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.linecorp.lineblog.view.webviewcompat.WebViewCompat;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class BlogWebView extends WebView implements WebViewCompat {

    private WebViewCompatClient webViewCompatClient;
    private BlogWebChromeClient blogWebChromeClient;

    public BlogWebView(Context context) {
        super(context);
        init();
    }

    public BlogWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlogWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void onDestroy() {
        // Calls destroy, after which the view must not be used.
        this.destroy();
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        this.saveState(outState);
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        this.restoreState(inState);
    }

    @Override
    public boolean hasHistory() {
        // Counts entries in a copied history list, so this is true whenever any page, including
        // the current one, is present.
        return copyBackForwardList().getSize() > 0;
    }

    @Override
    public boolean canGoBack() {
        // Back navigation is refused while a custom view is shown, so getPreviousUrl returns null
        // then as well.
        return super.canGoBack() && !blogWebChromeClient.isCustomViewShown();
    }

    @Override
    public String getPreviousUrl() {
        if (canGoBack()) {
            WebBackForwardList historyList = copyBackForwardList();
            // canGoBack ensures the current index is at least 1, so the index is valid. For
            // example, current index 3 reads entry 2.
            int index = historyList.getCurrentIndex() - 1;
            return historyList.getItemAtIndex(index).getUrl();
        } else {
            return null;
        }
    }

    @Override
    public String getUserAgentString() {
        final WebSettings settings = getSettings();
        // Returns null instead of throwing when the settings are unavailable.
        return settings == null ? null : settings.getUserAgentString();
    }

    @Override
    public void setUserAgentString(String userAgentString) {
        final WebSettings settings = getSettings();
        if (settings != null) {
            settings.setUserAgentString(userAgentString);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // Only a non-null connection is offered to the client, which may wrap it or replace it.
        if (inputConnection != null) {
            if (webViewCompatClient != null) {
                inputConnection = webViewCompatClient.onCreateInputConnection(this, inputConnection);
            }
        }
        return inputConnection;
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        // Throws so the BlogWebViewClient installed in init is never replaced. The message points
        // to setWebViewCompatClient.
        throw new UnsupportedOperationException("Not supported. Use setWebViewClient(WebViewCompatClient).");
    }

    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        throw new UnsupportedOperationException("Not supported. Use setWebViewClient(WebViewCompatClient).");
    }

    protected void init() {
        // This static call disables remote debugging for every web view in the process.
        WebView.setWebContentsDebuggingEnabled(false);
        // Compatibility mode allows some insecure content on secure pages.
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        super.setWebViewClient(new BlogWebViewClient());
        // Uses super because the overrides throw. The assigned field is then used by canGoBack and
        // onScrollChanged.
        super.setWebChromeClient(blogWebChromeClient = new BlogWebChromeClient(this));
        getSettings().setJavaScriptEnabled(true);
        // Allows the web view to load file URLs.
        getSettings().setAllowFileAccess(true);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after super, and lets a pending scroll restore pick up each new scroll.
        blogWebChromeClient.onScrollChanged();
    }
}
