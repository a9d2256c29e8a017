/*
 * Holds a drawing parsed from JSON as a box size plus a list of SvgPath strokes, and renders it
 * into a cached ARGB bitmap. Scale, percentage and draw progress are stored here and pushed down
 * to every path. draw reuses one bitmap and canvas until the scaled box size changes. drawOnCanvas
 * and drawOnBitmap copy that bitmap onto a caller's target at an offset.
 */
package com.linecorp.zeus.gles.svg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.linecorp.zeus.common.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Svg implements Serializable {
    private static final String TAG = Svg.class.getSimpleName();

    private String title;
    private float boxWidth;
    private float boxHeight;

    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    private float percentage = 1.0f;
    private float progress = 1.0f;

    private List<SvgPath> svgPaths = new ArrayList<SvgPath>();

    /**
     * draw returns this same bitmap, so each later draw overwrites the pixels that earlier callers
     * received.
     */
    private Bitmap tempBitmap;
    private Canvas tempCanvas;


    /**
     * Must run before scale, setDrawProgress or draw, because each SvgPath creates its Path and
     * PathMeasure objects in its own init.
     */
    public void init() {
        if (svgPaths != null) {
            for (SvgPath commonPath : svgPaths) {
                commonPath.init();
                commonPath.scale(scaleX, scaleY);
            }
        }
    }

    public void scale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;

        if (svgPaths != null) {
            for (SvgPath commonPath : svgPaths) {
                commonPath.scale(scaleX, scaleY);
            }
        }
    }

    public Bitmap draw() {

        // Sizes truncate toward zero: boxWidth 100 at scaleX 1.5 gives 150 pixels, and a size that
        // truncates to 0 makes createBitmap throw.
        if (tempBitmap == null || tempBitmap.getWidth() != (int) (boxWidth * scaleX) || tempBitmap.getHeight() != (int) (boxHeight * scaleY)) {
            tempBitmap = Bitmap.createBitmap((int) (boxWidth * scaleX), (int) (boxHeight * scaleY), Bitmap.Config.ARGB_8888);
            tempCanvas = new Canvas(tempBitmap);
        }

        // Clears the previous frame to transparent before the paths are stroked over it.
        tempBitmap.eraseColor(Color.TRANSPARENT);

        tempCanvas.save();

        if (svgPaths != null) {
            for (SvgPath svgPath : svgPaths) {
                svgPath.drawOnCanvas(tempCanvas);
            }
        }
        tempCanvas.restore();

        return tempBitmap;
    }


    public void drawOnCanvas(Canvas canvas, int offsetX, int offsetY, Paint paint) {
        Bitmap bitmap = this.draw();
        canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
    }

    /**
     * The target must be mutable, because wrapping an immutable bitmap in a Canvas throws.
     */
    public void drawOnBitmap(Bitmap bitmap, int offsetX, int offsetY, Paint paint) {
        Canvas canvas = new Canvas(bitmap);

        drawOnCanvas(canvas, offsetX, offsetY, paint);
    }

    //setter/getter -------------------------------------

    public void setPercentage(float percentage) {
        // Clamps to 0..1, so 1.4 becomes 1.0; the paths only store the value.
        if (percentage < 0) {
            percentage = 0;
        } else if (percentage > 1.0f) {
            percentage = 1.0f;
        }

        this.percentage = percentage;

        if (svgPaths != null) {
            for (SvgPath commonPath : svgPaths) {
                commonPath.setPercentage(this.percentage);
            }
        }
    }

    public void setDrawProgress(float progress) {
        // SvgPath.setDrawProgress does not clamp and multiplies its length by this value, so the
        // bound is set here; 0.25 on a 200-unit path keeps the first 50 units.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1.0f) {
            progress = 1.0f;
        }

        this.progress = progress;

        if (svgPaths != null) {
            for (SvgPath commonPath : svgPaths) {
                commonPath.setDrawProgress(this.progress);
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setBoxWidth(float width) {
        boxWidth = width;
    }

    public float getBoxWidth() {
        return boxWidth;
    }

    public void setBoxHeight(float height) {
        boxHeight = height;
    }

    public float getBoxHeight() {
        return boxHeight;
    }

    /**
     * Clears the list and then copies the references, so later changes to the caller's list are
     * not seen; the added paths stay uninitialised until init runs.
     */
    public void setSvgPaths(List<SvgPath> paths) {
        if (svgPaths == null) {
            svgPaths = new ArrayList<>();
        }
        svgPaths.clear();
        svgPaths.addAll(paths);
    }

    public List<SvgPath> getSvgPaths() {
        return svgPaths;
    }


    public static Svg loadSvgFromJson(String jsonStr) {
        // Calls init right after parsing, so the returned paths are ready to draw.
        Svg svg = (Svg) JsonUtils.parseJsonObject(jsonStr, Svg.class);
        svg.init();
        return svg;
    }

    public static Svg loadSvgFromXML(String xmlStr) {

        return null;
    }

}
