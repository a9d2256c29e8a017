/*
 * A GLSurfaceView that leaves drawing to a FilterGrid and turns single taps into OpenGL normalized
 * device coordinates for that grid. init builds the gesture detector and a 4 dp icon padding.
 * onLayout records the size inside the padding. updateLayout passes the padding to the grid once
 * both a grid and a positive width exist, so setFilterGrid and onLayout may happen in either
 * order. While isShowingGrid is true, touches go to the detector, and a single tap reaches the
 * grid through handleClick.
 */
package com.linecorp.zeus.gles;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.linecorp.zeus.common.DensityUtil;

/**
 * 可以处理手势的glsurface,将渲染逻辑交给FilterGrid
 */
public class GridFilterGLSurfaceView extends GLSurfaceView {
  private final static String TAG = "GridFilterGLSurfaceView";

  /**
   * While true, touches go to the gesture detector instead of the default GLSurfaceView handling.
   */
  private boolean isShowingGrid = true;

  /**
   * Content size inside the view padding, set by onLayout; width stays 0 until the first layout,
   * which holds updateLayout back.
   */
  private int viewWidth = 0;
  private int viewHeight = 0;

  /**
   * Gap between grid icons in pixels, converted from 4 dp in init.
   */
  private int iconPadding = 0;

  private GestureDetector gestureDetector = null;

  private FilterGrid filterGrid = null;

  private Scroller scroller = null;

  public GridFilterGLSurfaceView(Context context) {
    super(context);

    init();
  }

  public GridFilterGLSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * Shared by both constructors, so the detector and padding exist before any layout or touch.
   */
  private void init() {
    scroller = new Scroller(getContext());
    gestureDetector = new GestureDetector(getContext(), new GestureListener());

    iconPadding = DensityUtil.dip2px(getContext(), 4.0F);
  }

  private FilterGrid.FilterGridListener filterGridListener = new FilterGrid.FilterGridListener() {
    @Override
    public void onLayoutModeChanged(int mode) {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onReleased() {

    }
  };

  /**
   * Passing null clears the grid, so later taps reach nothing; a non-null grid gets the padding at
   * once if layout has already run.
   */
  public void setFilterGrid(FilterGrid filterGrid) {
    this.filterGrid = filterGrid;
    if (filterGrid != null) {
      this.filterGrid.setFilterGridListener(filterGridListener);
      updateLayout();
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    // For example l = 0, r = 1080 and 16 px padding on each side give 1048.
    viewWidth = r - l - getPaddingLeft() - getPaddingRight();
    viewHeight = b - t - getPaddingBottom() - getPaddingTop();

    updateLayout();
  }

  private void updateLayout() {
    if (filterGrid != null && viewWidth > 0) {
      FilterGrid tempGrid = filterGrid;

      if (tempGrid != null) {
        tempGrid.setIconPadding(iconPadding);
      }

    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The detector result is returned here; onDown returns true, so the view keeps receiving the
    // gesture's later events.
    if (isShowingGrid) {
      return gestureDetector.onTouchEvent(event);
    } else {
      return super.onTouchEvent(event);
    }
  }

  private class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
      // Claiming the down event is what lets the detector see the up event; without it
      // onSingleTapUp would not fire.
      return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      Logger.d(TAG, "GridView trace -- > onSingleTapUp : enter !!!");
      return handleClick(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      return super.onScroll(e1, e2, distanceX, distanceY);
    }
  }

  /**
   * Uses the full view size, not the padded size, and returns true even when there is no grid.
   */
  private boolean handleClick(MotionEvent event) {
    float width = getWidth();
    float height = getHeight();

    float clickX = event.getX();
    float clickY = event.getY();

    // convert view coordinates to GL normalized device coordinates
    float glX = 2 * clickX / width - 1;
    // View y grows downward and GL y grows upward, hence the flip; width 1000, height 500 and a
    // tap at (250, 125) give glX = -0.5, glY = 0.5.
    float GLY = 1 - 2 * clickY / height;

    Logger.d(TAG, "GridView trace -- > handleClick : clickX = " + clickX + ", clickY = " + clickY
            + ", glX = " + glX + ", glY = " + GLY);

    // The field is read once, so the null check and the click use the same reference.
    FilterGrid tempGrid = filterGrid;

    if (tempGrid != null) {
      tempGrid.click(glX, GLY);
    }

    return true;
  }

}
