/*
 * Serves the frames of an animation stored as a grid of columeCount by rowCount cells in one raw
 * image resource. The constructor decodes the whole image once, derives the cell size from it and
 * wraps it in a PackedTexture. Texture queries upload that texture on first use, then select a
 * cell with a transform matrix, either by frame index or by the texture's own next-frame sequence.
 * Every frame shares one texture id. The playback setters do nothing and isFinished always returns
 * false.
 */
package com.linecorp.zeus.gles.node.frameanim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.linecorp.zeus.gles.texture.PackedTexture;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class PackedFrameAnimationAdapter implements FrameAnimationAdapter {

    private static final String TAG = "PackedFrameAnimationAdapter";

    /**
     * Held weakly so the adapter does not keep the context alive. Once the context is collected,
     * getFrameBitmap returns null.
     */
    private WeakReference<Context> contextRef;
    private int resID;
    private int orgFrameWidth = 0;
    private int orgFrameHeight = 0;
    private int columeCount = 1;
    private int rowCount = 1;
    private int frameCount = 0;

    private PackedTexture packedTexture;


    public PackedFrameAnimationAdapter(Context context, int resID, int columeCount, int rowCount) {
        this.contextRef = new WeakReference<>(context);
        this.resID = resID;
        this.columeCount = columeCount;
        this.rowCount = rowCount;

        // frameCount is still 0 at this point, so the count becomes the cell total, for example
        // 4×3 = 12.
        if (frameCount <= 0) {
            frameCount = columeCount * rowCount;
        }

        // getFrameBitmap decodes the entire resource whatever the index, so this is the whole
        // sheet. If the context is gone or decoding fails it is null, and the next line throws
        // NullPointerException.
        Bitmap firstFrame = getFrameBitmap(0);
        // Integer division drops any remainder. For example, a 1024×768 sheet with 4 columns and 3
        // rows gives 256×192 cells.
        orgFrameWidth = firstFrame.getWidth() / columeCount;
        orgFrameHeight = firstFrame.getHeight() / rowCount;

        packedTexture = new PackedTexture(firstFrame, columeCount, rowCount);
    }

    @Override
    public int getFrameCount() {
        if (frameCount <= 0) {
            frameCount = columeCount * rowCount;
        }
        return frameCount;
    }

    @Override
    public Bitmap getFrameBitmap(int frameIndex) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        Bitmap bitmap = null;
        int id = resID;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Density scaling is turned off so the decoded pixel size matches the resource, which
        // keeps the cell arithmetic exact.
        options.inScaled = false; // default value is true
        InputStream iStream = null;

        try {
            iStream = context.getResources().openRawResource(id);
            bitmap = BitmapFactory.decodeStream(iStream, null, options);
        } catch (Throwable e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    @Override
    public int getFrameTexture(int frameIndex, int timeMs) {
        if (null == packedTexture) {
            throw new IllegalStateException("no texture !!!");
        }

        if (!packedTexture.isTextureLoaded()) {
            packedTexture.loadTexture();
        }

        return packedTexture.getTextureID();
    }

    @Override
    public float[] getFrameTextureTransformMatrix(int frameIndex) {
        if (null == packedTexture) {
            throw new IllegalStateException("no texture !!!");
        }

        if (!packedTexture.isTextureLoaded()) {
            packedTexture.loadTexture();
        }

        // The matrix maps rectangle coordinates onto the cell for frameIndex within the shared
        // texture.
        return packedTexture.getTextureTransformMatrix(frameIndex);
    }

    @Override
    public int getNextFrameTexture() {
        // Returns the same texture id as any other frame. The frame itself is chosen by
        // getNextFrameTextureTransformMatrix.
        return getFrameTexture(0, 0);
    }

    @Override
    public float[] getNextFrameTextureTransformMatrix() {
        if (null == packedTexture) {
            throw new IllegalStateException("no texture !!!");
        }

        if (!packedTexture.isTextureLoaded()) {
            packedTexture.loadTexture();
        }

        // Advancing through the frames is tracked inside PackedTexture, not by this adapter.
        return packedTexture.getNextFrameTransformMatrix();
    }

    @Override
    public int getAnimFrameOrgWidth() {
        // Zero means the size is not yet known, for example a sheet 3 pixels wide split into 4
        // columns. The fallback decodes the resource again.
        if (orgFrameWidth == 0) {
            updateOrgSizeFromRes();
        }
        return orgFrameWidth;
    }

    @Override
    public int getAnimFrameOrgHeight() {
        if (orgFrameHeight == 0) {
            updateOrgSizeFromRes();
        }
        return orgFrameHeight;
    }

    private void updateOrgSizeFromRes() {
        // Stores the full decoded image size, and is skipped when decoding returns null.
        Bitmap bmp = getFrameBitmap(0);
        if (bmp != null) {
            orgFrameWidth = bmp.getWidth();
            orgFrameHeight = bmp.getHeight();
        }
    }

    public void setFrameCount(int frameCount) {
        // Overrides the grid-derived count. A value of 0 or less makes getFrameCount fall back to
        // columeCount × rowCount.
        this.frameCount = frameCount;
    }

    @Override
    public void reset() {
    }

    @Override
    public void setPlayType(FrameAnimationPlayType playType) {
    }

    @Override
    public void setLoopCount(int loopCount) {
    }

    @Override
    public boolean isFinished() {
        return false;
    }


}
