/*
 * Shows a suggested-accounts dialog with a transparent background and a close button with a
 * widened touch area. The view is inflated through DialogSuggestFollowBinding in onCreateDialog,
 * and the binding is cleared in onDestroy. The close button goes through dismissSafely, which
 * closes the fragment only when it is shown as a dialog.
 */
package com.linecorp.lineblog.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.DialogSuggestFollowBinding;
import com.linecorp.lineblog.util.DisplayUtil;
import com.linecorp.lineblog.util.TouchDelegateUtil;

/**
 * おすすめアカウントを提案するダイアログ
 */
public class SuggestFollowDialogFragment extends DialogFragment {

    public static SuggestFollowDialogFragment newInstance() {
        return new SuggestFollowDialogFragment();
    }

    DialogSuggestFollowBinding binding;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);

        // ダイアログの背景を透明にする
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable((Color.TRANSPARENT)));
        }

        // Inflated with the activity's inflater and no parent, then set as the dialog's content.
        binding = DialogSuggestFollowBinding.inflate(requireActivity().getLayoutInflater());
        dialog.setContentView(binding.getRoot());
        binding.closeBtn.setOnClickListener(v -> {
            dismissSafely();
        });
        setCancelable(true);

        // タップ判定を拡張する
        int touchMargin = (int) getResources().getDimension(R.dimen.suggest_follow_dialog_close_btn_touch_margin);
        TouchDelegateUtil.setTouchDelegate(binding.closeBtn, touchMargin);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    /**
     * ダイアログとして表示している場合のみ閉じる
     */
    private void dismissSafely() {
        // When the fragment is embedded rather than shown as a dialog, tapping close does nothing.
        if (getShowsDialog()) {
            // 状態の損失を許容してdismissする
            dismissAllowingStateLoss();
        }
    }

}
