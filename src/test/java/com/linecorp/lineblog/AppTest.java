package com.linecorp.lineblog;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.linecorp.lineblog.store.UserStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub blog server runs on this machine at the port that
 * R.string.api_base_url names, and is set back to its seed data before each test.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected static final int PORT = 80;

    @Before
    public void startServer() throws Exception {
        StubServer.start(PORT).reset();
        // The app's singletons outlive each test's application: forget the session they hold.
        UserStore.getInstance().clearAllUserInfo();
        Field client = AccountManager.class.getDeclaredField("lineApiClient");
        client.setAccessible(true);
        client.set(null, null);
    }

    /** Runs what the test left posted, e.g. ButterKnife's re-enabling of clicks for later tests. */
    @After
    public void runPendingMainLooperTasks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected LineBlogApp app() {
        return (LineBlogApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Signs in as a seed member of the stub server (alice, bob, carol, dave or eve) the way the app
     * resumes a stored session: the stored blog token, then the member info refresh.
     */
    protected void signInAs(String member) {
        LineBlogApp.getAccountManager().setBlogToken("bt-" + member);
        AccountManager.updateUserInfo();
        waitUntil(() -> LineBlogApp.getAccountManager().getUser() != null
                && member.equals(LineBlogApp.getAccountManager().getUser().getName()));
    }

    /** Runs the main looper while the app's network threads work, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in 10 s");
    }

    /**
     * Hands a push intent (a message, or the library's NEW_TOKEN) to the messaging library as its
     * receiver does, then runs the service that the library resolved and started for it.
     */
    protected void deliverPush(Intent intent) {
        // high priority: the library starts its service instead of binding to it
        new FcmBroadcastProcessor(app()).process(intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND));
        waitUntil(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent start = shadowOf(app()).getNextStartedService();
        try {
            Robolectric.buildService(Class.forName(start.getComponent().getClassName()).asSubclass(Service.class), start)
                    .create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Calls the stub server (a path) or a full address as another client would (JSON body or
     * null), returning the body. https addresses are trusted by the run's trust store (see README).
     */
    protected static String http(String method, String path, String token, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(path.contains("://") ? path : "http://localhost:" + PORT + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) {
                c.setRequestProperty("X-LineBlog-AccessToken", token);
            }
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                return buf.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Every view of this class under the view, in layout order. */
    protected static <V extends View> List<V> all(View view, Class<V> cls) {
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

    /**
     * Taps the middle of the view through its window, as a finger does: a view with no size, or
     * off the screen, or under another one, misses the tap.
     */
    protected static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The most recent activity started from this one, checked to be of that class. */
    protected static Intent started(Activity activity, Class<? extends Activity> target) {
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
    protected static String get(String path, String token) {
        return http("GET", path, token, null);
    }

    /** The first view under root of the given class that matches, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test((T) root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root of the given class, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, v -> true);
    }

    /**
     * Taps the word as a user does: waits until a TextView under root shows it on screen with a
     * size, then taps it, which reaches the view holding it (a settings row, a list row).
     */
    protected static void tap(View root, String word) {
        TextView[] shown = new TextView[1];
        waitUntil(() -> (shown[0] = find(root, TextView.class, v -> word.contentEquals(v.getText())
                && v.isShown() && v.getGlobalVisibleRect(new Rect()))) != null);
        tap(shown[0]);
    }

    /** The first TextView under the view showing exactly this text, or null. */
    protected static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
