/*
 * Shows a modal progress dialog with a fixed width and an optional cancel button, and sends a
 * ProgressEvent on RxBus whenever it is dismissed. newInstance records whether the dialog should
 * close itself when recreated from saved state, and onCreate checks that flag. onCreateDialog
 * inflates the layout, sizes the window and binds the cancel button, whose click calls
 * onCancelBtnClick. onDestroyView releases that binding.
 */
package com.linecorp.lineblog.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.ProgressEvent;
import com.linecorp.lineblog.util.DisplayUtil;

/**
 * 進捗を表示するDialogFragment
 */
public class ProgressDialogFragment extends DialogFragment {
    /**
     * Protected, so subclasses can read the same argument key.
     */
    protected static final String ARG_AUTO_DISMISS = "auto_dismiss";

    /**
     * Window width in dp, converted to pixels with DisplayUtil.dpToPx before it is applied.
     */
    private static final int DIALOG_WIDTH_SIZE = 350; // dp


    public static ProgressDialogFragment newInstance(boolean autoDismiss) {

        ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_AUTO_DISMISS, autoDismiss);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        WindowManager.LayoutParams layoutParams;

        // 進捗表示
        dialog.setContentView(R.layout.dialog_progress);

        // set dialog width
        layoutParams = dialog.getWindow().getAttributes();
        // Only the width is set; the height keeps whatever the window attributes already held.
        layoutParams.width = DisplayUtil.dpToPx(DIALOG_WIDTH_SIZE);
        dialog.getWindow().setAttributes(layoutParams);

        // disable to cancel at outside dialog area
        dialog.setCanceledOnTouchOutside(false);

        // Binding
        unbinder = ButterKnife.bind(this, dialog);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 再生成時にauto_dismissが指定されていれば表示前に解除する
        boolean autoDismiss = getArguments().getBoolean(ARG_AUTO_DISMISS);
        // savedInstanceState is non-null only when the fragment is being recreated, such as after
        // a configuration change. A freshly created dialog is therefore never closed here.
        if (savedInstanceState != null && autoDismiss) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissals from the cancel button and from the auto-dismiss in onCreate both call
        // dismiss and lead here, so each of them sends a ProgressEvent.
        super.onDismiss(dialog);

        // 完了イベントを通知
        RxBus.send(new ProgressEvent());
    }


    /* Unbindable */
    protected Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // UnBinding
        unbinder.unbind();
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Uses commitAllowingStateLoss, so the dialog can be added even after the host has saved
        // its state. The cost is that the add may be lost if that state is later restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    void onCancelBtnClick() {
        dismiss();
    }
}
