/*
 * Opens the notice, help and terms boards through the LineNotice library and reports how many new
 * items the notice board has. Each show method first builds a BoardInfo with the board's category
 * and a localized header title, stores it with LineNoticeConfig, and then asks LineNotice to
 * display the board or one of its items. The config must be set before the show call so the screen
 * uses the right header. The privacy policy goes through the app's own web view activity instead.
 */
package com.linecorp.lineblog.util;

import android.content.Context;
import android.content.Intent;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.SimpleWebViewActivity;

import io.reactivex.rxjava3.core.Observable;

import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;

public class LanUtil {

    public static void showNoticeBoard() {
        showBoard("notice", R.string.settings_notice_board);
    }

    public static void showNoticeBoardContent(String contentUrl) {
        showBoardContent("notice", R.string.settings_notice_board, contentUrl);
    }

    public static Observable<BoardNewCount> getBoardNewCount() {
        // Each subscription starts a new request. On success the data is emitted through onNext;
        // on any failure the result's error is passed to onError. No onComplete follows the value.
        return Observable.<BoardNewCount>create(subscriber -> {
            LineNotice.getBoardNewCount("notice", new LineNoticeCallback<BoardNewCount>() {
                @Override
                public void onResult(boolean success, NoticeCallbackResult<BoardNewCount> result) {
                    if (success && result.isSuccess()) {
                        subscriber.onNext(result.getData());
                    } else {
                        subscriber.onError(result.getError());
                    }
                }
            });
        });

    }

    public static void showHelp() {
        showBoard("help", R.string.settings_help);
    }

    public static void showHelpContent(String contentUrl) {
        showBoardContent("help", R.string.settings_help, contentUrl);
    }

    public static void showTermsOfService() {
        // The terms content is identified by the ID string resource rather than by a URL.
        showBoardContent("terms",
                R.string.common_tos,
                LineBlogApp.getInstance().getString(R.string.lan_terms_id_tos));
    }

    /**
     * Only builds and returns the Intent with the ALL_DIALOG style; the caller must start it.
     */
    public static Intent showPrivacyPolicy() {
        final Context context = LineBlogApp.getInstance();
        return SimpleWebViewActivity.newIntent(
                context,
                context.getString(R.string.settings_privacy_policy),
                context.getString(R.string.lan_privacy_url),
                SimpleWebViewActivity.DialogStyle.ALL_DIALOG);
    }

    public static String getTermsOfServiceUrl() {
        // Uses the same terms ID as showTermsOfService and turns it into a web URL through
        // ApiHelper.
        return ApiHelper.getBoardWebTermsUrl(LineBlogApp.getInstance().getString(R.string.lan_terms_id_tos));
    }

    private static void showBoard(String boardName, int headerTitleId) {
        BoardInfo boardInfo = getBoardInfo(boardName, headerTitleId);
        // The config is global and replaced on every call, so the board shown last decides the
        // header.
        LineNoticeConfig.setBoardInfo(boardInfo);

        LineNotice.showBoard(boardName);
    }

    private static void showBoardContent(String boardName, int headerTitleId, String contentUrl) {
        BoardInfo boardInfo = getBoardInfo(boardName, headerTitleId);

        LineNoticeConfig.setBoardInfo(boardInfo);

        LineNotice.showBoardContent(boardName, contentUrl);
    }

    private static BoardInfo getBoardInfo(String boardName, int titleStringId) {
        BoardInfo boardInfo = new BoardInfo();
        boardInfo.category = boardName;
        boardInfo.headerTitle = LineBlogApp.getInstance().getString(titleStringId);

        return boardInfo;
    }
}
