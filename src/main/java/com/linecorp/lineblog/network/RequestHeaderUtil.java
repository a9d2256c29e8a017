/*
 * Collects the custom headers for API requests from the account state in the application's
 * AccountManager. Device and access-token headers are added only when the stored value is
 * non-empty, while the user agent and language are always set. LinkedHashMap keeps the headers in
 * insertion order.
 */
package com.linecorp.lineblog.network;

import android.text.TextUtils;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.util.UserAgentUtil;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class RequestHeaderUtil {

    public static Map<String, String> createCustomHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        AccountManager accountManager = LineBlogApp.getAccountManager();

        String gcmToken = accountManager.getGcmToken();
        // The device type header goes with the token, so neither is sent without the other.
        if (!TextUtils.isEmpty(gcmToken)) {
            headers.put("X-LineBlog-Device-Token", gcmToken);
            headers.put("X-LineBlog-Device-Type", "gcm");
        }
        String blogToken = accountManager.getBlogToken();
        if (!TextUtils.isEmpty(blogToken)) {
            headers.put("X-LineBlog-AccessToken", blogToken);
        }
        headers.put("User-Agent", UserAgentUtil.getBlogUserAgent());
        // Only the language code is sent, without the region, for example "ja".
        headers.put("Accept-Language", Locale.getDefault().getLanguage());
        return headers;
    }

}
