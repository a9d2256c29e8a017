package com.linecorp.lineblog.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spreads verticalSpace across columns so the gap between neighbours is always verticalSpace and
 * the outer edges get none. With 3 columns and 30px, columns get left/right offsets of 0/20, 10/10
 * and 20/0.
 */
public class GridOffsetDivider extends RecyclerView.ItemDecoration {

    private int verticalSpace;
    private int horizontalSpace;
    private int columnCount;
    private GridLayoutManager layoutManager;

    public GridOffsetDivider(int verticalSpace, int horizontalSpace, GridLayoutManager layoutManager) {
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = horizontalSpace;
        this.layoutManager = layoutManager;
        // Read once here, so a later change of span count is not reflected.
        columnCount = layoutManager.getSpanCount();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view); // item position
        GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();

        // in which column (starts with zero, ends with columnCount-1) the item is located
        int column = spanSizeLookup.getSpanIndex(position, columnCount);

        // Rows after the first get horizontalSpace as their top offset.
        int row = spanSizeLookup.getSpanGroupIndex(position, columnCount); // row number
        int spanSize = spanSizeLookup.getSpanSize(position); // item span size

        // the first row needs no top offset
        if (row != 0) { outRect.top = horizontalSpace; }

        // define left and right offsets according to desired logic
        // you might want to consider spanSize to implement some specific behaviour for non-uniform span sizes
        outRect.left =  column * verticalSpace / columnCount;
        // Integer division can round each side down, so a gap may be a pixel short.
        outRect.right = verticalSpace - (column + 1) * verticalSpace / columnCount;
    }
}
