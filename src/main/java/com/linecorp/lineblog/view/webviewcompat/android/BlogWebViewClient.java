package com.linecorp.lineblog.view.webviewcompat.android;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.linecorp.lineblog.view.webviewcompat.WebViewCompat.WebViewCompatClient;

import timber.log.Timber;

/**
 * Routes page loads and link taps of a BlogWebView to its WebViewCompatClient. A page load counts
 * as failed when the main frame reported an error while it loaded.
 */
public class BlogWebViewClient extends WebViewClient {

    private boolean mainFrameFailed;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mainFrameFailed = false;

        // The cast holds because BlogWebView.init attaches this client to itself.
        BlogWebView blogWebView = (BlogWebView) view;
        WebViewCompatClient webViewCompatClient = blogWebView.getWebViewCompatClient();
        if (webViewCompatClient != null) {
            webViewCompatClient.onPageLoadStarted(blogWebView, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        BlogWebView blogWebView = (BlogWebView) view;
        WebViewCompatClient webViewCompatClient = blogWebView.getWebViewCompatClient();
        if (webViewCompatClient != null) {
            webViewCompatClient.onPageLoadFinished(blogWebView, url, !mainFrameFailed);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors of images, scripts and other sub-resources leave the page itself usable.
        if (request.isForMainFrame()) {
            Timber.w("Failed to load %s: %s", request.getUrl(), error.getDescription());
            mainFrameFailed = true;
        }
    }

    /**
     * The framework's request variant calls this one, so both reach the client.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        BlogWebView blogWebView = (BlogWebView) view;
        WebViewCompatClient webViewCompatClient = blogWebView.getWebViewCompatClient();
        if (webViewCompatClient != null) {
            return webViewCompatClient.shouldOverrideUrlLoading(blogWebView, url);
        }
        return false;
    }
}
