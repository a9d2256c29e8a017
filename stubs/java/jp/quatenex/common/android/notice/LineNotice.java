// Stand-in for the notice SDK (LineNotice): opens the board screen on a board or one of its items,
// and reads a board's new item count from the notice server (see api.ApiHelper for addresses).
// No notice banners are served here, so showNotices shows none.
package jp.quatenex.common.android.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.board.NoticeBoardActivity;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;

public final class LineNotice {
    private LineNotice() {
    }

    public static void init(Context context) {
        LineNoticeConfig.setContext(context.getApplicationContext());
    }

    /** There are no notices to show; a given callback hears success with no data. */
    public static void showNotices(boolean forceUpdate, LineNoticeCallback<Void> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> callback.onResult(true, NoticeCallbackResult.<Void>success(null)));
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
