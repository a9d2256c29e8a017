package com.linecorp.lineblog.explorer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.lineblog.AppTest;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the explore and search tests: views of a class, started screens, server reads. */
abstract class ExplorerTestBase extends AppTest {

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
