// Stand-in for the notice SDK (api.ApiHelper): the addresses of the notice boards. They lie under
// a base URL taken from the system property "notice.base.url", by default the local stub server
// (http://localhost/notice/):
//   board         <base>board/<category>?appId=..&lang=..
//   board item    <base>board/<category>/<id>?appId=..&lang=..   (terms: category "terms")
//   new count     <base>board/<category>/newcount?appId=..&lang=..  -> {"count": n}
//   notices       <base>notices?appId=..&lang=..  -> [{"id": n, "title": "..", "body": ".."}, ..]
package jp.quatenex.common.android.notice.api;

import android.net.Uri;

import jp.quatenex.common.android.notice.LineNoticeConfig;

public final class ApiHelper {
    private static final String DEFAULT_BASE_URL = "http://localhost/notice/";

    private ApiHelper() {
    }

    public static String getBoardWebTermsUrl(String termsId) {
        return getBoardContentUrl("terms", termsId);
    }

    public static String getBoardUrl(String category) {
        return build(Uri.parse(baseUrl()).buildUpon().appendPath("board").appendPath(category));
    }

    /** contentId may also be a full http(s) URL, which is returned as it is. */
    public static String getBoardContentUrl(String category, String contentId) {
        if (contentId.startsWith("http://") || contentId.startsWith("https://")) {
            return contentId;
        }
        return build(Uri.parse(baseUrl()).buildUpon().appendPath("board").appendPath(category)
                .appendPath(contentId));
    }

    public static String getBoardNewCountUrl(String category) {
        return build(Uri.parse(baseUrl()).buildUpon().appendPath("board").appendPath(category)
                .appendPath("newcount"));
    }

    /** The notices to show at start. */
    public static String getNoticeListUrl() {
        return build(Uri.parse(baseUrl()).buildUpon().appendPath("notices"));
    }

    private static String baseUrl() {
        String base = System.getProperty("notice.base.url", DEFAULT_BASE_URL);
        return base.endsWith("/") ? base : base + "/";
    }

    private static String build(Uri.Builder builder) {
        String appId = LineNoticeConfig.getAppId();
        String language = LineNoticeConfig.getLanguage();
        if (appId != null) {
            builder.appendQueryParameter("appId", appId);
        }
        if (language != null) {
            builder.appendQueryParameter("lang", language);
        }
        return builder.build().toString();
    }
}
