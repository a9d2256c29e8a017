/*
 * Enlarges a child view's touch area by installing a TouchDelegate on a parent view. Its bounds
 * are the child's rectangle mapped into the parent's coordinates, then pushed out by the given
 * paddings. Installation is posted to the parent's queue, so it runs on the UI thread after
 * pending layout and reads settled positions. A view holds one delegate, so a second call on the
 * same parent replaces the first.
 */
package com.linecorp.lineblog.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import timber.log.Timber;

/**
 * Expand the touch area of the view by horizontal/vertical padding.
 */
public class TouchDelegateUtil {
  public static void setTouchDelegate(View view, int padding) {
    TouchDelegateUtil.setTouchDelegate(view, padding, padding, padding, padding);
  }

  /**
   * Uses the direct parent as host; a view not yet attached has no parent and only logs an error.
   */
  public static void setTouchDelegate(View view, int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
    View parent = (View) view.getParent();
    if(parent == null) {
      Timber.e("Failed to set touch delegate.");
      return;
    }

    TouchDelegateUtil.setTouchDelegate(parent, view, leftPadding, topPadding, rightPadding, bottomPadding);
  }

  public static void setTouchDelegate(View parent, View child, int padding) {
    TouchDelegateUtil.setTouchDelegate(parent, child, padding, padding, padding, padding);
  }

  public static void setTouchDelegate(View parent, View child, int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
    parent.post(
      () -> {
        parent.setTouchDelegate(
          TouchDelegateUtil.createTouchDelegate(parent, child, leftPadding, topPadding, rightPadding, bottomPadding)
        );
      }
    );
  }

  public static TouchDelegate createTouchDelegate(View parent, View child, int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
    Rect bounds = TouchDelegateUtil.initRect(parent, child, leftPadding, topPadding, rightPadding, bottomPadding);
    return new TouchDelegate(bounds, child);
  }

  /**
   * The child's left and top are relative to its own parent, so they are shifted up the tree
   * first. Negative paddings shrink the area.
   */
  private static Rect initRect(View parent, View child, int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
    Rect bounds = new Rect();
    bounds.set(
      child.getLeft(),
      child.getTop(),
      child.getRight(),
      child.getBottom()
    );
    TouchDelegateUtil.setRelativeRect(bounds, parent, child);
    bounds.left   -= leftPadding;
    bounds.top    -= topPadding;
    bounds.right  += rightPadding;
    bounds.bottom += bottomPadding;
    return bounds;
  }

  /**
   * Adds each ancestor's offset until reaching reference. Example: child at (10,20) inside a
   * container at (100,50) within reference ends at (110,70).
   */
  private static void setRelativeRect(Rect rect, View reference, View allocation) {
    View parent = allocation.getParent() instanceof  View ? (View)allocation.getParent() : null;
    if(parent != null) {
      if(parent == reference) {
        return;
      }
      rect.offset(parent.getLeft(), parent.getTop());
      TouchDelegateUtil.setRelativeRect(rect, reference, parent);
    }
  }
}
