/*
 * Hosts a web page in the simple WebView screen, loads every URL with the app's custom request
 * headers and reports an optional tracking screen. Link taps go through CustomClient: web UI HTTP
 * links reload in this WebView, and anything else goes to UriUtil.analyzeUri, whose result arrives
 * back as a UriAnalyzeEvent on RxBus. The onCreate subscription opens that result only while the
 * screen is resumed, a flag kept by onResume and onPause, so an analysis that finishes after the
 * user left opens nothing.
 */
package com.linecorp.lineblog.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.UriAnalyzeEvent;
import com.linecorp.lineblog.network.RequestHeaderUtil;
import com.linecorp.lineblog.util.UriUtil;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.linecorp.lineblog.view.webviewcompat.WebViewCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Map;

import timber.log.Timber;

public class BlogWebUiActivity extends SimpleWebViewActivity implements TrackingScreen {

    /**
     * Extra key under which newIntent stores the Screen and from which onCreate reads it back.
     */
    private static final String SCREEN = "screen";

    private Screen screen;

    /**
     * True between onResume and onPause; the RxBus subscriber reads it to decide whether to open a
     * URI.
     */
    private boolean resumed;

    /**
     * Convenience overload with no tracking screen, so getScreen returns null for such intents.
     */
    public static Intent newIntent(Context context, String title, String url) {
        return newIntent(context, title, url, (Screen) null);
    }

    public static Intent newIntent(Context context, String title, String url, Screen screen) {
        return newIntent(context, title, url, DialogStyle.WEB_UI_DEFAULT, screen);
    }

    public static Intent newIntent(Context context, String title, String url, DialogStyle dialogStyle, Screen screen) {
        Intent intent = new Intent(context, BlogWebUiActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("dialogStyle", dialogStyle);
        intent.putExtra(SCREEN, screen);
        // Needed because the given context need not be an activity, and starting an activity from
        // a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent carried no screen, as with the three-argument newIntent.
        screen = (Screen) getIntent().getSerializableExtra(SCREEN);

        // Receives the result of UriUtil.analyzeUri. Only types that can open are opened, and only
        // while this screen is resumed; the rest are dropped. bindToLifecycle ends the subscription
        // with the activity.
        RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .ofType(UriAnalyzeEvent.class)
                .subscribe(event -> {
                    final UriUtil.UriType uriType = event.getUriType();
                    final Uri uri = event.getUri();
                    if (resumed && uriType.canOpen()) {
                        UriUtil.openUri(BlogWebUiActivity.this, uriType, uri);
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super so that an event delivered during the pause is already dropped.
        resumed = false;
        super.onPause();
    }

    private boolean isWebUiUrl(String uriStr) {
        Uri uri = Uri.parse(uriStr);

        // A link stays in this WebView only if it is HTTP and UriUtil also recognises it as web
        // UI; failing either check sends it to analyzeUri.
        return UriUtil.isHttp(uri) && UriUtil.isWebUi(uri);
    }

    @Override
    protected void loadUrl(String url) {
        // Headers are built again on every call, so in-page navigations that CustomClient routes
        // here get them too, not only the first load.
        Map<String, String> extraHeaders = RequestHeaderUtil.createCustomHeaders();
        Timber.d("loadUrl(%s, %s)", url, extraHeaders);
        webview.loadUrl(url, extraHeaders);
    }

    @Override
    public Screen getScreen() {
        return screen;
    }

    @Override
    protected WebViewCompat.WebViewCompatClient getWebViewCompatClient() {
        return new CustomClient();
    }

    private class CustomClient extends SimpleWebViewActivity.CustomClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebViewCompat view, String url) {
            if (isWebUiUrl(url)) {
                loadUrl(url);
            } else {
                UriUtil.analyzeUri(BlogWebUiActivity.this, Uri.parse(url));
            }
            // Returning true keeps the WebView from loading the URL itself; each link is handled
            // by one of the two branches above.
            return true;
        }
    }
}
