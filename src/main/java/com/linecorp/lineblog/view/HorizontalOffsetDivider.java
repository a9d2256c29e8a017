/*
 * Puts a right gap of dividerWidth after every item except the adapter's last one, so the gaps
 * fall only between items.
 */
package com.linecorp.lineblog.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalOffsetDivider extends RecyclerView.ItemDecoration {

    private final int dividerWidth;

    public HorizontalOffsetDivider(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example, with 5 items, positions 0 to 3 get the gap and position 4 gets none.
        if(parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) return;
        outRect.right = dividerWidth;
    }
}
