package com.linecorp.lineblog.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.linecorp.lineblog.LineBlogApp;

import timber.log.Timber;

/**
 * Utility class for package operations.
 */
public class PackageUtil {

    /**
     * Gets whether an application for the specified package is launchable or not.
     *
     * @param packageName package name of the application.
     * @return {@code true} if the application for the specified package is launchable,
     *                      otherwise {@code false}.
     */
    public static boolean isLaunchable(String packageName) {
        // An installed package with no launcher activity also returns false, not only a missing
        // one.
        return getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * Retrieves overall information about an application.
     *
     * @param packageName package name of the application.
     * @return {@link android.content.pm.PackageInfo} for the package. May return null if the
     *                                               package does not exists on this device.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            // Flags 0 ask for the basic PackageInfo only, with no activities, signatures or other
            // optional parts.
            return getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.w(e, "Failed to get package info.");
            // Callers must check for null before passing the result to getAppLabel.
            return null;
        }
    }

    /**
     * Gets package label with {@link android.content.pm.PackageInfo}.
     *
     * @param packageInfo {@link android.content.pm.PackageInfo} for the specified package to get label.
     * @return            package label.
     */
    public static CharSequence getAppLabel(PackageInfo packageInfo) {
        // packageInfo must be non-null. A null from getPackageInfo would throw here.
        return packageInfo.applicationInfo.loadLabel(getPackageManager());
    }

    private static PackageManager getPackageManager() {
        return LineBlogApp.getInstance().getPackageManager();
    }
}
