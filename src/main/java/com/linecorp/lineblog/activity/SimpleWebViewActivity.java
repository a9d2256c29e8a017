/*
 * Shows a titled page in a WebView and decides how the page's JavaScript dialogs are handled. The
 * start intent carries the title, the URL, a DialogStyle and a history flag. onCreate inflates the
 * binding, sets up the user agent and client through initWebView, then loads the URL. CustomClient
 * switches the loading and error views around each page load. Following dialogStyle, it hands
 * alert, confirm and prompt to the WebView, shows a toast or an AlertDialogFragment, or cancels
 * them. A pending dialog's JsResult sits in dialogResult until a button answers it or onStop
 * cancels it.
 */
package com.linecorp.lineblog.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.ActivitySimpleWebviewBinding;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.util.CSFormUtil;
import com.linecorp.lineblog.util.NetworkUtil;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.util.UserAgentUtil;
import com.linecorp.lineblog.view.webviewcompat.WebViewCompat;

import timber.log.Timber;

public class SimpleWebViewActivity extends ToolbarActivity {
    /**
     * Intent extra keys, read back in onCreate and setDialogStyle.
     */
    protected static final String TITLE = "title";
    protected static final String URL = "url";
    protected static final String DIALOG_STYLE = "dialogStyle";
    protected static final String HISTORY = "history";

    /**
     * Tag of the JavaScript dialog fragment; onStart uses it to find a leftover dialog.
     */
    protected static final String TAG_JAVASCRIPT_DIALOG = "javascriptDialog";

    WebViewCompat webview;
    private ActivitySimpleWebviewBinding binding;
    protected DialogStyle dialogStyle;
    /**
     * The JsResult of the dialog on screen. It is non-null only between showDialog and either the
     * user's choice or onStop, and each path answers it once and sets it to null.
     */
    protected WebViewCompat.JsResult dialogResult;
    /**
     * Filled from the HISTORY extra, which both newIntent overloads set to true; an intent without
     * it gives false.
     */
    private Boolean enableHistory = false;

    /**
     * How CustomClient treats page dialogs. ALL_JAVASCRIPT hands all three to the WebView.
     * ALL_DIALOG shows an app dialog for alert and confirm and hands prompt over. WEB_UI_DEFAULT
     * toasts alerts, shows an app dialog for confirms and cancels prompts. NONE cancels all three.
     */
    public enum DialogStyle {
        ALL_JAVASCRIPT,
        ALL_DIALOG,
        WEB_UI_DEFAULT,
        NONE,
    }

    /**
     * Picks the buttons in showDialog: ALERT gets OK only, while CONFIRM and PROMPT also get
     * Cancel.
     */
    enum DialogType {
        ALERT,
        CONFIRM,
        PROMPT,
    }

    /**
     * Start SimpleWebViewActivity with new task.
     * Javascript popup dialogs are ignored.
     *
     * @param context
     * @param title   Intent extra
     * @param url     Intent extra
     * @return Intent
     */
    public static Intent newIntent(Context context, String title, String url) {
        return newIntent(context, title, url, DialogStyle.NONE);
    }

    /**
     * Start SimpleWebViewActivity with new task.
     *
     * @param context
     * @param title
     * @param url
     * @param style
     * @return
     */
    public static Intent newIntent(Context context, String title, String url, DialogStyle style) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        // The enum travels as a Serializable extra, and setDialogStyle casts it back after
        // getSerializableExtra.
        intent.putExtra(DIALOG_STYLE, style);
        intent.putExtra(HISTORY, true);
        // NEW_TASK lets callers start this from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySimpleWebviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Must be assigned before initWebView and loadUrl, which both use the field.
        webview = binding.webview.getRoot();

        String title = getIntent().getStringExtra(TITLE);
        String url = getIntent().getStringExtra(URL);
        setTitle(title);
        // When false, onBackPressed finishes the activity instead of going back in the page
        // history.
        enableHistory = getIntent().getBooleanExtra(HISTORY, false);

        initWebView();

        loadUrl(url);

