/*
 * Builds the session-expired dialog on top of AlertDialogFragment. newInstance passes the message
 * and the sign-in and cancel labels to the parent through the argument bundle. onCreateDialog
 * subscribes to the parent's dialog events: a positive click opens the LINE login screen, and a
 * negative click dismisses the dialog and sends a cancel event on RxBus. show adds the fragment
 * under the fixed TAG.
 */
package com.linecorp.lineblog.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.LineLoginActivity;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.CancelReLoginEvent;

/**
 * トークン有効期限切れ時のDialogFragmentクラス
 */
public class InvalidTokenDialogFragment extends AlertDialogFragment {
    /**
     * Fixed tag used by show, so the fragment manager can look this dialog up by one name.
     */
    public static final String TAG = "invalidTokenDialog";

    public static InvalidTokenDialogFragment newInstance() {
        InvalidTokenDialogFragment fragment = new InvalidTokenDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("message", LineBlogApp.getInstance().getString(R.string.session_timeout_dialog_message));
        bundle.putCharSequence("positiveButton", LineBlogApp.getInstance().getString(R.string.common_signin));
        bundle.putCharSequence("negativeButton",  LineBlogApp.getInstance().getString(R.string.common_cancel));
        fragment.setArguments(bundle);
        return fragment;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The subscription is made each time a dialog is created, after super has built it. The
        // error handler is empty, so errors from the stream are dropped.
        getDialogEventObservable().subscribe(event -> {
            switch (event.getAction()) {
                case CLICK_POSITIVE:
                    // 再ログインするためにLoginActivityに遷移
                    event.getDialogFragment().startActivity(LineLoginActivity.newIntent());
                    break;
                case CLICK_NEGATIVE:
                    event.getDialogFragment().dismiss();
                    // ダイアログの再ログインをキャンセルする
                    if(RxBus.hasObservers()) {
                        RxBus.send(new CancelReLoginEvent(){});
                    }
                    break;
            }

        }, e -> {

        });

        return dialog;
    }

    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, TAG);

    }

}
