/*
 * Asks the user to confirm deleting a comment, reusing AlertDialogFragment's layout with preset
 * message and delete and cancel buttons. newInstance writes the texts under the parent's argument
 * keys along with the wrapped comment and its position. After the parent builds the dialog, this
 * class subscribes to its events and sends the comment on RxBus when delete is pressed.
 */
package com.linecorp.lineblog.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.model.Comment;

import org.parceler.Parcels;

import timber.log.Timber;

public class DeleteCommentDialogFragment extends AlertDialogFragment {

    private static final String ARG_COMMENT = "comment";
    private static final String ARG_COMMENT_POSITION = "commentPosition";

    public static DeleteCommentDialogFragment newInstance(
            final Comment comment,
            final int commentPosition) {
        final DeleteCommentDialogFragment fragment = new DeleteCommentDialogFragment();
        final Bundle args = new Bundle();

        // Uses the parent's argument keys so its onCreateDialog shows the message and both buttons
        // without a Builder.
        args.putCharSequence(ARG_MESSAGE, LineBlogApp.getInstance().getString(R.string.settings_comment_dialog_delete_message));
        args.putCharSequence(ARG_POSITIVE_BUTTON, LineBlogApp.getInstance().getString(R.string.common_delete));
        args.putCharSequence(ARG_NEGATIVE_BUTTON, LineBlogApp.getInstance().getString(R.string.common_cancel));
        // Parceler wraps the comment model so it can travel in the argument bundle.
        args.putParcelable(ARG_COMMENT, Parcels.wrap(comment));
        args.putInt(ARG_COMMENT_POSITION, commentPosition);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        Timber.d("onAttach");
    }

    @Override
    public void onDetach() {
        Timber.d("onDetach");
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Timber.d("onCreateDialog delete");
        // The parent builds the views and owns the event subject; subscribing after this call
        // misses SHOW, which fires only once the window appears.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Arguments
        final Bundle args = getArguments();

        final Comment comment = Parcels.unwrap(args.getParcelable(ARG_COMMENT));
        final int commentPosition = args.getInt(ARG_COMMENT_POSITION);


        getDialogEventObservable().subscribe(event -> {
            switch (event.getAction()) {
                case CLICK_POSITIVE:
                    // The comment itself is the bus event; the dialog closes through the parent's
                    // onButtonClick either way.
                    RxBus.send(comment);
                    break;

                case CLICK_NEGATIVE:
                    event.getDialogFragment().dismiss();
                    break;

                default:
                    break;
            }
        }, e -> {
        });
        return dialog;
    }
}