        // Tapping the error view reloads the page; onPageLoadStarted hides the error view again
        // once the new load begins.
        binding.errorView.getRoot().setOnClickListener((v) -> webview.reload());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A dialog fragment with no pending JsResult, for example after onStop cancelled it, has
        // nothing left to answer, so it is dismissed.
        DialogFragment prev = (DialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_JAVASCRIPT_DIALOG);
        if (prev != null && dialogResult == null) {
            prev.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancels the pending answer when the activity leaves the screen, so the page script is
        // not left waiting. The fragment itself is dismissed by the next onStart.
        if (dialogResult != null) {
            dialogResult.cancel();
            dialogResult = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client callbacks check binding for null, so callbacks that arrive after this point
        // skip all view updates.
        binding = null;
    }

    @Override
    public void onBackPressed() {
        // Go history back
        if (webview.canGoBack() && enableHistory) {
            webview.goBack();
        } else {
            // Finish activity
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the back key-up and goes back one page whenever the WebView has history;
        // enableHistory is not consulted on this path.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    protected void initWebView() {
        // Must run before the client is attached, because the client's dialog callbacks read
        // dialogStyle.
        setDialogStyle();
        // Builds the new user agent from the WebView's current one through UserAgentUtil.
        webview.setUserAgentString(
                UserAgentUtil.getWebViewUserAgent(webview.getUserAgentString())
        );
        webview.setWebViewCompatClient(getWebViewCompatClient());
    }

    protected void setDialogStyle() {
        dialogStyle = DialogStyle.NONE;
        Intent intent = getIntent();
        // Without the extra the style is NONE; with it, the serialized enum is cast back.
        dialogStyle = intent.hasExtra(DIALOG_STYLE)
                ? (DialogStyle) intent.getSerializableExtra(DIALOG_STYLE)
                : DialogStyle.NONE;
    }

    /**
     * Note that only {@link DialogType#ALERT} or {@link DialogType#CONFIRM} is supported.
     *
     * @param webview     currently not used
     * @param dialogType  must be {@link DialogType#ALERT} or {@link DialogType#CONFIRM}
     * @param url         currently not used
     * @param message     show message at dialog
     * @param defaultText currently not used
     * @param jsResult    interface to pass through
     */
    protected void showDialog(WebViewCompat webview, DialogType dialogType, String url, String message, String defaultText, WebViewCompat.JsResult jsResult) {
        // Kept in the field so that both the button subscription and onStop can answer it.
        dialogResult = jsResult;
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.common_ok);
        switch (dialogType) {
            case ALERT:
                break;
            case CONFIRM:
                builder.setNegativeButton(R.string.common_cancel);
                break;
            case PROMPT:
                builder.setNegativeButton(R.string.common_cancel);
                break;
        }
        AlertDialogFragment dialog = builder.create();
        // A positive click confirms, while a negative click or cancel cancels. Both then null the
        // field so onStop does not answer a second time. Errors from the event stream are
        // swallowed.
        dialog.getDialogEventObservable()
                .subscribe(
                        (event) -> {
                            switch (event.getAction()) {
                                case CLICK_POSITIVE:
                                    dialogResult.confirm();
                                    dialogResult = null;
                                    break;
                                case CLICK_NEGATIVE:
                                case CANCEL:
                                    dialogResult.cancel();
                                    dialogResult = null;
                                    break;
                            }
                        },
                        (e) -> {
                            // do nothing
                        }
                );
        // The allowing-state-loss variant lets the dialog show even after the activity's state has
        // been saved, which a page alert may trigger at any time.
        dialog.showAllowingStateLoss(getSupportFragmentManager(), TAG_JAVASCRIPT_DIALOG);
    }

    protected void loadUrl(String url) {
        webview.loadUrl(url);
    }

    /**
     * Hook for subclasses to supply their own client; initWebView calls it once.
     */
    protected WebViewCompat.WebViewCompatClient getWebViewCompatClient() {
        return new CustomClient();
    }

    protected class CustomClient extends WebViewCompat.WebViewCompatClient {
        @Override
        public void onPageLoadStarted(WebViewCompat webView, String url) {
            Timber.d("onPageLoadStarted: %s", url);
            // binding is null after onDestroy, so each view update is guarded.
            if (binding != null) {
                binding.loadingView.getRoot().setVisibility(View.VISIBLE);
                binding.errorView.getRoot().setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageLoadFinished(WebViewCompat webView, String url, boolean success) {
            Timber.d("onPageLoadFinished: %s", url);
            if (webview == null) return;
            if (success) {
                webview.setVisibility(View.VISIBLE);
                // After a successful load of a CS form URL, CSFormUtil embeds app information into
                // the page.
                if (CSFormUtil.isCSFormURL(url)) {
                    CSFormUtil.embedAppInfo(webView);
                }
            } else {
                webview.setVisibility(View.GONE);
                if (binding != null) {
                    binding.errorView.getRoot().setVisibility(View.VISIBLE);
                }
                // The network toast appears only when offline; other failures show just the error
                // view.
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(SimpleWebViewActivity.this, R.string.error_no_network);
                }
            }

            // The loading view is hidden after both success and failure.
            if (binding != null) {
                binding.loadingView.getRoot().setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onJsAlert(WebViewCompat webView, String url, String message, WebViewCompat.JsResult jsResult) {
            // Returning false lets the WebView handle the dialog itself. Returning true means this
            // code answers jsResult, either right away or later through showDialog.
            switch (dialogStyle) {
                case ALL_JAVASCRIPT:
                    // pass through to browser
                    return false;
                case WEB_UI_DEFAULT:
                    // show out of box Toast
                    ToastUtil.show(SimpleWebViewActivity.this, message);
                    // A toast does not wait for the user, so the alert is confirmed at once and
                    // the script goes on.
                    jsResult.confirm();
                    return true;
                case ALL_DIALOG:
                    // show AlertDialog
                    showDialog(webView, DialogType.ALERT, url, message, null, jsResult);
                    return true;
                default:
                    // hijack all JsAlerts
                    jsResult.cancel();
                    return true;
            }
        }

        @Override
        public boolean onJsConfirm(WebViewCompat webView, String url, String message, WebViewCompat.JsResult jsResult) {
            switch (dialogStyle) {
                case ALL_JAVASCRIPT:
                    // pass through to browser
                    return false;
                // Under both styles, a confirm gets an app dialog with OK and Cancel.
                case WEB_UI_DEFAULT:
                case ALL_DIALOG:
                    // show AlertDialog
                    showDialog(webView, DialogType.CONFIRM, url, message, null, jsResult);
                    return true;
                default:
                    // hijack all JsConfirms
                    jsResult.cancel();
                    return true;
            }
        }

        @Override
        public boolean onJsPrompt(WebViewCompat webView, String url, String message, String defaultValue, WebViewCompat.JsResult jsPromptResult) {
            // showDialog has no text field, so a prompt either goes to the WebView or is
            // cancelled; it never gets an app dialog.
            switch (dialogStyle) {
                case ALL_JAVASCRIPT:
                case ALL_DIALOG:
                    // pass through to browser
                    return false;
                default:
                    // hijack all JsPrompts
                    jsPromptResult.cancel();
                    return true;
            }
        }
    }
}
