/*
 * Asks the user to update the system WebView, naming the WebView app in the message, and reports
 * how the dialog was answered. newInstance puts the message, the button labels and a false
 * "cancelable" flag into the arguments for AlertDialogFragment. onCreateDialog subscribes to the
 * parent's dialog events. For a positive click, a negative click or a cancel, it sends a
 * ChromeUpdateEvent carrying the event and this dialog's tag, then dismisses. This class starts no
 * update itself.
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
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.ChromeUpdateEvent;
import com.linecorp.lineblog.util.WebViewUtil;

/**
 * WebViewの更新を促すダイアログ
 */
public class WebViewUpdateDialogFragment extends AlertDialogFragment {
    public static void showDialog(FragmentManager fragmentManager, String dialogTag) {
        showDialog(fragmentManager, dialogTag, null);
    }

    /**
     * The two-argument form passes null for targetFragment; the dialog is shown under dialogTag.
     */
    public static void showDialog(FragmentManager fragmentManager, String dialogTag, Fragment targetFragment) {
        final WebViewUpdateDialogFragment dialog = WebViewUpdateDialogFragment.newInstance();

        dialog.show(fragmentManager, dialogTag);
    }



    private static WebViewUpdateDialogFragment newInstance() {
        WebViewUpdateDialogFragment fragment = new WebViewUpdateDialogFragment();
        Bundle bundle = new Bundle();
        final Context context = LineBlogApp.getInstance();

        // The message format string takes the WebView app label from WebViewUtil as its argument.
        bundle.putCharSequence("message", context.getString(R.string.android_webview_needs_update, WebViewUtil.getWebViewAppLabel()));
        bundle.putCharSequence("positiveButton", context.getString(R.string.android_webview_update));
        bundle.putCharSequence("negativeButton",  context.getString(R.string.common_cancel));
        bundle.putBoolean("cancelable", false);


        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        getDialogEventObservable().subscribe(event -> {
            switch (event.getAction()) {
                case CLICK_POSITIVE:
                case CLICK_NEGATIVE:
                case CANCEL:
                    // ダイアログをクリックまたは操作したら通知する
                    RxBus.send(new ChromeUpdateEvent(event, getTag()));
                    // クリックまたは操作したらダイアログを消す
                    event.getDialogFragment().dismiss();
                    break;
            }
        }, e -> {

        });

        return dialog;
    }


}
