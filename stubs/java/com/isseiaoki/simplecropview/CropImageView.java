// Stand-in for the SimpleCropView library (CropImageView): an ImageView that loads an image Uri,
// shows a crop frame of the crop mode's ratio (movable by dragging), crops the bitmap to the frame,
// scales the result down to the max width/height and writes it to the output Uri.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes an image Uri into a bitmap, keeps a crop frame in bitmap pixels that resetFrame centres
 * at the mode's ratio, and draws that frame over the image through the image matrix. A drag moves
 * the frame, and startCrop cuts the frame's pixels, scales them down and writes them to the output
 * Uri. Loading, cropping and saving all run on the calling thread before the callbacks fire,
 * whereas the library does this work in the background and reports to the callbacks later.
 */
public class CropImageView extends ImageView {

    /** FREE: the custom ratio if one is set, else the whole image. CIRCLE_SQUARE: a square. */
    public enum CropMode {
        /**
         * Only two of the library's crop modes exist here. The library also has fixed ratios such
         * as SQUARE, and a CUSTOM mode that its setCustomRatio switches to; in this stub the mode
         * stays as it is.
         */
        FREE,
        CIRCLE_SQUARE
    }

    // Fields are left without initializers: ImageView's constructor calls setMaxWidth/setMaxHeight
    // before they would run.
    private CropMode cropMode;
    private int customRatioX;
    private int customRatioY;
    private int outputMaxWidth;
    private int outputMaxHeight;
    private Bitmap source;
    /** The crop frame in source bitmap pixels. */
    private RectF frame;
    private float lastTouchX;
    private float lastTouchY;
    private Paint overlayPaint;
    private Paint framePaint;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cropMode = CropMode.FREE;
        frame = new RectF();
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(0xAA000000);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Clears any custom ratio. */
    public void setCropMode(CropMode mode) {
        cropMode = mode != null ? mode : CropMode.FREE;
        customRatioX = 0;
        customRatioY = 0;
        resetFrame();
    }

    /** Fixes the frame to ratioX:ratioY until the next setCropMode. */
    public void setCustomRatio(int ratioX, int ratioY) {
        customRatioX = ratioX;
        customRatioY = ratioY;
        resetFrame();
    }

    /** Largest output width; 0 or less means no limit. */
    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        outputMaxWidth = maxWidth;
    }

    /** Largest output height; 0 or less means no limit. */
    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        outputMaxHeight = maxHeight;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
        resetFrame();
    }

    /** Decodes the image at uri on the calling thread and shows it with a fresh frame. */
    public void startLoad(Uri uri, LoadCallback callback) {
        Bitmap bitmap = null;
        try (InputStream in = openInput(uri)) {
            if (in != null) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException | RuntimeException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        setImageBitmap(bitmap);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Crops the shown bitmap to the frame, scales it down to the max size and writes it to saveUri
     * (PNG when the path ends in .png, JPEG otherwise).
     */
    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        Bitmap cropped;
        try {
            cropped = source != null ? crop() : null;
        } catch (RuntimeException e) {
            cropped = null;
        }
        if (cropped == null) {
            if (cropCallback != null) {
                cropCallback.onError();
            }
            if (saveCallback != null) {
                saveCallback.onError();
            }
            return;
        }
        if (cropCallback != null) {
            cropCallback.onSuccess(cropped);
        }

        String path = saveUri.getPath();
        Bitmap.CompressFormat format = path != null && path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        boolean written;
        try (OutputStream out = openOutput(saveUri)) {
            written = out != null && cropped.compress(format, 100, out);
        } catch (IOException | RuntimeException e) {
            written = false;
        }
        if (saveCallback != null) {
            if (written) {
                saveCallback.onSuccess(saveUri);
            } else {
                saveCallback.onError();
            }
        }
    }

    private Bitmap crop() {
        // Rounding the size rather than each edge keeps the frame's ratio.
        int width = Math.min(Math.round(frame.width()), source.getWidth());
        int height = Math.min(Math.round(frame.height()), source.getHeight());
        if (width <= 0 || height <= 0) {
            return null;
        }
        int left = Math.max(0, Math.min(Math.round(frame.left), source.getWidth() - width));
        int top = Math.max(0, Math.min(Math.round(frame.top), source.getHeight() - height));
        Bitmap part = Bitmap.createBitmap(source, left, top, width, height);
        float scale = 1f;
        if (outputMaxWidth > 0) {
            scale = Math.min(scale, (float) outputMaxWidth / part.getWidth());
        }
        if (outputMaxHeight > 0) {
            scale = Math.min(scale, (float) outputMaxHeight / part.getHeight());
        }
        if (scale < 1f) {
            int w = Math.max(1, Math.round(part.getWidth() * scale));
            int h = Math.max(1, Math.round(part.getHeight() * scale));
            part = Bitmap.createScaledBitmap(part, w, h, true);
        }
        return part;
    }

    /** The largest frame of the mode's ratio, centred in the bitmap. */
    private void resetFrame() {
        if (frame == null) {
            return;
        }
        if (source == null) {
            frame.setEmpty();
            invalidate();
            return;
        }
        float w = source.getWidth();
        float h = source.getHeight();
        float rx;
        float ry;
        if (cropMode == CropMode.CIRCLE_SQUARE) {
            rx = 1;
            ry = 1;
        } else if (customRatioX > 0 && customRatioY > 0) {
            rx = customRatioX;
            ry = customRatioY;
        } else {
            rx = w;
            ry = h;
        }
        float fw = w;
        float fh = (float) Math.floor(w * ry / rx);
        if (fh > h) {
            fh = h;
            fw = (float) Math.floor(h * rx / ry);
        }
        float left = (float) Math.floor((w - fw) / 2f);
        float top = (float) Math.floor((h - fh) / 2f);
        frame.set(left, top, left + fw, top + fh);
        invalidate();
    }

    /** Maps source bitmap pixels to view coordinates; null before a bitmap is shown. */
    private Matrix bitmapToView() {
        Drawable drawable = getDrawable();
        if (source == null || drawable == null
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.preScale((float) drawable.getIntrinsicWidth() / source.getWidth(),
                (float) drawable.getIntrinsicHeight() / source.getHeight());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = bitmapToView();
        if (matrix == null || frame.isEmpty()) {
            return;
        }
        RectF shown = new RectF();
        matrix.mapRect(shown, frame);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (cropMode == CropMode.CIRCLE_SQUARE) {
            outside.addOval(shown, Path.Direction.CW);
        } else {
            outside.addRect(shown, Path.Direction.CW);
        }
        canvas.drawPath(outside, overlayPaint);
        if (cropMode == CropMode.CIRCLE_SQUARE) {
            canvas.drawOval(shown, framePaint);
        } else {
            canvas.drawRect(shown, framePaint);
        }
    }

    /** Dragging moves the frame within the bitmap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix matrix = bitmapToView();
        if (matrix == null || frame.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // Only moving the frame is handled here, whereas the library also lets the user resize the
        // frame by dragging its corners.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                float[] delta = {event.getX() - lastTouchX, event.getY() - lastTouchY};
                inverse.mapVectors(delta);
                float dx = Math.max(-frame.left, Math.min(delta[0], source.getWidth() - frame.right));
                float dy = Math.max(-frame.top, Math.min(delta[1], source.getHeight() - frame.bottom));
                frame.offset(dx, dy);
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

    private InputStream openInput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return getContext().getContentResolver().openInputStream(uri);
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(uri.getPath());
        }
        return getContext().getContentResolver().openOutputStream(uri);
    }
}
