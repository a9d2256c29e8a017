/*
 * Uploads a Bitmap into a GL texture through GlUtil.loadTexture and records whether the last
 * upload succeeded. Each shorter loadTexture overload fills its missing arguments from the stored
 * texture ID, bitmap and recycle flag, then delegates to the three-argument form.
 */
package com.linecorp.zeus.gles.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.linecorp.zeus.gles.GlUtil;

public class BitmapTexture extends Texture {
    private static final String TAG = BitmapTexture.class.getSimpleName();

    protected Bitmap bitmap;
    /**
     * Here the flag only decides whether a held bitmap is recycled when a later loadTexture call
     * replaces it with a different one.
     */
    protected boolean recycleBitmapAfterloaded = false;


    protected boolean textureLoaded = false;


    public BitmapTexture() {
        super();
    }

    public BitmapTexture(Bitmap bitmap) {
        super();
        this.bitmap = bitmap;
    }

    public BitmapTexture(Bitmap bitmap, boolean recycleBitmapAfterloaded) {
        super();
        this.bitmap = bitmap;
        this.recycleBitmapAfterloaded = recycleBitmapAfterloaded;
    }


    public int loadTexture() {
        return loadTexture(this.textureID, this.bitmap, this.recycleBitmapAfterloaded);
    }

    public int loadTexture(int textureID) {
        return loadTexture(textureID, this.bitmap, this.recycleBitmapAfterloaded);
    }

    public int loadTexture(Bitmap bitmap) {
        return loadTexture(this.textureID, bitmap, this.recycleBitmapAfterloaded);
    }

    public int loadTexture(int textureID, Bitmap bitmap) {
        return loadTexture(textureID, bitmap, this.recycleBitmapAfterloaded);
    }

    public int loadTexture(int textureID, Bitmap bitmap, boolean recycleBitmapAfterloaded) {
        // Reset first, so a null bitmap or a failed upload leaves the texture marked as unloaded.
        textureLoaded = false;
        if (bitmap == null) {
            return 0;
        }

        if (bitmap != this.bitmap) {
            // Reads the old bitmap's flag before that flag is overwritten, so a bitmap is recycled
            // only if it was stored with recycling on.
            if (this.bitmap != null && !this.bitmap.isRecycled() && this.recycleBitmapAfterloaded) {
                this.bitmap.recycle();
            }
            this.bitmap = bitmap;
        }
        this.recycleBitmapAfterloaded = recycleBitmapAfterloaded;

        this.textureID = GlUtil.loadTexture(bitmap, textureID, true);
        // GL_NONE is 0, so a failed upload also returns 0, while textureID keeps GlUtil's result.
        if (this.textureID != GLES20.GL_NONE) {
            textureLoaded = true;
            return this.textureID;
        }
        return 0;
    }

    public boolean isTextureLoaded() {
        return textureLoaded;
    }


}
