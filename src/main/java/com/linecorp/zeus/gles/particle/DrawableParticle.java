/*
 * Draws a particle as a Drawable that is sized to the particle, tinted with the particle's color
 * and alpha, and rotated about its centre. The constructor looks up a public getPaint method by
 * reflection; if the lookup fails, mPaint stays null and the parent's xfermode is never applied.
 * Each draw also applies the parent's color filter mode.
 */
package com.linecorp.zeus.gles.particle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class DrawableParticle extends Particle {

    protected Drawable mDrawable;
    protected Paint mPaint;

    public DrawableParticle(ParticleSystem parent, Drawable drawable) {
        super(parent);
        this.mDrawable = drawable;

        if (mDrawable != null) {
            // Look up the drawable's Paint reflectively so its xfermode can be changed directly
            Class<? extends Drawable> cls = mDrawable.getClass();
            try {
                mPaint = (Paint)cls.getMethod("getPaint").invoke(mDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable == null) {
            return;
        }

        if (parent.mColorFilterMode != null) {
            // The filter is updated only while deltaColor has entries; otherwise the filter set
            // earlier stays on the drawable.
            if (!deltaColor.isEmpty()) {
                mDrawable.setColorFilter(color, parent.mColorFilterMode);
            }
        } else {
            mDrawable.clearColorFilter();
        }

        mDrawable.setAlpha(Color.alpha(color));

        if (mPaint != null) {
            // The references are compared so the paint is only reassigned when the parent's mode
            // object has changed.
            if (mPaint.getXfermode() != parent.mXfermode) {
                mPaint.setXfermode(parent.mXfermode);
            }
        }

        // For a size of 33.7, s is 33, the bounds are 0..33 and hs is 16. The translation then
        // places the drawable over -16..17 around the origin, and rotating about (16,16) turns it
        // about that same point.
        int s = (int)size;
        mDrawable.setBounds(0, 0, s, s);

        int hs = s >> 1;
        canvas.save();
        canvas.translate(-hs, -hs);
        if (0f != rotation) {
            canvas.rotate(rotation, hs, hs);
        }
        mDrawable.draw(canvas);
        canvas.restore();
    }
}
