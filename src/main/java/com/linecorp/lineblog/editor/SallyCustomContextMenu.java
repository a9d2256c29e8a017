/*
 * Shows a dialog listing cut, copy and paste, labelled with the platform's stock strings. The
 * tapped entry is reported to the parent fragment manager as a fragment result under the key
 * "SelectItemSallyCustom", with the MenuItem serialized under "SelectItem". Each row's position
 * equals its constant's ordinal, so the click index maps straight back to a MenuItem.
 */
package com.linecorp.lineblog.editor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class SallyCustomContextMenu extends DialogFragment {

    public enum MenuItem {
        CUT(android.R.string.cut),
        COPY(android.R.string.copy),
        PASTE(android.R.string.paste);

        int labelId;

        MenuItem(@StringRes int labelId) {
            this.labelId = labelId;
        }

        public int getLabelId() {
            return labelId;
        }

        /**
         * Looks up by ordinal, so the order of the constants fixes the order of the dialog rows;
         * an ordinal outside 0 to 2 throws ArrayIndexOutOfBoundsException.
         */
        public static MenuItem valueOf(int ordinal) {
            return values()[ordinal];
        }
    }

    public static SallyCustomContextMenu newInstance() {
        return new SallyCustomContextMenu();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        String[] items = new String[MenuItem.values().length];
        for (MenuItem item : MenuItem.values()) {
            // Each label is stored at its constant's ordinal, which makes the row index passed to
            // onClick equal to that ordinal.
            items[item.ordinal()] = getString(item.getLabelId());
        }

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MenuItem item = MenuItem.valueOf(which);
                if (item == null) {
                    return;
                }

                // An AlertDialog list built with setItems dismisses itself on tap, so only the
                // result needs to be sent here.
                Bundle bundle = new Bundle();
                bundle.putSerializable("SelectItem", item);
                getParentFragmentManager().setFragmentResult("SelectItemSallyCustom", bundle);
            }
        });

        return builder.create();
    }
}
