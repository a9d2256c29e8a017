package com.linecorp.lineblog.reading;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.adapter.PaginatedAdapter;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.store.UserStore;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.UriLoaderActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the reading tests: deep links, started activities, visible texts, server calls. */
abstract class ReadingBase extends AppTest {

    private final List<Intent> started = new ArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Butterknife's click handlers let one click through until a posted runnable re-enables them;
     * a test that ends before the main looper runs it would leave every later click ignored.
     */
    @Before
    public void enableClicks() throws Exception {
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * UserStore is a process-wide singleton: its cached blog token outlives the application of an
     * earlier test. Every test starts signed out, as a fresh install does.
     */
    @Before
    public void signedOut() {
        UserStore.getInstance().clearAllUserInfo();
    }

    /** Titles of the articles an article list holds, in order ("" for an ad row). */
    protected static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((PaginatedAdapter<?>) list.getAdapter()).getBasicItems()) {
            if (item instanceof Article) {
                titles.add(((Article) item).getTitle() == null ? "" : ((Article) item).getTitle());
            }
        }
        return titles;
    }

    /** The row of the list that holds this view. */
    protected static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * The app's event bus is static: screens left open would still answer the next test's events
     * (a second delete of the same comment, for one). Close them as the user leaves them.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.close();
        }
        opened.clear();
    }

    /** Scrolls the list to that row and waits until a frame has laid it out and bound it. */
    protected static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> {
            // Frames come from the main looper's clock, which only moves when the test moves it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
    }

    /** Taps the view and lets the main looper run what the tap posted. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity of that class the given activity starts, waiting for the app's threads. */
    protected Intent startedBy(Activity activity, Class<? extends Activity> target) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                    next = shadowOf(activity).getNextStartedActivity()) {
                started.add(next);
            }
            for (Intent i : started) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                    found[0] = i;
                    started.remove(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Opens the link the way Android delivers it to the app, and returns the screen it routes to. */
    protected Intent openLink(String uri, Class<? extends Activity> target) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app(), UriLoaderActivity.class);
        Activity loader = launch(UriLoaderActivity.class, view);
        return startedBy(loader, target);
    }

    /** Builds the activity an app intent names, as Android would on startActivity. */
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** Picks the item with that id from the popup menu the app showed last (an appcompat PopupMenu). */
    protected static void pickFromPopup(int itemId) {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(window.getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            Object item = items.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, items.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no such item in the popup menu");
    }

    /** Ids of the items of the popup menu the app showed last. */
    protected static List<Integer> popupItems() {
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            ids.add(((MenuItem) items.getAdapter().getItem(i)).getItemId());
        }
        return ids;
    }

    /** The first TextView under the view whose text contains this, or null. */
    protected static TextView findContaining(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findContaining(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** True when a shown TextView under the view has exactly this text. */
    protected static boolean shows(View view, String text) {
        TextView found = findText(view, text);
        return found != null && found.isShown();
    }

    /** Texts of the TextViews shown under the view, for failure messages. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    protected MainActivity main() {
        return launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), MainActivity.class));
    }
}
