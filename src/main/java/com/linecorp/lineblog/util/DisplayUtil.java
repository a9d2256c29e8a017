/*
 * Reports the window size in pixels, converts dp and sp values to pixels, and reads whether the
 * system navigation bar uses buttons, all through the application instance from LineBlogApp. The
 * two size methods choose their source by API level: from API 30 they read the current window
 * metrics, and below it they read the default display's metrics.
 */
package com.linecorp.lineblog.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.linecorp.lineblog.LineBlogApp;

public class DisplayUtil {

    /**
     * On API 30 and above, subtracts the system bar insets from the window bounds.
     * getInsetsIgnoringVisibility counts the bars even while they are hidden, so the result does
     * not change in immersive mode. Example: bounds of 1080x2400 with a top inset of 63 and a
     * bottom inset of 126 give 1080x2211.
     */
    public static Point getSize() {
        WindowManager wm = (WindowManager) LineBlogApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = wm.getCurrentWindowMetrics();
            Insets windowInset = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            size.x = windowMetrics.getBounds().width() - windowInset.left - windowInset.right;
            size.y = windowMetrics.getBounds().height() - windowInset.top - windowInset.bottom;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);

            size.x = metrics.widthPixels;
            size.y = metrics.heightPixels;
        }

        return size;
    }

    /**
     * On API 30 and above, returns the full window bounds with no inset subtracted.
     */
    public static Point getRealSize() {
        WindowManager wm = (WindowManager) LineBlogApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = wm.getCurrentWindowMetrics();
            size.x = windowMetrics.getBounds().width();
            size.y = windowMetrics.getBounds().height();
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);

            size.x = metrics.widthPixels;
            size.y = metrics.heightPixels;
        }
        return size;
    }

    /**
     * The cast truncates toward zero: at a density of 2.625, 10 dp maps to 26.25 and returns 26.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                LineBlogApp.getInstance().getResources().getDisplayMetrics());
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                LineBlogApp.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * Scales by the metrics' scaled density, so the user's font size setting changes the result.
     * The int form truncates the same way dpToPx does.
     */
    public static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                LineBlogApp.getInstance().getResources().getDisplayMetrics());
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                LineBlogApp.getInstance().getResources().getDisplayMetrics());
    }

    public static boolean isButtonNavigation() {
        Resources resources = LineBlogApp.getInstance().getResources();
        // Looks up the framework's integer resource by name at runtime; getIdentifier returns 0
        // when no such resource exists.
        int resourceId = resources.getIdentifier("config_navBarInteractionMode", "integer", "android");

        boolean isButtonNavigation;
        // A missing resource falls back to mode 0, so the method then reports button navigation.
        // Modes 0 and 1 count as button navigation and any other value does not.
        int mode = resourceId > 0 ? resources.getInteger(resourceId) : 0;
        if (mode == 0 || mode == 1) {
            isButtonNavigation = true;
        } else {
            isButtonNavigation = false;
        }
        return isButtonNavigation;
    }
}
