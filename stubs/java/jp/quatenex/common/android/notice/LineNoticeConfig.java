// Stand-in for the notice SDK (LineNoticeConfig): the app's settings for the notice SDK.
package jp.quatenex.common.android.notice;

import android.content.Context;

import jp.quatenex.common.android.notice.board.NoticeBoardActivity;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.model.LineNoticePhase;

public final class LineNoticeConfig {
    private static Context context;
    private static boolean debug;
    private static String appId;
    private static LineNoticePhase phase = LineNoticePhase.RELEASE;
    private static LineNoticeDomain domain = LineNoticeDomain.LINE3RD;
    private static String language;
    private static String defaultLanguage;
    private static String country;
    private static LineNoticeListener listener;
    private static Class<? extends NoticeBoardActivity> boardActivity;
    private static BoardInfo boardInfo;

    private LineNoticeConfig() {
    }

    static void setContext(Context appContext) {
        context = appContext;
    }

    /** The application context given to LineNotice.init. */
    public static Context getContext() {
        return context;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static void setAppId(String value) {
        appId = value;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setPhase(LineNoticePhase value) {
        phase = value;
    }

    public static void setDomain(LineNoticeDomain value) {
        domain = value;
    }

    public static void setLanguage(String value) {
        language = value;
    }

    /** The language, or the default language when none is set. */
    public static String getLanguage() {
        return language != null && !language.isEmpty() ? language : defaultLanguage;
    }

    public static void setDefaultLanguage(String value) {
        defaultLanguage = value;
    }

    public static void setCountry(String value) {
        country = value;
    }

    public static void setListener(LineNoticeListener value) {
        listener = value;
    }

    /** The screen that shows boards: a NoticeBoardActivity or a subclass. */
    public static void setBoardActivity(Class<? extends NoticeBoardActivity> value) {
        boardActivity = value;
    }

    public static Class<? extends NoticeBoardActivity> getBoardActivity() {
        return boardActivity;
    }

    public static void setBoardInfo(BoardInfo value) {
        boardInfo = value;
    }

    public static BoardInfo getBoardInfo() {
        return boardInfo;
    }
}
