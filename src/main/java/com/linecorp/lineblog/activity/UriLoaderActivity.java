/*
 * Entry point for URIs, accepting both the system ACTION_VIEW and the in-app action set by
 * newIntent. onCreate checks the intent, sends any click event to analytics and passes the URI to
 * UriUtil.analyzeUri. It then calls finish and subscribes on the main thread to UriAnalyzeEvent
 * until the activity is destroyed. For each event, unopenable URIs are dropped, blog content is
 * ignored while the editor is editing, and non-root blog content first opens MainActivity on the
 * target tab. The URI is then opened with UriUtil.openUri. A launch from the recents history just
 * opens MainActivity.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.UriAnalyzeEvent;
import com.linecorp.lineblog.editor.SallyDocumentManager;
import com.linecorp.lineblog.util.UriUtil;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.parceler.Parcels;

import timber.log.Timber;

/**
 * ブログ外部リンクからの入域処理を行うActivity。
 */
public class UriLoaderActivity extends RxAppCompatActivity {

    private static final String INTENT_PARAM_TARGET_PAGE = "targetPage";
    private static final String INTENT_PARAM_GA_CLICK_EVENT = "clickEvent";
    /**
     * Built from the class name, so it cannot match a system action. checkIntent accepts it
     * alongside ACTION_VIEW.
     */
    private static final String ACTION_VIEW_IN_APP = UriLoaderActivity.class.getName() + ".ACTION_VIEW_IN_APP";

    /**
     * インテント生成。
     *
     * @param uriString   Uri文字列
     * @param targetPage  表示先のタブ名
     * @return インテント
     */
    @NonNull
    public static Intent newIntent(@NonNull final String uriString, @Nullable final MainActivity.Page targetPage) {
        // Both String overloads parse with Uri.parse, and all overloads end in the four-argument
        // Uri version.
        return newIntent(uriString, targetPage, null);
    }

    /**
     * インテント生成。
     *
     * @param uri         遷移先となるUri
     * @param targetPage  表示先のタブ名
     * @return インテント
     */
    @NonNull
    public static Intent newIntent(@NonNull final Uri uri, @Nullable final MainActivity.Page targetPage) {
        return newIntent(uri, targetPage, null);
    }

    /**
     * インテント生成。
     * <p>
     * パラメータのクリックイベント情報はGAイベント用のデータ形式で良い。
     *
     * @param uriString   Uri文字列
     * @param targetPage  表示先のタブ名
     * @param clickEvent  クリックイベント
     * @return インテント
     */
    @NonNull
    public static Intent newIntent(@NonNull final String uriString, @Nullable final MainActivity.Page targetPage,
                                   @Nullable final GoogleAnalyticsUtil.ClickEvent clickEvent) {
        return newIntent(Uri.parse(uriString), targetPage, clickEvent);
    }

    /**
     * インテント生成。
     * <p>
     * パラメータのクリックイベント情報はGAイベント用のデータ形式で良い。
     *
     * @param uri         遷移先となるUri
     * @param targetPage  表示先のタブ名
     * @param clickEvent  クリックイベント
     * @return インテント
     */
    @NonNull
    public static Intent newIntent(@NonNull final Uri uri, @Nullable final MainActivity.Page targetPage,
                                   @Nullable final GoogleAnalyticsUtil.ClickEvent clickEvent) {
        final Intent intent = new Intent(LineBlogApp.getInstance(), UriLoaderActivity.class);
        intent.setAction(ACTION_VIEW_IN_APP);
        intent.setData(uri);
        // Extras are put only when non-null, so the hasExtra checks later tell "not given" apart
        // from a value.
        if (null != targetPage) {
            intent.putExtra(INTENT_PARAM_TARGET_PAGE, targetPage);
        }
        if (null != clickEvent) {
            // The click event is wrapped with Parceler and unwrapped in sendGaClickEventIfNeeded.
            intent.putExtra(INTENT_PARAM_GA_CLICK_EVENT, Parcels.wrap(clickEvent));
        }
        // The package limits the intent to this app, so no other app can resolve it.
        intent.setPackage(LineBlogApp.getInstance().getPackageName());
        return intent;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkIntent();
        // finish does not destroy the activity at once. The subscription below, bound to the
        // lifecycle, still receives events until onDestroy.
        finish();

        RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .ofType(UriAnalyzeEvent.class)
                .subscribe(event -> {
                    final UriUtil.UriType uriType = event.getUriType();
                    final Uri uri = event.getUri();
                    if (!uriType.canOpen()) {
                        Timber.w("Invalid URI. -> %s", uri);
                        return;
                    }
                    if (uriType.isBlogContent()) {
                        // While editing, the event is dropped before both MainActivity and openUri
                        // run.
                        if (SallyDocumentManager.getInstance().isEditing()) {
                            Timber.d("Editor is alive. Cancel loading.");
                            return;
                        }
                        if (!uriType.isRoot()) {
                            if (null == LineBlogApp.getAccountManager().getLoginCredential()) {
                                AccountManager.updateUserInfo();
                            }
                            final MainActivity.Page targetPage;
                            final Intent intent = getIntent();
                            // Example: with no tab extra, a non-root blog URI opens MainActivity
                            // on EXPLORER.
                            if (intent.hasExtra(INTENT_PARAM_TARGET_PAGE)) {
                                targetPage = (MainActivity.Page) intent.getSerializableExtra(INTENT_PARAM_TARGET_PAGE);
                            } else {
                                targetPage = MainActivity.Page.EXPLORER;
                            }
                            Timber.d("Target page(tab). -> %s", targetPage);
                            // Root blog URIs and non-blog URIs skip this step and go straight to
                            // openUri.
                            startActivity(MainActivity.newIntent(targetPage));
                        }
                    }
                    UriUtil.openUri(this, uriType, uri);
                });
    }

    private void checkIntent() {
        final Intent intent = getIntent();
        final String action = intent.getAction();
        // Example: an ACTION_SEND intent is logged and nothing is analyzed, but onCreate still
        // finishes the activity.
        if (!Intent.ACTION_VIEW.equals(action) && !ACTION_VIEW_IN_APP.equals(action)) {
            Timber.e("Unsupported action. -> %s", action);
            return;
        }
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY is set when the app is relaunched from recents. The
        // bit test keeps the old URI from being replayed.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            Uri uri = intent.getData();
            Timber.d("Target URI. -> %s", uri);

            sendGaClickEventIfNeeded();
            // toUpperCase matches both "%2f" and "%2F". Example: a blog URI ending in "entry%2F"
            // is decoded and reparsed so it ends in "entry/".
            if (UriUtil.isBlogUri(uri) && uri.getEncodedPath().toUpperCase().endsWith("%2F")) {
                uri = Uri.parse(Uri.decode(uri.toString()));
            }
            UriUtil.analyzeUri(this, uri);
        } else {
            // 履歴から起動した場合は、シンプルにMainを開く
            startActivity(MainActivity.newIntent());
        }
    }

    private void sendGaClickEventIfNeeded() {
        final Intent intent = getIntent();
        // Returns quietly when no click event was passed; otherwise the event is unwrapped and
        // sent once.
        if (!intent.hasExtra(INTENT_PARAM_GA_CLICK_EVENT)) return;
        final GoogleAnalyticsUtil.ClickEvent clickEvent =
                Parcels.unwrap(intent.getParcelableExtra(INTENT_PARAM_GA_CLICK_EVENT));
        GoogleAnalyticsUtil.sendClickEvent(clickEvent);
    }
}
