/*
 * Recognises support contact form URLs and adds a hidden form field with Base64-encoded app and
 * device details to such a page. embedAppInfo runs the script from generateScript, which embeds
 * the value built by generateAppInfo. The page must already contain an element named inquiryForm
 * when the script runs.
 */
package com.linecorp.lineblog.util;

import android.os.Build;
import android.util.Base64;
import android.webkit.WebView;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.view.webviewcompat.WebViewCompat;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import jp.quatenex.common.android.notice.commons.StringUtils;

public class CSFormUtil {

    /**
     * Matches only a whole https URL on a fixed set of contact hosts, with an optional path after
     * the host.
     */
    private static final Pattern CS_FORM_URL_PATTERN = Pattern.compile("^https://(?:contact\\.line(?:-beta)?\\.me|line(?:-web|\\.beta)?\\.naver\\.jp/cs)(?:/.*)?$");

    public static void embedAppInfo(final WebView cs) {
        // Before KITKAT there is no evaluateJavascript, so the javascript: URL is loaded instead;
        // both paths pass the same prefixed string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            cs.loadUrl(generateScript());
        } else {
            cs.evaluateJavascript(generateScript(), null);
        }
    }

    public static void embedAppInfo(final WebViewCompat cs) {
        cs.evaluateJavascript(generateScript(), null);
    }

    private static String generateScript() {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append("var i = document.createElement('input');");
        builder.append("i.setAttribute('type','hidden');");
        builder.append("i.setAttribute('name','lineInfo');");
        // A Base64 value contains no quotes, so it can sit inside the single-quoted attribute
        // without escaping.
        builder.append("i.setAttribute('value','" + generateAppInfo() + "');");
        builder.append("var f = document.getElementsByName('inquiryForm')[0];");
        builder.append("f.appendChild(i);");
        return builder.toString();
    }

    public static boolean isCSFormURL(final String url) {
        return url != null && CS_FORM_URL_PATTERN.matcher(url).matches();
    }

    // lineInfo values
    private static String generateAppInfo() {
        String memberInfo = "";
        if (AccountManager.isLoggedIn()) {
            User user = LineBlogApp.getAccountManager().getUser();
            if (user != null) {
                memberInfo = "member_id: " + user.getId() + ", member_name: " + user.getName();
            }
        }
        // Builds six fields in a fixed order; empty strings hold the positions of the mid and
        // member info when they are missing, and the fifth field is always empty.
        List<String> items = Arrays.asList(
                LineBlogApp.getInstance().getLineAuth2() != null && LineBlogApp.getInstance().getLineAuth2().mid != null ?
                        LineBlogApp.getInstance().getLineAuth2().mid : "",
                Build.VERSION.RELEASE,
                getDeviceInfo(),
                LineBlogApp.getAppVersionName(),
                "",
                memberInfo
        );
        // The fields are joined with tabs. NO_WRAP keeps the encoding on one line so it fits
        // inside the script string, and getBytes uses the platform default charset.
        return Base64.encodeToString(StringUtils.join(items, "\t").getBytes(), Base64.NO_WRAP);
    }

    private static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
