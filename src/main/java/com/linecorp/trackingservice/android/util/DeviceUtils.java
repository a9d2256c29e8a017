package com.linecorp.trackingservice.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.UUID;

/**
 * Device, app and network facts the service sends with its events and error logs.
 */
public final class DeviceUtils {
    private static final String TAG = "TrackingService.DeviceUtils";
    private static final String PREFS_NAME = "com.linecorp.trackingservice.android";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String PLATFORM_NAME = "android";
    private static final String MODULE_VERSION = "1.0.0";

    private DeviceUtils() {
    }

    /**
     * A random id made on first use and kept in the service's own preferences, so it lasts as
     * long as the app's data.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * Derived from the package name and the device id: the same app on the same device always
     * gets the same client id.
     */
    public static String getClientId(Context context, String deviceId) {
        String seed = context.getPackageName() + ":" + deviceId;
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
    }

    public static String getTerminalId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            Log.e(TAG, "failed to get app version : " + e.getMessage());
            return null;
        }
    }

    public static String getPlatformName() {
        return PLATFORM_NAME;
    }

    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModuleVersion() {
        return MODULE_VERSION;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Mobile country code of the current network operator, or null without one.
     */
    public static String getMCC(Context context) {
        String operator = getNetworkOperator(context);
        return operator == null ? null : operator.substring(0, 3);
    }

    /**
     * Mobile network code of the current network operator, or null without one.
     */
    public static String getMNC(Context context) {
        String operator = getNetworkOperator(context);
        return operator == null ? null : operator.substring(3);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            Log.e(TAG, "failed to check network : " + e.getMessage());
            return false;
        }
    }

    private static String getNetworkOperator(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return null;
            }
            String operator = manager.getNetworkOperator();
            // MCC is 3 digits and MNC 2 or 3.
            if (operator == null || operator.length() < 5) {
                return null;
            }
            return operator;
        } catch (Exception e) {
            return null;
        }
    }
}
