/*
 * Text view that shows a numeric badge, caps displayed counts at maxCount and hides itself
 * whenever its text is empty. The cap comes from the first BadgeView styled attribute, defaults to
 * 999, and can be changed with setMaxCount. It survives state saving in a Parceler-wrapped
 * SavedState, together with the TextView super state.
 */
package com.linecorp.lineblog.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.linecorp.lineblog.R;

import org.parceler.Parcel;
import org.parceler.Parcels;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

public class BadgeView extends TextView {
    private static final int MAX_COUNT_DEFAULT = 999;

    private int maxCount;

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * set max count if you want to customize
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.badgeViewStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeView);
        // Index 0 of the BadgeView styleable is read as the cap; when the attribute is absent the
        // cap stays 999.
        maxCount = a.getInt(0, MAX_COUNT_DEFAULT);
        a.recycle();
        // Text from XML is checked once here, so an empty badge starts invisible.
        changeVisibility(getText());
    }

    /**
     * Example with maxCount 999: 1200 shows "999+", 5 shows "5", and 0 or a negative count shows
     * empty text and hides the badge. A new maxCount affects only later calls.
     */
    public void setBadgeCount(int count) {
        if (count > maxCount) {
            setBadgeText(maxCount + "+");
        } else if (count > 0) {
            setBadgeText(String.valueOf(count));
        } else {
            setBadgeText("");
        }
    }

    public void setBadgeText(CharSequence text) {
        changeVisibility(text);
        setText(text);
    }

    private void changeVisibility(CharSequence text) {
        if (text == null || text.length() == 0) {
            // INVISIBLE rather than GONE, so the badge keeps its layout space.
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final SavedState savedState = new SavedState();
        savedState.setSuperState(super.onSaveInstanceState());
        savedState.setMaxCount(maxCount);
        return Parcels.wrap(savedState);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // state must be the wrapper returned by onSaveInstanceState; the badge text is not part of
        // SavedState.
        final SavedState savedState = Parcels.unwrap(state);
        super.onRestoreInstanceState(savedState.getSuperState());
        maxCount = savedState.getMaxCount();
    }

    @Parcel
    @Data
    @ToString
    public static class SavedState {
        @Getter
        Parcelable superState;

        @Getter
        @Setter
        int maxCount;

        /**
         * BadgeView$SavedState$$Parcelable.read calls this empty constructor before it fills the
         * fields.
         */
        public SavedState() {
        }
    }
}
