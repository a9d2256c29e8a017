package com.linecorp.lineblog.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

    /** Every view of this class under the view, in layout order. */
    static <V extends View> List<V> all(View view, Class<V> cls) {
        List<V> found = new ArrayList<>();
        collect(view, cls, found);
        return found;
    }

    private static <V extends View> void collect(View view, Class<V> cls, List<V> found) {
        if (cls.isInstance(view)) {
            found.add(cls.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cls, found);
            }
        }
    }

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
        Dialog[] dialog = new Dialog[1];
        waitUntil(() -> (dialog[0] = shownDialog(activity, message)) != null);
        dialog[0].findViewById(R.id.positive).performClick();
        waitUntil(() -> true);
    }

    private static Dialog shownDialog(FragmentActivity activity, String message) {
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            fragments.addAll(f.getChildFragmentManager().getFragments());
        }
        for (Fragment f : fragments) {
            if (f instanceof AlertDialogFragment && ((AlertDialogFragment) f).getDialog() != null) {
                Dialog d = ((AlertDialogFragment) f).getDialog();
                TextView text = d.findViewById(R.id.message);
                if (d.isShowing() && text != null && message.contentEquals(text.getText())) {
                    return d;
                }
            }
        }
        return null;
    }

    /** The most recent activity started from this one, checked to be of that class. */
    static Intent started(Activity activity, Class<? extends Activity> target) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Reads the stub server as another client would. */
    static String get(String path, String token) {
        return http("GET", path, token, null);
    }
}
