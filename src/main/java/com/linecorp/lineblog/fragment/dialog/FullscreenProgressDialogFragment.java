/*
 * Shows a non-cancelable full-screen progress dialog on a transparent theme, with static helpers
 * that show it and later dismiss it under one shared fragment tag.
 */
package com.linecorp.lineblog.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.linecorp.lineblog.R;

public class FullscreenProgressDialogFragment extends ProgressDialogFragment {

    private static final String TAG_PROGRESS = "progress";

    public static FullscreenProgressDialogFragment newInstance(final boolean autoDismiss) {
        final FullscreenProgressDialogFragment fragment = new FullscreenProgressDialogFragment();
        final Bundle args = new Bundle();
        // showDialog always passes true for this flag.
        args.putBoolean("auto_dismiss", autoDismiss);
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Neither back press nor outside touches can close it; only dismissDialog or code
        // dismissing it directly does.
        setCancelable(false);

        final Dialog dialog = new Dialog(getActivity(), R.style.TransparentDialogTheme);
        dialog.setContentView(R.layout.dialog_fullscreen_progress);
        // Binds the view fields onto this fragment, storing the unbinder in the inherited field.
        unbinder = ButterKnife.bind(this, dialog);

        return dialog;
    }

    public static void showDialog(final FragmentManager fragmentManager) {
        FullscreenProgressDialogFragment.newInstance(true).show(fragmentManager, TAG_PROGRESS);
    }

    /**
     * Looks the dialog up by the same tag showDialog used and does nothing when none is showing.
     */
    public static void dismissDialog(final FragmentManager fragmentManager) {
        final DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag(TAG_PROGRESS);
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }
}
