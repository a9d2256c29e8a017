/*
 * Checks whether the app package named in PACKAGE_NAME_LINE is installed, and opens that package's
 * details page in the app store.
 */
package com.linecorp.lineblog.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import timber.log.Timber;

public class LineUtil {

    private static final String PACKAGE_NAME_LINE = "jp.quatenex.line.android";

    public static boolean isLineInstalled(Context context) {

        boolean ret = false;

        try {
            PackageManager manager = context.getPackageManager();
            // Throws NameNotFoundException when the package is absent, which leaves ret false; the
            // returned info itself is not used.
            manager.getApplicationInfo(PACKAGE_NAME_LINE, 0);
            ret = true;
        } catch (PackageManager.NameNotFoundException e) {
            // LINE is not installed
        }

        return ret;
    }

    public static void openGooglePlayForLine(Context context) {

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME_LINE)));
        } catch (Exception e) {
            Timber.e(e, "Failed to open google play store.");
        }
    }

    public static String getLinePackageName() {
        return PACKAGE_NAME_LINE;
    }
}
