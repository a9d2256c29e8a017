// Stand-in for the notice SDK (LineNotice): opens the board screen on a board or one of its items,
// reads a board's new item count from the notice server (see api.ApiHelper for addresses), and
// shows the server's notices that this device has not shown yet, once each, in a plain dialog over
// the activity in front.
package jp.quatenex.common.android.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.board.NoticeBoardActivity;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;

public final class LineNotice {
    /** The started activity in front, over which notices show. */
    private static WeakReference<Activity> front = new WeakReference<>(null);

    private LineNotice() {
    }

    public static void init(Context context) {
        LineNoticeConfig.setContext(context.getApplicationContext());
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityStarted(Activity activity) { front = new WeakReference<>(activity); }
            @Override public void onActivityStopped(Activity activity) { if (front.get() == activity) front = new WeakReference<>(null); }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    /**
     * Reads the notices on a background thread, then shows the first one this device has not shown
     * yet, and each next one when the user closes the dialog. A given callback hears the result.
     */
    public static void showNotices(boolean forceUpdate, LineNoticeCallback<Void> callback) {
        final String url = ApiHelper.getNoticeListUrl();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONArray notices = null;
            NoticeCallbackResult<Void> result;
            try {
                notices = new JSONArray(get(url));
                result = NoticeCallbackResult.success(null);
            } catch (Exception e) {
                result = NoticeCallbackResult.failure(e);
            }
            final JSONArray read = notices;
            final NoticeCallbackResult<Void> delivered = result;
            main.post(() -> {
                if (read != null) {
                    showNext(read, 0);
                }
                if (callback != null) {
                    callback.onResult(delivered.isSuccess(), delivered);
                }
            });
        }, "notice-list").start();
    }

    /** Shows the first notice from index on that this device has not shown, marking it shown. */
    private static void showNext(JSONArray notices, int index) {
        Activity activity = front.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SharedPreferences shown = LineNoticeConfig.getContext().getSharedPreferences("line_notice", Context.MODE_PRIVATE);
        for (int i = index; i < notices.length(); i++) {
            JSONObject notice = notices.optJSONObject(i);
            String key = "shown_" + notice.optLong("id");
            if (!shown.getBoolean(key, false)) {
                shown.edit().putBoolean(key, true).apply();
                final int next = i + 1;
                new AlertDialog.Builder(activity)
                        .setTitle(notice.optString("title"))
                        .setMessage(notice.optString("body"))
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener(dialog -> showNext(notices, next))
                        .show();
                return;
            }
        }
    }

    public static void showBoard(String category) {
        openBoard(category, ApiHelper.getBoardUrl(category));
    }

    public static void showBoardContent(String category, String contentUrl) {
        openBoard(category, ApiHelper.getBoardContentUrl(category, contentUrl));
    }

    /** GETs the count on a background thread; the callback runs on the main thread. */
    public static void getBoardNewCount(String category, LineNoticeCallback<BoardNewCount> callback) {
        final String url = ApiHelper.getBoardNewCountUrl(category);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            NoticeCallbackResult<BoardNewCount> result;
            try {
                JSONObject json = new JSONObject(get(url));
                result = NoticeCallbackResult.success(new BoardNewCount(json.getInt("count")));
            } catch (Exception e) {
                result = NoticeCallbackResult.failure(e);
            }
            final NoticeCallbackResult<BoardNewCount> delivered = result;
            main.post(() -> callback.onResult(delivered.isSuccess(), delivered));
        }, "notice-newcount").start();
    }

    private static void openBoard(String category, String url) {
        Context context = LineNoticeConfig.getContext();
        BoardInfo boardInfo = LineNoticeConfig.getBoardInfo();
        if (boardInfo == null) {
            boardInfo = new BoardInfo();
            boardInfo.category = category;
        }
        Class<? extends NoticeBoardActivity> activity = LineNoticeConfig.getBoardActivity();
        Intent intent = new Intent(context, activity != null ? activity : NoticeBoardActivity.class);
        intent.putExtra(NoticeBoardActivity.EXTRA_URL, url);
        intent.putExtra(NoticeBoardActivity.EXTRA_BOARD_INFO, boardInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
