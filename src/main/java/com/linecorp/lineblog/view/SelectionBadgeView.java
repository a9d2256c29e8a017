/*
 * TextView badge that shows a count capped at maxCount and marks itself selected while the count
 * is positive. maxCount comes from the first BadgeView attribute, defaults to 99, and survives
 * state saving through a Parcels-wrapped SavedState.
 */
package com.linecorp.lineblog.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.linecorp.lineblog.R;

import lombok.Data;

import org.parceler.Parcel;
import org.parceler.Parcels;

/**
 * 선택된 개수를 표시하는 배지
 */
public class SelectionBadgeView extends TextView {

    private static final int MAX_COUNT_DEFAULT = 99;

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * The displayed text changes only on the next setSelectedCount call.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    private int maxCount;

    public SelectionBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.selectionBadgeViewStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeView);

        maxCount = a.getInt(0, MAX_COUNT_DEFAULT);
        a.recycle();
    }

    public void setSelectedCount(int count) {
        // With maxCount 99, a count of 150 shows "99+", 5 shows "5", and zero or a negative count
        // clears the text and the selected state.
        if (count > maxCount) {
            setText(String.format("%d+", maxCount));
            setSelected(true);
        } else if (count > 0) {
            setText(String.valueOf(count));
            setSelected(true);
        } else {
            setText("");
            setSelected(false);
        }
    }

    @Parcel
    @Data
    public static class SavedState {
        Parcelable superState;
        int maxCount;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState();
        savedState.setSuperState(super.onSaveInstanceState());
        savedState.setMaxCount(maxCount);
        return Parcels.wrap(savedState);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the Parcels wrapper produced by onSaveInstanceState, since unwrap
        // expects that type.
        SavedState savedState = Parcels.unwrap(state);
        super.onRestoreInstanceState(savedState.getSuperState());
        maxCount = savedState.getMaxCount();
    }
}
