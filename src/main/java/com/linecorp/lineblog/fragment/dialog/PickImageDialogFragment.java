/*
 * Shows an image action menu whose entries depend on whether an image exists, and reports the
 * choice to the parent fragment manager as a fragment result. newInstance stores the hasImage flag
 * in the arguments. onCreateDialog reads the flag back, builds a list of MenuItem values, turns
 * each into its label string and hands the labels to an AlertDialog. The click listener maps the
 * tapped position back through that same list, so labels and items stay in step. The ButterKnife
 * binding made when the dialog is built is released in onDestroyView.
 */
package com.linecorp.lineblog.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.linecorp.lineblog.R;

import java.util.ArrayList;
import java.util.List;

public class PickImageDialogFragment extends DialogFragment {

    public static PickImageDialogFragment newInstance(boolean hasImage) {
        PickImageDialogFragment fragment = new PickImageDialogFragment();
        final Bundle args = new Bundle();
        args.putBoolean(ARG_HAS_IMAGE, hasImage);

        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_HAS_IMAGE = "hasImage";

    /**
     * Menu entries, each carrying the string resource shown as its label.
     */
    public enum MenuItem {
        SELECT(R.string.profile_select_image),
        DELETE(R.string.profile_delete_image),
        CANCEL(R.string.common_cancel),
        ;

        int labelId;

        MenuItem(@StringRes int labelId) {
            this.labelId = labelId;
        }

        public int getLabelId() {
            return labelId;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final boolean hasImage = args.getBoolean(ARG_HAS_IMAGE);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // SELECT always comes first and CANCEL always comes last. DELETE sits between them only
        // when there is an image. With hasImage false, position 1 is CANCEL; with it true,
        // position 1 is DELETE and CANCEL moves to position 2.
        final List<MenuItem> items = new ArrayList<>();
        items.add(MenuItem.SELECT);
        if (hasImage) {
            items.add(MenuItem.DELETE);
        }
        items.add(MenuItem.CANCEL);

        final String[] menuItems = new String[items.size()];
        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i] = getString(items.get(i).getLabelId());
        }

        builder.setItems(menuItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // which is the tapped row index. It is valid for items because menuItems was
                // filled from items in the same order.
                final MenuItem selectedItem = items.get(which);
                switch (selectedItem) {
                    case SELECT: {
                        final Bundle bundle = new Bundle();
                        // The result bundle carries this dialog's own tag, so the "SelectImage"
                        // listener can tell which dialog sent it; DELETE does the same under
                        // "DeleteImage".
                        bundle.putString("SelectImageTag", getTag());
                        getParentFragmentManager().setFragmentResult("SelectImage", bundle);
                        break;
                    }
                    case DELETE: {
                        final Bundle bundle = new Bundle();
                        bundle.putString("DeleteImageTag", getTag());
                        getParentFragmentManager().setFragmentResult("DeleteImage", bundle);
                        break;
                    }
                    case CANCEL: {
                        // Only CANCEL dismisses explicitly here. SELECT and DELETE send their
                        // result and rely on the list dialog closing itself after an item is
                        // chosen.
                        dismiss();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });

        final AlertDialog dialog = builder.create();

        // Binding
        unbinder = ButterKnife.bind(this, dialog);



        return dialog;
    }

    /**
     * Set in onCreateDialog and used in onDestroyView, so onDestroyView expects onCreateDialog to
     * have run first.
     */
    private Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // UnBinding
        unbinder.unbind();
    }
}
