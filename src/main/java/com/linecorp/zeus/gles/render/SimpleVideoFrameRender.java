/*
 * Draws an incoming video texture into an offscreen input node sized to the output, then draws
 * that node's texture through an output node, optionally rotated by an orientation hint. The
 * update methods feed the shared cropper and the size fields, and init() reads them, so sizes
 * should be set before init(). Each frame, renderInput() fills the input node and then
 * renderOutput() or renderOutputWithOrientationHint() draws it. release() frees both nodes but
 * keeps the references.
 */
package com.linecorp.zeus.gles.render;

import android.opengl.GLES20;

import com.linecorp.zeus.gles.BaseTextureCropper;
import com.linecorp.zeus.gles.CenterTextureCropper;
import com.linecorp.zeus.gles.Logger;
import com.linecorp.zeus.gles.node.OESInputFrameBufferNode;
import com.linecorp.zeus.gles.node.VideoFrameOutputNode;

public class SimpleVideoFrameRender implements IVideoFrameRender {

    public static final String TAG = "SimpleVideoFrameRender";

    protected OESInputFrameBufferNode inputFrame;
    protected VideoFrameOutputNode outputFrame;

    /**
     * The input node is built with this cropper in init(), so a cropper swapped in later through
     * setEncodeTextureCropper only reaches nodes built by a later init().
     */
    protected BaseTextureCropper encodeTextureCropper = new CenterTextureCropper();

    protected int inputWidth = 0;
    protected int inputHeight = 0;
    protected int outputWidth = 0;
    protected int outputHeight = 0;
    protected int videoOrientation = 0;

    protected boolean isInitialized = false;
    /**
     * Kept so init() can pass the hint to an output node that does not exist yet when
     * setOrientationHint() is called.
     */
    protected int orientationHint = 0;

    public SimpleVideoFrameRender() {
    }

    public SimpleVideoFrameRender(BaseTextureCropper cropper) {
        this.encodeTextureCropper = cropper;
    }

    @Override
    public void init() {
        Logger.d(TAG, "overlay trace -- > init : isInitialized = " + isInitialized);
        Logger.d(TAG, "VideoFrameRender trace -- > init :  outputWidth \uff1d " + outputWidth + ", + outputHeight = " + outputHeight);

        // Built with outputWidth/outputHeight as they are now; if updateOutputSize() was never
        // called, both nodes are sized 0x0.
        inputFrame = new OESInputFrameBufferNode(encodeTextureCropper);
        inputFrame.setOutputSize(outputWidth, outputHeight);
        inputFrame.init();

        outputFrame = new VideoFrameOutputNode(false);
        outputFrame.setFullFrameSize(outputWidth, outputHeight);
        outputFrame.init();
        outputFrame.setOrientationHint(orientationHint);
        // This call links the two nodes: the output node samples the texture the input node
        // renders into.
        outputFrame.setFrameTexture(inputFrame.getTextureID());

        isInitialized = true;

        Logger.d(TAG, "overlay trace -- > init : isInitialized = " + isInitialized);
    }

    @Override
    public void release() {
        // Cleared first so getInputFrameTexture() returns 0 from here on; the node references stay
        // set.
        isInitialized = false;
        if (inputFrame != null) {
            inputFrame.release();
        }

        if (outputFrame != null) {
            outputFrame.release();
        }
    }

    @Override
    public void updateInputSize(int width, int height) {
        Logger.d(TAG, "VideoFrameRender trace -- > updateInputSize :  width = " + width + ", height = " + height);
        inputWidth = width;
        inputHeight = height;
        encodeTextureCropper.updateTextureSize(width, height);
    }

    @Override
    public void updateOutputSize(int width, int height) {
        Logger.d(TAG, "VideoFrameRender trace -- > updateOutputSize :  width = " + width + ", height = " + height);
        outputWidth = width;
        outputHeight = height;
        encodeTextureCropper.updateDesiredSize(width, height);
    }

    @Override
    public void updateVideoOritation(int orientation) {
        Logger.d(TAG, "VideoFrameRender trace -- > updateOritation :  videoOrientation = " + orientation);
        videoOrientation = orientation;
        encodeTextureCropper.updateVideoOrientaionHint(orientation);

    }

    @Override
    public int renderInput(int textureId, float[] textureMatrix) {
        // The texture matrix travels with the texture to the input node, which draws into its own
        // texture.
        inputFrame.setFrameTexture(textureId, textureMatrix);
        inputFrame.draw();
        return 0;
    }

    @Override
    public int renderOutput() {
        outputFrame.setUseOrientationHint(false);
        outputFrame.draw();
        return 0;
    }

    @Override
    public int renderOutputWithOrientationHint() {
        int[] bounds = null;
        boolean changeSize = false;
        // For a hint of 90 or 270 (also -90), the remainder is nonzero, so width and height are
        // swapped in the viewport: a 1280x720 output draws into a 720x1280 viewport. Hints of 0
        // and 180 keep the current viewport.
        if (orientationHint % 180 != 0) {
            bounds = new int[4];
            // Saves the caller's viewport so it can be restored once the rotated draw is done.
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, bounds, 0);
            GLES20.glViewport(0, 0, outputHeight, outputWidth);
            changeSize = true;
        }
        outputFrame.setUseOrientationHint(true);
        outputFrame.draw();
        if (changeSize) {
            GLES20.glViewport(bounds[0], bounds[1], bounds[2], bounds[3]);
        }
        return 0;
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public int getInputFrameTexture() {
        // Returns 0 before init() and after release().
        if (isInitialized()) {
            return inputFrame.getTextureID();
        }
        return 0;
    }

    @Override
    public int getInputWidth() {
        return inputWidth;
    }

    @Override
    public int getinputHeight() {
        return inputHeight;
    }

    @Override
    public int getOutputWidth() {
        return outputWidth;
    }

    @Override
    public int getOutputHeight() {
        return outputHeight;
    }

    @Override
    public int getVideoOrientation() {
        return videoOrientation;
    }

    @Override
    public void setOrientationHint(int hint) {
        orientationHint = hint;
        // An existing node gets the hint at once; otherwise init() applies the stored value.
        if (outputFrame != null) {
            outputFrame.setOrientationHint(hint);
        }
    }

    public void setEncodeTextureCropper(BaseTextureCropper fillMode) {
        this.encodeTextureCropper = fillMode;
    }
}
