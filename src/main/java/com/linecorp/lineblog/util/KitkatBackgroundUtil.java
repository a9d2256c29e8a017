package com.linecorp.lineblog.util;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class KitkatBackgroundUtil {

    /**
     * Sets background to view without losing padding
     */
    public static void setBackgroundImageResource(View view, int drawableResId) {
        // Id 0 leaves the current background in place instead of clearing it.
        if (drawableResId == 0) {
            return; // do nothing
        }
        // Restore the original padding after setting the background resource
        Rect padding = getPadding(view);
        // A background drawable with its own padding replaces the view's padding, so padding is
        // read before and written back after.
        view.setBackgroundResource(drawableResId);
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }


    /**
     * Sets background drawable to view without losing padding
     */
    public static void setBackground(View view, Drawable drawable) {
        Rect padding = getPadding(view);
        // A null drawable is passed through as is; padding is still restored.
        view.setBackground(drawable);
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    private static Rect getPadding(View view) {
        Rect padding = new Rect();
        padding.set(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return padding;
    }
}
