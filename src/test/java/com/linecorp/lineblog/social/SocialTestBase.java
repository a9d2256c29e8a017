/*
 * Helpers shared by the social tests on top of AppTest: finding a list row by its text and getting
 * past the app's login dialog. rowWithText looks only at the direct children of the list, so it
 * sees only rows that are laid out, and callers poll it through waitUntil. tapSignInOnLoginDialog
 * finds the dialog by its message through shownDialog, which searches the activity's fragments and
 * their child fragments one level down.
 */
package com.linecorp.lineblog.social;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the social tests: views of a class, dialogs, started screens, server reads. */
abstract class SocialTestBase extends AppTest {

    /** The row (list item view) under the list that shows this text. */
    static View rowWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the app's login dialog and taps its sign-in button. */
    static void tapSignInOnLoginDialog(FragmentActivity activity) {
        String message = activity.getString(R.string.signin_dialog_message);
        // A one-element array lets the lambda hand out the dialog it found, since a lambda can
        // only capture effectively final locals.
        Dialog[] dialog = new Dialog[1];
        waitUntil(() -> (dialog[0] = shownDialog(activity, message)) != null);
        dialog[0].findViewById(R.id.positive).performClick();
        waitUntil(() -> true);
    }

    private static Dialog shownDialog(FragmentActivity activity, String message) {
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        // One level of child fragments is added, so a login dialog shown from a fragment's child
        // manager is found too.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            fragments.addAll(f.getChildFragmentManager().getFragments());
        }
        for (Fragment f : fragments) {
            if (f instanceof AlertDialogFragment && ((AlertDialogFragment) f).getDialog() != null) {
                Dialog d = ((AlertDialogFragment) f).getDialog();
                TextView text = d.findViewById(R.id.message);
                // Matching the message text picks the sign-in dialog out of any other
                // AlertDialogFragment that is showing.
                if (d.isShowing() && text != null && message.contentEquals(text.getText())) {
                    return d;
                }
            }
        }
        return null;
    }
}
