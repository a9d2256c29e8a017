/*
 * Resolves a color resource and replaces its alpha; for example, 0xFF336699 with alpha 128 becomes
 * 0x80336699.
 */
package com.linecorp.lineblog.util;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.linecorp.lineblog.LineBlogApp;

public class ColorUtil {

    public static int generateColor(int resId, int alpha){
        int color = ContextCompat.getColor(LineBlogApp.getInstance(), resId);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
