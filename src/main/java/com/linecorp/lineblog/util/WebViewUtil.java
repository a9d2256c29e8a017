/*
 * Decides whether the device's WebView is new enough for the editor and article screens by reading
 * the major version of the package that provides it. getWebViewPackageInfo picks that package,
 * getVersionName and getMajorVersion turn its version name into a number, and checkVersion
 * compares it with a minimum. The same package lookup gives the Play Store page to open for an
 * update and the label shown to the user.
 */
package com.linecorp.lineblog.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import java.util.regex.Pattern;

import timber.log.Timber;

public class WebViewUtil {

    private static final String SYSTEM_WEB_VIEW_PACKAGE_NAME = "com.google.android.webview";
    private static final String CHROME_PACKAGE_NAME = "com.android.chrome";
    private static final Pattern MAJOR_VERSION_SPLITTER = Pattern.compile("\\.|\\s");
    private static final int UNKNOWN_VERSION = -1;
    private static final int EDITOR_SUPPORTED_VERSION = 50;
    private static final int ARTICLE_SUPPORTED_VERSION = 49;

    /**
     * Any exception, including one from a null package info when no provider was found, is logged
     * as a warning instead of being thrown.
     */
    public static void openGooglePlayForUpdate(Context context) {
        try {
            PackageInfo pi = getWebViewPackageInfo();
            String packageName = pi.packageName;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (Exception e) {
            Timber.w(e, "Failed to open google play store.");
        }
    }

    public static boolean isEditorSupported() {
        return checkVersion(EDITOR_SUPPORTED_VERSION);
    }

    public static boolean isArticleSupported() {
        return checkVersion(ARTICLE_SUPPORTED_VERSION);
    }

    /**
     * An unknown version counts as supported; otherwise the major version must reach the target,
     * so 49 passes the article check but fails the editor check of 50.
     */
    private static boolean checkVersion(int targetVersion) {
        int majorVersion = getMajorVersion();
        if (majorVersion == UNKNOWN_VERSION) {
            return true;
        } else if (majorVersion < targetVersion) {
            return false;
        } else {
            return true;
        }
    }

    public static CharSequence getWebViewAppLabel() {
        return PackageUtil.getAppLabel(getWebViewPackageInfo());
    }

    private static PackageInfo getWebViewPackageInfo() {
        // Below N, or when Chrome is absent or disabled, the system WebView package is used
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later an enabled Chrome provides the WebView.
            PackageInfo pi = PackageUtil.getPackageInfo(CHROME_PACKAGE_NAME);
            if (pi != null && pi.applicationInfo.enabled) {
                return pi;
            }
        }

        PackageInfo pi = PackageUtil.getPackageInfo(SYSTEM_WEB_VIEW_PACKAGE_NAME);
        return pi;
    }

    private static int getMajorVersion() {
        String versionName = getVersionName();
        if (versionName != null) {
            // Splits on a dot or whitespace and keeps the first piece, e.g. "52.0.2743.98" gives
            // "52" and so 52.
            String[] splitted = MAJOR_VERSION_SPLITTER.split(versionName);
            if (splitted != null && splitted.length > 0) {
                try {
                    int majorVersion = Integer.parseInt(splitted[0]);
                    return majorVersion;
                } catch (NumberFormatException e) {
                    // A non-numeric first piece falls through to UNKNOWN_VERSION, which
                    // checkVersion treats as supported.
                    Timber.w(e, "Failed to extract major version. -> %s", versionName);
                }
            }
        }
        return UNKNOWN_VERSION;
    }

    private static String getVersionName() {
        PackageInfo pi = getWebViewPackageInfo();
        String versionName = pi != null ? pi.versionName : null;
        return versionName;
    }
}
