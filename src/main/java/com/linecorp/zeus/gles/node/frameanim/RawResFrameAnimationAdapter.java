/*
 * Serves animation frames that are decoded one at a time from a list of raw resource ids, without
 * density scaling, and uploaded into a GL texture through GlUtil.loadTexture. The id of the last
 * texture is passed back in each time, so frames share one texture id. getNextFrameTexture
 * advances a shared frame index before it loads anything, so the first call after reset() loads
 * frame 1 and a call past the end returns 0. The frame size comes from the constructor or, lazily,
 * from decoding frame 0. Loop count and play type are ignored, and every transform matrix is the
 * identity.
 */
package com.linecorp.zeus.gles.node.frameanim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;

import com.linecorp.zeus.gles.GlUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RawResFrameAnimationAdapter implements FrameAnimationAdapter {

    private static final String TAG = "RawResFrameAnimationAdapter";

    /**
     * Held weakly so the adapter does not keep the context alive; once it is cleared,
     * getFrameBitmap returns null and no texture is loaded.
     */
    private WeakReference<Context> contextRef;

    /**
     * A value of 0 means unknown; the size getters then decode frame 0 to fill both fields, and if
     * that decode fails they stay 0 and the next call decodes again.
     */
    private int orgFrameWidth = 0;
    private int orgFrameHeight = 0;

    private int animationFrameIndex = 0;
    /**
     * Set to the id of the last uploaded texture and passed back as the target, so the next frame
     * is loaded into the same texture; it starts at 0.
     */
    private int textureID = 0;

    private ArrayList<Integer> resList;

    public RawResFrameAnimationAdapter(Context context, ArrayList<Integer> resList) {
        contextRef = new WeakReference<>(context);
        this.resList = resList;
    }

    public RawResFrameAnimationAdapter(Context context, ArrayList<Integer> resList, int fw, int fh ) {
        contextRef = new WeakReference<>(context);
        this.resList = resList;

        orgFrameWidth = fw;
        orgFrameHeight = fh;
    }


    @Override
    public void setLoopCount(int loopCount) {
        // no op
    }

    @Override
    public void setPlayType(FrameAnimationPlayType playType) {
        // no op
    }

    @Override
    public int getAnimFrameOrgWidth() {

        if( orgFrameWidth == 0 ) {
            updateOrgSizeFromRes();
        }

        return orgFrameWidth;
    }

    @Override
    public int getAnimFrameOrgHeight() {
        if( orgFrameHeight == 0 ) {
            updateOrgSizeFromRes();
        }

        return orgFrameHeight;
    }

    @Override
    public int getFrameCount() {

        if( resList != null ) {
            return resList.size();
        }

        return 0;
    }

    @Override
    public boolean isFinished() {
        // True once the index reaches the last frame: with 3 frames, index 2 gives 2 >= 2.
        return( animationFrameIndex >= ( resList.size() - 1 ) );
    }

    @Override
    public void reset() {
        animationFrameIndex = 0;
    }

    @Override
    public Bitmap getFrameBitmap(int frameIndex) {

        if( frameIndex >= resList.size() ) {
            return null;
        }

        Context context = contextRef.get();
        if( context == null ) {
            return null;
        }

        int resId = resList.get(frameIndex);

        InputStream resStream = null;

        BitmapFactory.Options option = new BitmapFactory.Options();
        // Keeps the decoded bitmap at the resource's pixel size, so the size read in
        // updateOrgSizeFromRes matches the source image.
        option.inScaled = false;

        Bitmap bitmap = null;

        try {
            resStream = context.getResources().openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(resStream, null, option);
        } catch (Throwable t) {
            t.printStackTrace();
            bitmap = null;
        } finally {
            if (resStream != null) {
                try {
                    resStream.close();
                } catch (Throwable tt) {
                    tt.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    @Override
    public int getFrameTexture(int frameIndex, int targetTextureId) {

        int textureId = 0;

        Bitmap frameOne = getFrameBitmap(frameIndex);
        if( frameOne != null ) {
            textureId = GlUtil.loadTexture(frameOne, targetTextureId, true);
        }

        return textureId;
    }

    @Override
    public float[] getFrameTextureTransformMatrix(int frameIndex) {
        float[] retMatrix = new float[16];
        Matrix.setIdentityM( retMatrix, 0 );
        return retMatrix;
    }

    @Override
    public int getNextFrameTexture() {
        // Incremented before loading: after reset() the index goes 0 to 1, so frame 1 is the first
        // frame uploaded.
        animationFrameIndex++;

        // With 3 frames, the third call raises the index to 3 and returns 0 without touching
        // textureID.
        if( animationFrameIndex >= resList.size() ) {
            return 0;
        }
        else {
            textureID = getFrameTexture(animationFrameIndex, textureID);
            return textureID;
        }
    }

    @Override
    public float[] getNextFrameTextureTransformMatrix() {
        float[] retMatrix = new float[16];
        Matrix.setIdentityM( retMatrix, 0 );
        return retMatrix;
    }

    private void updateOrgSizeFromRes() {
        Bitmap frameOne = getFrameBitmap(0);
        if( frameOne != null ) {
            orgFrameWidth = frameOne.getWidth();
            orgFrameHeight = frameOne.getHeight();
        }
    }

}
