/*
 * Makes the blog web view a nested scrolling child, so a parent can take part of each vertical
 * drag. onTouchEvent copies each event and shifts it by how far the parent has moved this view. It
 * offers the move to the parent first, lets the web view scroll the rest, and hands back what the
 * page could not scroll. Every nested call goes through a NestedScrollingChildHelper created in
 * the constructors.
 */
package com.linecorp.lineblog.view.webviewcompat.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * A BlogWebView that takes part in nested scrolling, so a CoordinatorLayout parent (for example an
 * app bar with a scrolling behavior) can collapse and expand while the page is dragged.
 */
public class NestedBlogWebView extends BlogWebView implements NestedScrollingChild {

    /**
     * Out arrays reused for each dispatch; index 1 holds the vertical value the parent filled in.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    /**
     * Y of the previous event, corrected for parent moves, used to compute each move's delta.
     */
    private int lastY;
    /**
     * Total distance this view has been moved by its nested scrolling parent during one gesture.
     * Events are shifted by it so the page sees a steady finger position.
     */
    private int nestedOffsetY;
    private NestedScrollingChildHelper childHelper;

    public NestedBlogWebView(Context context) {
        super(context);
        initNestedScrolling();
    }

    public NestedBlogWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScrolling();
    }

    public NestedBlogWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initNestedScrolling();
    }

    private void initNestedScrolling() {
        // Each constructor calls this after super, so the helper exists from then on.
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A copy is shifted and recycled, so the caller's event is never changed by
        // offsetLocation.
        MotionEvent event = MotionEvent.obtain(ev);
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no parent offset.
            nestedOffsetY = 0;
        }
        // The raw y, before the offset shift, drives the delta math; the shifted copy is what the
        // page sees.
        final int eventY = (int) event.getY();
        event.offsetLocation(0, nestedOffsetY);

        boolean result;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up; for example, lastY 300 and eventY 280 give
                // deltaY 20, a scroll of 20 px toward the page end.
                int deltaY = lastY - eventY;
                // The parent may consume part of the move first (e.g. collapsing the app bar).
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    // If the parent consumes 12 of 20, only 8 is left for the page. If the view
                    // itself moved by scrollOffset, the event and lastY are shifted so that the
                    // next delta does not count that move.
                    deltaY -= scrollConsumed[1];
                    event.offsetLocation(0, -scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                    lastY = eventY - scrollOffset[1];
                } else {
                    lastY = eventY;
                }

                final int oldScrollY = getScrollY();
                result = super.onTouchEvent(event);
                // How far the web view actually scrolled for this event; deltaY minus this is the
                // leftover, so 8 asked and 5 scrolled leaves 3 for the parent.
                final int scrolledY = getScrollY() - oldScrollY;

                // Whatever the page could not scroll goes back to the parent.
                if (dispatchNestedScroll(0, scrolledY, 0, deltaY - scrolledY, scrollOffset)) {
                    nestedOffsetY += scrollOffset[1];
                    lastY -= scrollOffset[1];
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                result = super.onTouchEvent(event);
                // Ends the nested scroll after the page has handled the release.
                stopNestedScroll();
                break;
            default:
                result = super.onTouchEvent(event);
                break;
        }
        // Recycles the copy obtained above.
        event.recycle();
        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // The View constructor may call this before the helper exists.
        if (childHelper != null) {
            childHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper != null && childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper != null && childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        if (childHelper != null) {
            childHelper.stopNestedScroll();
        }
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper != null && childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper != null
                && childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper != null && childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper != null && childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper != null && childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
