/*
 * Adds a gap of dividerHeight above the adapter's first item only; every other item is left at
 * zero offset.
 */
package com.linecorp.lineblog.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListTopOffsetDivider extends RecyclerView.ItemDecoration {

    private int dividerHeight;

    public ListTopOffsetDivider(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // RecyclerView resets outRect before calling this method, so positions other than 0 keep
        // no offset.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = dividerHeight;
        }
    }
}
