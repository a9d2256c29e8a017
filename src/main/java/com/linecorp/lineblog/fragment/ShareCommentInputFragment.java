/*
 * Edits the share comment of the document held by SallyDocumentManager, capped at 400 characters.
 * The field starts with the saved comment. A confirmation view in the host activity is enabled
 * only while the text differs from the saved comment, and tapping it writes the text back and goes
 * back. Typing past the cap deletes the character before the cursor and shows a toast. The soft
 * keyboard is shown once the field can take focus and is hidden when the view is destroyed.
 */
package com.linecorp.lineblog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.jakewharton.rxbinding4.widget.RxTextView;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.FragmentShareCommentInputBinding;
import com.linecorp.lineblog.editor.SallyDocumentManager;
import com.linecorp.lineblog.util.ToastUtil;
import com.trello.rxlifecycle4.android.FragmentEvent;

public class ShareCommentInputFragment extends BaseFragment {

    private static final int SHARE_COMMENT_TEXT_MAX_LENGTH = 400;

    private FragmentShareCommentInputBinding binding;

    /**
     * This view is in the host activity's layout, not this fragment's, so it is found through
     * getActivity().
     */
    TextView confirmation;

    public static ShareCommentInputFragment newInstance() {
        return new ShareCommentInputFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentShareCommentInputBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        // A null saved comment leaves the field empty.
        binding.shareCommentInputArea.setText(SallyDocumentManager.getDocument().getShare().getComment());

        confirmation = getActivity().findViewById(R.id.confirmation);
        confirmation.setOnClickListener(v -> {
            // The comment is saved only here; leaving the screen any other way drops the edits.
            SallyDocumentManager.getDocument().getShare().setComment(binding.shareCommentInputArea.getText().toString());
            getActivity().onBackPressed();
        });

        RxTextView.afterTextChangeEvents(binding.shareCommentInputArea)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(event -> {
                    Editable editable = event.getEditable();
                    // Each change is compared with the saved comment, so typing and then undoing
                    // the edit disables confirmation again.
                    String savedShareComment = SallyDocumentManager.getDocument().getShare().getComment();

                    // treat a missing comment as empty for the comparison below
                    if (savedShareComment == null) {
                        savedShareComment = "";
                    }

                    confirmation.setEnabled(!savedShareComment.equals(editable.toString()));
                    checkTextOverflow(editable);

                }, t -> {
                    // errors are ignored
                });

        showKeyboard();

        return view;
    }

    public void checkTextOverflow(Editable editable) {
        if (editable.length() > SHARE_COMMENT_TEXT_MAX_LENGTH && binding != null) {
            // Deletes from one before the cursor to the selection end. Example: typing a 401st
            // character at the end removes it, so the length goes back to 400.
            editable.delete(binding.shareCommentInputArea.getSelectionStart() - 1, binding.shareCommentInputArea.getSelectionEnd());
            ToastUtil.show(this, getString(R.string.editor_share_text_validation, SHARE_COMMENT_TEXT_MAX_LENGTH));
        }
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // binding is nulled only after this call, so the field's window token is still available
        // here.
        hideKeyboard();
        binding = null;
    }

    private void showKeyboard() {
        if (binding == null) {
            return;
        }

        // Posted so the focus and keyboard requests run once the field is attached. The view may
        // be gone by then, hence the second null check.
        binding.shareCommentInputArea.post(() -> {
            if (binding == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) LineBlogApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            binding.shareCommentInputArea.requestFocus();
            imm.showSoftInput(binding.shareCommentInputArea, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) LineBlogApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (binding != null) {
            imm.hideSoftInputFromWindow(binding.shareCommentInputArea.getWindowToken(), 0);
        }
    }
}
