/*
 * Shows the sign-in prompt for users who are not logged in and reports button events through a
 * PreLoginEvent on RxBus. The showLoginDialog overloads fill missing arguments with null and all
 * end in the four-argument form, which builds the fragment via newInstance and shows it under the
 * given tag. The caller's callbackParams bundle is stored in the arguments and sent back with each
 * event, together with the dialog's tag. That lets a listener tell which request an answer belongs
 * to.
 */
package com.linecorp.lineblog.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.LineLoginActivity;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.PreLoginEvent;

/**
 * 未ログイン時のログイン表示ダイアログ
 */
public class PreLoginDialogFragment extends AlertDialogFragment {

    /**
     * Argument key for the caller's bundle; the stored value is null when no parameters were
     * given.
     */
    private static final String ARG_CALLBACK_PARAMS = "callbackParams";

    public static void showLoginDialog(FragmentManager fragmentManager) {
        showLoginDialog(fragmentManager, null);
    }

    public static void showLoginDialog(FragmentManager fragmentManager, String dialogTag) {
        showLoginDialog(fragmentManager, dialogTag, null, null);
    }

    public static void showLoginDialog(FragmentManager fragmentManager, String dialogTag, Bundle callbackParams) {
        showLoginDialog(fragmentManager, dialogTag, callbackParams, null);
    }

    public static void showLoginDialog(Fragment fragment, String dialogTag) {
        showLoginDialog(fragment, dialogTag, null);
    }

    public static void showLoginDialog(Fragment fragment, String dialogTag, Bundle callbackParams) {
        // The fragment's parent manager is used, so the dialog is added to the same manager as the
        // calling fragment, and the fragment itself is passed along as targetFragment.
        showLoginDialog(fragment.getParentFragmentManager(), dialogTag, callbackParams, fragment);
    }

    public static void showLoginDialog(FragmentManager fragmentManager, String dialogTag, Bundle callbackParams, Fragment targetFragment) {
        final PreLoginDialogFragment dialog = PreLoginDialogFragment.newInstance(callbackParams);
        // クリック結果はPreLoginEventにて取得
        dialog.show(fragmentManager, dialogTag);
    }



    private static PreLoginDialogFragment newInstance(Bundle callbackParams) {
        PreLoginDialogFragment fragment = new PreLoginDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("message", LineBlogApp.getInstance().getString(R.string.signin_dialog_message));
        bundle.putCharSequence("positiveButton", LineBlogApp.getInstance().getString(R.string.common_signin));
        bundle.putCharSequence("negativeButton",  LineBlogApp.getInstance().getString(R.string.common_cancel));
        bundle.putBundle(ARG_CALLBACK_PARAMS, callbackParams);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Each event first has its action handled by the switch, then is forwarded to RxBus.
        // Forwarding happens for every action, not only the two clicks.
        getDialogEventObservable().subscribe(event -> {
            switch (event.getAction()) {
                case CLICK_POSITIVE:
                    // ログインするためにLoginActivityに遷移
                    event.getDialogFragment().startActivity(LineLoginActivity.newIntent());
                    break;
                case CLICK_NEGATIVE:
                    event.getDialogFragment().dismiss();
                    break;
            }

            // getArguments() is the bundle made in newInstance, so getBundle returns the
            // callbackParams given to showLoginDialog, or null.
            RxBus.send(new PreLoginEvent(event, getTag(), getArguments().getBundle(ARG_CALLBACK_PARAMS)));
        }, e -> {

        });

        return dialog;
    }
}
