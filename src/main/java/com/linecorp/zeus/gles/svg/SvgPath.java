/*
 * Turns one SVG path string into an Android Path and strokes a leading fraction of it. init parses
 * pathData, sets up the stroke paint and allocates the working paths. scale rebuilds the scaled
 * copy and its length, and setDrawProgress cuts the visible segment from that copy into path,
 * which drawOnCanvas draws. Those later calls all use objects that init creates, so init has to
 * run first.
 */
package com.linecorp.zeus.gles.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.io.Serializable;

public class SvgPath implements Serializable {
    private static final String TAG = SvgPath.class.getSimpleName();

    /**
     * Holds the unscaled parse result; scale always transforms from it, so repeated scaling does
     * not compound.
     */
    private Path orginalPath;
    private Path currentPath;
    private Path path;

    private String pathData;
    private int strokeColor;
    private int strokeWidth;
    private int fillColor;
    private String strokeColorString;
    private String fillColorString;

    private float percentage = 1.0f;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private PathMeasure measure;
    private float length;
    private float progress = 1.0f;

    public void init() {
        // Only the string colour reaches the paint and the style is STROKE, so the int colours and
        // fillColorString do not change what drawOnCanvas(Canvas) draws.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor(strokeColorString));
        paint.setStrokeWidth(strokeWidth);

        orginalPath = PathParser2.parsePath(pathData);
        currentPath = new Path();
        path = new Path();

        scale(1.0f, 1.0f);
    }

    public void scale(float scaleX, float scaleY) {
        currentPath.reset();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        orginalPath.transform(matrix, currentPath);

        // Measuring after scaling keeps progress relative to the drawn size, and reapplying
        // progress keeps the visible segment in step with the new scale.
        measure = new PathMeasure(currentPath, false);
        length = measure.getLength();
        this.setDrawProgress(progress);
    }

    public void drawOnCanvas(Canvas canvas) {
        drawOnCanvas(canvas, paint);
    }

    public void drawOnCanvas(Canvas canvas, Paint paint) {
        canvas.drawPath(path, paint);
    }

    public void setDrawProgress(float progress) {
        this.progress = progress;
        path.reset();
        // Copies the first length times progress of the path, starting with a moveTo; the
        // zero-length rLineTo lets the segment render on older hardware-accelerated canvases.
        measure.getSegment(0, length * progress, path, true);
        path.rLineTo(0, 0);
    }

    public void setPathData(String data) {
        this.pathData = data;
    }

    public String getPathData() {
        return this.pathData;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public void setStrokeColorString(String color) {
        this.strokeColorString = color;
    }

    public String getStrokeColorString() {
        return this.strokeColorString;
    }

    public void setFillColorString(String color) {
        this.fillColorString = color;
    }

    public String getFillColorString() {
        return this.fillColorString;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public float getPercentage() {
        return this.percentage;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return this.path;
    }
}
