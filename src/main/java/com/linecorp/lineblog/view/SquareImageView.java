/*
 * An ImageView that is always measured square. The width comes from the width measure spec through
 * getDefaultSize and is used for both sides, and the height spec is ignored.
 */
package com.linecorp.lineblog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = getDefaultSize(getSuggestedMinimumWidth(),  widthMeasureSpec);
        setMeasuredDimension(width, width);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the width as the new height too, so the superclass sees the square size.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
