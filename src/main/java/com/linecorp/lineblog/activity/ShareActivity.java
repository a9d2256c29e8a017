/*
 * Handles an incoming share. If the editor is already editing, the activity just finishes. A share
 * replayed from the recent-apps list opens the main screen instead. Otherwise openEditor runs: it
 * shows a login dialog to a logged-out user when more than one activity is running, and in every
 * other case shows a service-terminated toast and finishes. Answers to the dialog arrive as
 * PreLoginEvent on RxBus. A positive answer sets openEditorAfterLogin, which onResume reads once
 * and then clears. Icepick keeps that flag across recreation.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.PreLoginEvent;
import com.linecorp.lineblog.editor.SallyDocumentManager;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.PreLoginDialogFragment;
import com.linecorp.lineblog.util.LinkUtil;
import com.linecorp.lineblog.util.ToastUtil;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import icepick.Icepick;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.List;

import timber.log.Timber;

public class ShareActivity extends RxAppCompatActivity {
    /**
     * Used to show the login dialog, to match its PreLoginEvent, and to find and dismiss it in
     * onNewIntent.
     */
    private static final String TAG_LOGIN_DIALOG = "loginDialog";

    /**
     * Set only by a positive click in the login dialog, and reset on every onResume. Saved through
     * Icepick, so it survives recreation while the login flow is open.
     */
    boolean openEditorAfterLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first launch there is nothing to restore, so the flag keeps its false default.
        if (savedInstanceState != null) {
            Icepick.restoreInstanceState(this, savedInstanceState);
        }

        if (SallyDocumentManager.getInstance().isEditing()) {
            // SallyEditorが起動している場合は処理しない
            Timber.d("Editor is alive. Cancel share.");
            finish();
            return;
        }

        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY marks a launch from the recent-apps list, which
        // replays the old share intent; that case goes to the main screen instead of the share
        // flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            openEditor();
        } else {
            startActivity(MainActivity.newIntent());
            finish();
        }

        // Bound to the lifecycle, so the subscription ends with the activity. Observed on the main
        // thread, so the field write and finish() run on the UI thread. Events whose tag is not
        // TAG_LOGIN_DIALOG are ignored.
        RxBus.toObservable().observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .ofType(PreLoginEvent.class)
                .subscribe((event) -> {
                            AlertDialogFragment.DialogEvent dialogEvent = event.getDialogEvent();
                            String tag = event.getTag();
                            event.getBundle();
                            if (TAG_LOGIN_DIALOG.equals(tag)) {
                                switch (dialogEvent.getAction()) {
                                    case CLICK_POSITIVE:
                                        // Nothing is opened here; onResume acts on this flag when
                                        // the activity comes back after the login flow.
                                        openEditorAfterLogin = true;
                                        break;
                                    case CLICK_NEGATIVE:
                                    // Declining or dismissing the login dialog ends the share.
                                    case CANCEL:
                                        finish();
                                        break;
                                }
                            }
                        }
                );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires only on the first resume after a positive click, and only if the user is now
        // logged in; the activity then toasts and finishes. If the user is still logged out, the
        // flag is cleared and the activity stays.
        if (AccountManager.isLoggedIn() && openEditorAfterLogin) {
            ToastUtil.show(this, R.string.service_terminated_cannot_function);
            finish();
        }
        openEditorAfterLogin = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new share while the login dialog is open dismisses that dialog first, so openEditor
        // can show a fresh one without a second fragment under the same tag.
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_LOGIN_DIALOG);
        if (dialog != null) {
            dialog.dismiss();
        }
        openEditor();
    }

    private void openEditor() {
        // With only this activity running (count 1), the toast-and-finish branch is taken whatever
        // the login state is.
        if (LineBlogApp.getInstance().getRunningActivityCount() > 1) {
            if (AccountManager.isLoggedOut()) {
                PreLoginDialogFragment.showLoginDialog(getSupportFragmentManager(), TAG_LOGIN_DIALOG);
            } else {
                ToastUtil.show(this, R.string.service_terminated_cannot_function);
                finish();
            }
        } else {
            ToastUtil.show(this, R.string.service_terminated_cannot_function);
            finish();
        }
    }

    private Bundle getSharedContent() {
        // Only the first web URL found in EXTRA_TEXT is kept, under the key shareUrl; for text
        // holding two links, the second is dropped. No extras, no text or no link gives an empty
        // Bundle.
        Bundle bundle = getIntent().getExtras();
        Bundle editorBundle = new Bundle();

        String url;
        if (bundle != null) {
            CharSequence text = bundle.getCharSequence(Intent.EXTRA_TEXT);
            Timber.d("original share text %s", text);
            if (text != null) {
                List<LinkUtil.LinkSpec> urls = LinkUtil.extractWebUrls(text.toString());
                if (!urls.isEmpty()) {
                    url = urls.get(0).url;
                    editorBundle.putString("shareUrl", url);
                }
            }
        }

        return editorBundle;
    }

}
