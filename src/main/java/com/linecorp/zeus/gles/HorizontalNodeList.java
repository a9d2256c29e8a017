/*
 * Lays out and draws a horizontal row of RectNodes, one per list slot. Each slot is iconWidth wide
 * with iconPadding before it, and the whole row is shifted left by scrollOffset. drawFrame skips
 * slots that fall outside fullFrameWidth and draws the rest with the same frame texture while
 * holding mdrawlock. The orientation hint is stored so init can also apply it to nodes set up
 * later.
 */
package com.linecorp.zeus.gles;

import java.util.ArrayList;

public class HorizontalNodeList {
  private final static String TAG = "HorizontalNodeList";

  private ArrayList<RectNode> nodeList;

  /**
   * Pixels the row is shifted left; subtracted from every slot edge.
   */
  private int scrollOffset;

  private int iconPadding;
  private int iconWidth;

  private int fullFrameWidth;
  private int fullFrameHeight;

  private int orientationhint = 0;

  private final Object mdrawlock = new Object();

  public HorizontalNodeList(ArrayList<RectNode> nodeList) {
    this.nodeList = nodeList;
  }

  public void init() {
    for (RectNode node : nodeList) {
      if (node != null) {
        node.init();
        node.setOrientationHint(orientationhint);
      }
    }
  }

  public void release() {
    for (GLNode node : nodeList) {
      if (node != null) {
        node.release();
      }
    }
  }

  public void drawFrame(int texID, float[] matrix) {
    synchronized (mdrawlock) {
      // Counts null entries too, so a null leaves its slot empty instead of moving later nodes
      // left.
      int index = 0;
      for (RectNode node : nodeList) {
        if (node != null && shouldDraw(index)) {
          layoutNode(node, index);

          node.setFrameTexture(texID);
          node.setUseOrientationHint(true);
          node.draw();
        }
        index++;
      }
    }
  }

  public void updateScroll(int scrollOffset) {
    this.scrollOffset = scrollOffset;
  }

  public void setIconPadding(int padding) {
    this.iconPadding = padding;
  }

  public void setIconWidth(int width) {
    this.iconWidth = width;
  }

  public void setFullFrameSize(int width, int height) {
    this.fullFrameWidth = width;
    this.fullFrameHeight = height;
  }

  /**
   * Here leftPos holds the slot's right edge and rightPos its left edge. With width 100, padding
   * 10 and scroll 250, index 1 ends at -30 and is skipped, while index 2 spans -20..80 and is
   * drawn. A non-positive iconWidth hides every node.
   */
  private boolean shouldDraw(int index) {
    if (iconWidth <= 0) {
      return false;
    }

    int leftPos = (iconWidth + iconPadding) * (index + 1) - scrollOffset;
    int rightPos = (iconWidth + iconPadding) * index + iconPadding - scrollOffset;
    if (leftPos <= 0 || rightPos >= fullFrameWidth) {
      return false;
    }
    return true;
  }

  private void layoutNode(RectNode node, int index) {
    // With width 100 and padding 10, slot 0 spans 10..110 and slot 1 spans 120..220 before the
    // scroll is subtracted.
    int leftPos = (iconWidth + iconPadding) * index + iconPadding - scrollOffset;
    int rightPos = (iconWidth + iconPadding) * (index + 1) - scrollOffset;

    // Each icon fills the frame height minus the padding at top and bottom.
    int top = iconPadding;
    int bottom = fullFrameHeight - iconPadding;

    node.layout(leftPos, top, rightPos, bottom);
  }

  /**
   * Also pushes the hint to the current nodes immediately, not just at the next init.
   */
  public void setOrientationhint(int orientationhint) {
    Logger.d(TAG, "orientation trace -- > setOrientationHint : orientation = " + orientationhint);
    this.orientationhint = orientationhint;
    for (RectNode node : nodeList) {
      if (node != null) {
        node.setOrientationHint(orientationhint);
      }
    }
  }
}
