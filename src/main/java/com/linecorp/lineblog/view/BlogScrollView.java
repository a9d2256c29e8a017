/*
 * Scroll view whose measured height can be capped by maxHeight. The cap is set from the first
 * BlogScrollView styled attribute or through setMaxHeight, and zero means no cap.
 */
package com.linecorp.lineblog.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linecorp.lineblog.R;

public class BlogScrollView extends ScrollView {

    private int maxHeight;

    public BlogScrollView(@NonNull Context context) {
        this(context, null);
    }

    public BlogScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlogScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlogScrollView, defStyle, 0);
            // Read as a pixel size with 0 as the default, so an unset attribute leaves the height
            // uncapped.
            this.maxHeight = a.getDimensionPixelSize(0, 0);
            a.recycle();
        } else {
            this.maxHeight = 0;
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // Only a positive cap smaller than the offered size replaces it, and the parent's mode is
        // kept. With maxHeight 300, an offer of AT_MOST 800 becomes AT_MOST 300, while an offer of
        // 200 passes through unchanged.
        if (maxHeight > 0 && maxHeight < size) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, mode));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Remeasure and redraw so the new cap takes effect; 0 or a negative value removes the cap.
        requestLayout();
        invalidate();
    }
}
