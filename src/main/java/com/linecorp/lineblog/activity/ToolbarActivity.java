/*
 * Base for screens with a CustomTitleToolbar. After setContentView, onContentChanged finds the
 * view with id toolbar, makes it the action bar and shows a back button unless the intent's
 * back-button extra is false. Subclasses must set a layout containing that view before calling
 * setTitle, because setTitle does nothing while toolbar is null. Two bus subscriptions are kept:
 * CancelReLoginEvent finishes the screen from onCreate to onDestroy, and NeedLoginEvent logs out
 * and shows the invalid-token dialog from onResume to onPause.
 */
package com.linecorp.lineblog.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.CancelReLoginEvent;
import com.linecorp.lineblog.bus.event.LoginStatusEvent;
import com.linecorp.lineblog.bus.event.NeedLoginEvent;
import com.linecorp.lineblog.fragment.dialog.InvalidTokenDialogFragment;
import com.linecorp.lineblog.view.CustomTitleToolbar;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import io.reactivex.rxjava3.disposables.Disposable;

public abstract class ToolbarActivity extends RxAppCompatActivity {

    /**
     * Boolean intent extra; when it is missing the back button is shown.
     */
    protected static final String INTENT_PARAM_BACK_BUTTON_ENABLED = "backButtonEnabled";

    /**
     * NeedLoginEvent subscription, made in each onResume and disposed in onPause.
     */
    Disposable disposable;
    /**
     * Lives from onCreate to onDestroy, so every created screen that is not yet destroyed finishes
     * on CancelReLoginEvent, even in the background.
     */
    Disposable cancelReLoginDisposable;

    CustomTitleToolbar toolbar;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelReLoginDisposable = RxBus.toObservable()
                .ofType(CancelReLoginEvent.class)
                .subscribe(event -> {
                    finish();
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed on each onResume and disposed in onPause, so a NeedLoginEvent is handled only
        // by a screen between those calls.
        disposable = RxBus.toObservable()
                .ofType(NeedLoginEvent.class)
                .subscribe(event -> {
                    // The user is logged out before the dialog is shown, and the dialog
                    // transaction is run immediately.
                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    LineBlogApp.getAccountManager().clearUserInfo();
                    RxBus.send(new LoginStatusEvent(LoginStatusEvent.Status.LOGGED_OUT));
                    InvalidTokenDialogFragment.newInstance().show(fragmentManager);
                    fragmentManager.executePendingTransactions();
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != disposable) {
            disposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != cancelReLoginDisposable) {
            cancelReLoginDisposable.dispose();
        }
    }

    /**
     * コンテンツ設定後にツールバーを初期化する
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // The layout must contain R.id.toolbar. Otherwise toolbar is null here and
        // enableBackButton fails.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getIntent().getBooleanExtra(INTENT_PARAM_BACK_BUTTON_ENABLED, true)) {
            enableBackButton();
        }
    }

    @Override
    public void setTitle(final int resId) {
        // Resolves the resource to text, then uses the same path as setTitle(CharSequence).
        setTitle(getText(resId));
    }

    @Override
    public void setTitle(final CharSequence title) {
        if (null == toolbar) return;
        // Example: a null or "" title clears the text and switches to image mode; "Settings" is
        // shown in text mode.
        if (TextUtils.isEmpty(title)) {
            toolbar.setCustomTitleText(null);
            toolbar.setCustomTitleMode(CustomTitleToolbar.TitleMode.IMAGE);
        } else {
            toolbar.setCustomTitleText(title);
            toolbar.setCustomTitleMode(CustomTitleToolbar.TitleMode.TEXT);
        }
    }

    private void enableBackButton() {
        toolbar.enableBackImageButton(this);
    }
}
