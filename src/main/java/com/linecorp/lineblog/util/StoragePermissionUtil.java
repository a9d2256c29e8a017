/*
 * Reports whether the activity holds WRITE_EXTERNAL_STORAGE via PermissionChecker; denied or
 * app-op-restricted results both yield false, since only PERMISSION_GRANTED passes.
 */
package com.linecorp.lineblog.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.PermissionChecker;

public class StoragePermissionUtil {

    public static boolean hasPermission(Activity activity) {
        final int result = PermissionChecker.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
