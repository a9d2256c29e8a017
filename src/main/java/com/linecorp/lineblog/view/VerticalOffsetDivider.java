package com.linecorp.lineblog.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds dividerHeight below each item, and optionally above the first item and below the last.
 */
public class VerticalOffsetDivider extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private boolean hasFirstDivider;
    private boolean hasLastDivider;

    /**
     * @param itemHeight div spacing in pixels (요소 위아래에 상관없이 추가함)
     */
    public VerticalOffsetDivider(int itemHeight) {
        this(itemHeight, false, false);
    }

    /**
     * @param itemHeight  div spacing in pixels (요소 위아래에 상관없이 추가함)
     * @param hasLastDivider 마지막 아래에도 스페이스를 넣음
     */
    public VerticalOffsetDivider(int itemHeight, boolean hasFirstDivider, boolean hasLastDivider) {
        dividerHeight = itemHeight;
        this.hasFirstDivider = hasFirstDivider;
        this.hasLastDivider = hasLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);

        // Returning early leaves outRect untouched. A lone item therefore gets no top offset
        // either, even with hasFirstDivider. Requires an adapter to be set.
        if(!hasLastDivider && position == parent.getAdapter().getItemCount() - 1) return;
        if(hasFirstDivider && position == 0) {
            outRect.top = dividerHeight;
        }
        outRect.bottom = dividerHeight;
    }
}
