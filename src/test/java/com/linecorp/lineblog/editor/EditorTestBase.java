package com.linecorp.lineblog.editor;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.SallyEditorActivity;
import com.linecorp.lineblog.fragment.EditorConfirmationFragment;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the article editor by its own intent as the host would. The editor page's scripts do not
 * run under Robolectric, so the tests play the page's side of the bridge: they call the
 * window.Android methods as wysiwyg.html does and read the commands the app sends to the page.
 */
abstract class EditorTestBase extends AppTest {

    ActivityController<SallyEditorActivity> controller;
    SallyEditorActivity activity;
    WebView web;
    Object bridge;

    @Before
    public void signIn() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signInAs("alice");
    }

    @After
    public void endSession() {
        // Lets ButterKnife's click debouncing re-enable itself, as the next frame would.
        shadowOf(Looper.getMainLooper()).idle();
        SallyDocumentManager.getInstance().clearDocument();
    }

    // ---- helpers ----

    void openEditor(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(SallyEditorActivity.class, intent).setup();
        activity = controller.get();
        await(() -> activity.findViewById(R.id.webview) != null);
        web = activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/editor/wysiwyg.html", shadowOf(web).getLastLoadedUrl());
        bridge = shadowOf(web).getJavascriptInterface("Android");
        call("initFinish");
        await(() -> lastJs().contains("editor.setEmojiDirectoryPath") || lastJs().contains("editor.setBody"));
    }

    /** What the page does on input: it reports it, and answers the app's read-back with its text. */
    void type(String title, String body) throws Exception {
        call("onInput");
        await(() -> lastJs().contains("window.Android.updateBody(editor.getBody())"));
        call("updateTitle", title);
        call("updateBody", body);
    }

    EditorConfirmationFragment openConfirmation() {
        activity.findViewById(R.id.next).performClick();
        return await(EditorConfirmationFragment.class);
    }

    String lastJs() {
        return String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
    }

    /**
     * Calls a method of the page's bridge (window.Android) the way the editor page does; like the
     * WebView, it reaches only methods marked @JavascriptInterface.
     */
    Object call(String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    <T extends Fragment> T await(Class<T> type) {
        Object[] found = new Object[1];
        await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null || type.isInstance(f) && f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** Runs the main looper, letting its clock move, while the app's threads and the server work. */
    static void await(Check condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                if (condition.holds()) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in 10 s");
    }

    interface Check {
        boolean holds() throws Exception;
    }

    static GridView firstFilledGrid(View view) {
        if (view instanceof GridView && ((GridView) view).getChildCount() > 0) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = firstFilledGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The id of the signed-in blog's article with this title in the list of that status, or 0. */
    static long articleId(String status, String title) throws Exception {
        com.google.gson.JsonObject list = com.google.gson.JsonParser.parseString(
                get("/v1/blog/article/list" + (status.isEmpty() ? "" : "?status=" + status))).getAsJsonObject();
        for (com.google.gson.JsonElement row : list.getAsJsonObject("data").getAsJsonArray("rows")) {
            if (title.equals(row.getAsJsonObject().get("title").getAsString())) {
                return row.getAsJsonObject().get("id").getAsLong();
            }
        }
        return 0;
    }

    /** Posts JSON to the server as the signed-in member's app would. */
    static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + PORT + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-LineBlog-AccessToken", "bt-alice");
        c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The shown AlertDialogFragment (in any fragment manager of the activity) with this message. */
    AlertDialogFragment alert(CharSequence message) {
        AlertDialogFragment[] found = new AlertDialogFragment[1];
        await(() -> (found[0] = alertIn(activity.getSupportFragmentManager(), message)) != null);
        return found[0];
    }

    private static AlertDialogFragment alertIn(androidx.fragment.app.FragmentManager fm, CharSequence message) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof AlertDialogFragment && ((AlertDialogFragment) f).getDialog() != null
                    && AppTest.findText(((AlertDialogFragment) f).getDialog().getWindow().getDecorView(), message.toString()) != null) {
                return (AlertDialogFragment) f;
            }
            AlertDialogFragment child = f.isAdded() ? alertIn(f.getChildFragmentManager(), message) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static String get(String path) throws Exception {
        return http("GET", path, "bt-alice", null);
    }
}
