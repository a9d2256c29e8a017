/*
 * A Glide transformation that turns a bitmap into a circle. The source is scaled and centered like
 * a center-crop into an ARGB_8888 bitmap of the target size, and only a circle is painted, with
 * anti-aliased edges. transform takes a reusable bitmap from the pool, and cropToCircle paints
 * into it through a BitmapShader and a matrix. getId returns a fixed key for Glide's cache.
 */
package com.linecorp.lineblog.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleTransformation extends BitmapTransformation {

    public CircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropToCircle(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888), toTransform, outWidth, outHeight);
    }

    private Bitmap cropToCircle(Bitmap result, Bitmap source, int width, int height) {
        if ( source == null ) {
            return null;
        }

        Matrix mat = new Matrix();
        float mScalePosX = 0;
        float mScalePosY = 0;
        float radius = 0;

        // Cross-multiplying compares aspect ratios without division. For example, a 200x100 source
        // into 100x100 gives 20000 > 10000. The scale factor is 100/100 = 1.0, mScalePosX = (100 -
        // 200) * 0.5 = -50 and the radius is 50, so the wide source is centered horizontally.
        if ( source.getWidth() * height > width * source.getHeight() ) {
            float mScaledFactor = height / (float) source.getHeight();
            mScalePosX = (width - source.getWidth() * mScaledFactor) * 0.5f;
            mat.setScale(mScaledFactor, mScaledFactor);
            radius = source.getHeight() / 2.0f ;
        } else {
            float mScaledFactor = width / (float) source.getWidth();
            mScalePosY = (height - source.getHeight() * mScaledFactor) * 0.5f;
            mat.setScale(mScaledFactor, mScaledFactor);
            radius = source.getWidth() / 2.0f;
        }

        // Adding 0.5 before the int cast rounds the centering offsets to whole pixels.
        mat.postTranslate( (int) (mScalePosX + 0.5f), (int) (mScalePosY + 0.5f));

        // The pool may hand back no bitmap, so a fresh one of the output size is created.
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        Canvas canvas = new Canvas(result);
        canvas.setMatrix(mat);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // The circle is given in source coordinates and the canvas matrix maps it to the output.
        // With a radius of half the source's shorter side, it spans the output's shorter side
        // after scaling.
        canvas.drawCircle(source.getWidth() / 2.0f, source.getHeight() / 2.0f, radius, paint);

        return result;
    }

    @Override
    public String getId() {
        return "CircleTransformation";
    }
}
