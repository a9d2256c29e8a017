/*
 * Composites two video textures, a main one and a sub one, into one offscreen framebuffer, runs
 * that through a filter node, and draws the filter's texture through an output node. The update
 * and setter methods only store sizes, croppers and the sub-video vertex array, and init() builds
 * the nodes from them, so they belong before init(). Each frame, renderInputVideos() draws main
 * then sub into the framebuffer. renderOutput() or renderOutputWithOrientationHint() then draws
 * the filter and output nodes in that order. release() frees every node and the framebuffer.
 */
package com.linecorp.zeus.gles.render;

import com.linecorp.zeus.gles.BaseTextureCropper;
import com.linecorp.zeus.gles.CenterTextureCropper;
import com.linecorp.zeus.gles.FrameBufferWrapper;
import com.linecorp.zeus.gles.Logger;
import com.linecorp.zeus.gles.node.ImageFilterFrameBufferNode;
import com.linecorp.zeus.gles.node.OESInputRectNode;
import com.linecorp.zeus.gles.node.VideoFrameOutputNode;

import java.nio.FloatBuffer;

public class TwoInputVideoFrameRender implements IVideoFrameRender {

    private static final String TAG = "TwoInputVideoFrameRender";

    protected OESInputRectNode mainVideo;
    protected OESInputRectNode subVideo;

    protected ImageFilterFrameBufferNode filterFrame;
    protected VideoFrameOutputNode outputFrame;

    /**
     * Holds the main+sub composite; its texture is the filter's input and the value
     * getInputFrameTexture() returns.
     */
    protected FrameBufferWrapper inputFrameBuffer;

    protected BaseTextureCropper mainTextureCropper = new CenterTextureCropper();

    protected int inputWidth = 0;
    protected int inputHeight = 0;
    protected int outputWidth = 0;
    protected int outputHeight = 0;
    protected int videoOrientation = 0;

    protected boolean isInitialized = false;
    protected int orientationHint = 0;

    protected int subVideoInputWidth = 0;
    protected int subVideoInputHeight = 0;
    protected int subVideoOutputWidth = 0;
    protected int subVideoOutputHeight = 0;
    protected int subVideoVideoOrientation = 0;
    protected BaseTextureCropper subTextureCroper = new CenterTextureCropper();

    /**
     * Placement of the sub-video rectangle; when null the sub node keeps its own vertex array.
     */
    public FloatBuffer subVideoVertexArray;

    /**
     * A filter passed here is used by init() instead of a new default one, and release() releases
     * it like the other nodes.
     */
    public TwoInputVideoFrameRender(ImageFilterFrameBufferNode imageFilterFrameBufferNode) {
        this.filterFrame = imageFilterFrameBufferNode;
    }

    public TwoInputVideoFrameRender() {

    }

    @Override
    public void init() {
        Logger.d(TAG, "overlay trace -- > init : isInitialized = " + isInitialized);
        Logger.d(TAG, "VideoFrameRender trace -- > init :  outputWidth \uff1d " + outputWidth + ", + outputHeight = " + outputHeight);

        inputFrameBuffer = new FrameBufferWrapper();
        // Sized from outputWidth/outputHeight, so updateOutputSize() must run before init() for a
        // non-empty framebuffer.
        inputFrameBuffer.create(outputWidth, outputHeight, true);

        mainVideo = new OESInputRectNode(mainTextureCropper);
        mainVideo.init();

        subVideo = new OESInputRectNode(this.subTextureCroper);
        // Applies a placement given through setSubVideoLocation() before the node existed.
        if (subVideoVertexArray != null) {
            subVideo.setVertexArray(subVideoVertexArray);
        }
        subVideo.setOrientationHint(0);
        subVideo.init();

        Logger.d(TAG, "videoFrameRender trace -- > setup: filterFrame is null ?  " + (filterFrame == null));
        // The filter is only created when none exists; the reference survives release(), so a
        // later init() calls init() again on the same filter object.
        if (filterFrame == null) {
            filterFrame = new ImageFilterFrameBufferNode();
        }
        filterFrame.setOutputSize(outputWidth, outputHeight);
        filterFrame.init();
        // The filter reads the composite framebuffer's texture, and the output node below reads
        // the filter's texture, giving the chain framebuffer, filter, output.
        filterFrame.setFrameTexture(inputFrameBuffer.getTextureId(), false);

        outputFrame = new VideoFrameOutputNode();
        outputFrame.init();
        outputFrame.setOrientationHint(orientationHint);
        outputFrame.setFrameTexture(filterFrame.getTextureID());

        isInitialized = true;

        Logger.d(TAG, "overlay trace -- > init : isInitialized = " + isInitialized);
    }

    @Override
    public void release() {
        isInitialized = false;
        if (mainVideo != null) {
            mainVideo.release();
        }
        if (subVideo != null) {
            subVideo.release();
        }
        if (filterFrame != null) {
            filterFrame.release();
        }
        if (outputFrame != null) {
            outputFrame.release();
        }
        if (inputFrameBuffer != null) {
            inputFrameBuffer.release();
            inputFrameBuffer = null;
        }
    }

    @Override
    public void updateInputSize(int width, int height) {
        Logger.d(TAG, "VideoFrameRender trace -- > updateInputSize :  width = " + width + ", height = " + height);
        inputWidth = width;
        inputHeight = height;
        // Only the main cropper follows the main input size; the sub cropper is fed by
        // updateSubVideoInputSize().
        mainTextureCropper.updateTextureSize(width, height);
    }

    @Override
    public void updateOutputSize(int width, int height) {
        Logger.d(TAG, "VideoFrameRender trace -- > updateOutputSize :  width = " + width + ", height = " + height);
        outputWidth = width;
        outputHeight = height;
        mainTextureCropper.updateDesiredSize(width, height);
    }

    @Override
    public void updateVideoOritation(int orientation) {
        Logger.d(TAG, "VideoFrameRender trace -- > updateOritation : videoOrientation = " + orientation);
        // Only stored; neither cropper is told about this orientation.
        videoOrientation = orientation;
    }

    /**
     * The three sub-video update methods feed subTextureCroper, which the sub node is built with
     * in init().
     */
    public void updateSubVideoInputSize(int width, int height) {
        Logger.d(TAG, "VideoFrameRender trace -- > updateInputSize :  width = " + width + ", height = " + height);
        subVideoInputWidth = width;
        subVideoInputHeight = height;
        subTextureCroper.updateTextureSize(width, height);
    }

    public void updateSubVideoOutputSize(int width, int height) {
        Logger.d(TAG, "VideoFrameRender trace -- > updateOutputSize :  width = " + width + ", height = " + height);
        subVideoOutputWidth = width;
        subVideoOutputHeight = height;
        subTextureCroper.updateDesiredSize(width, height);
    }

    public void updateSubVideoOritation(int orientation) {
        Logger.d(TAG, "VideoFrameRender trace -- > updateOritation :  videoOrientation = " + orientation);
        this.subVideoVideoOrientation = orientation;
        // The cropper always receives 0 here, while the given orientation is only kept in the
        // field.
        this.subTextureCroper.updateVideoOrientaionHint(0);
    }

    /**
     * Returns 0 without drawing; frames are drawn through renderInputVideos().
     */
    @Override
    public int renderInput(int textureId, float[] textureMatrix) {
        return 0;
    }

    public int renderSubInput(int subVideoTextureId, float[] subVideoTextureMatrix) {
        return 0;
    }

    public int renderInputVideos(int textureId, float[] textureMatrix, int subVideoTextureId, float[] subVideoTextureMatrix) {
        // Draws into the framebuffer, main first and sub second, then unbinds so later draws go
        // back to the previous target.
        inputFrameBuffer.bind(true);
        mainVideo.setFrameTexture(textureId, textureMatrix);
        mainVideo.draw();
        subVideo.setFrameTexture(subVideoTextureId, subVideoTextureMatrix);
        // The sub video is drawn without an orientation hint, matching the 0 hint set in init().
        subVideo.setUseOrientationHint(false);
        subVideo.draw();
        inputFrameBuffer.unbind();
        // Unlike the other render methods, this returns the composite texture id rather than 0.
        return inputFrameBuffer.getTextureId();
    }

    @Override
    public int renderOutput() {
        // The filter must be drawn first because the output node samples the filter's texture.
        filterFrame.draw();
        outputFrame.setUseOrientationHint(false);
        outputFrame.draw();
        return 0;
    }

    @Override
    public int renderOutputWithOrientationHint() {
        // No viewport swap happens here, so the output node is drawn into whatever viewport is
        // current.
        filterFrame.draw();
        outputFrame.setUseOrientationHint(true);
        outputFrame.draw();
        return 0;
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public int getInputFrameTexture() {
        if (isInitialized()) {
            // Returns 0 before init() and after release().
            return inputFrameBuffer.getTextureId();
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
        if (outputFrame != null) {
            outputFrame.setOrientationHint(hint);
        }
    }

    /**
     * Only updates the stored field; no node or cropper receives this hint.
     */
    public void setSubVideoOrientationHint(int hint) {
        this.subVideoVideoOrientation = hint;
    }

    /**
     * The main node takes this cropper only when it is built by a later init().
     */
    public void setMainTextureCroper(BaseTextureCropper cropper) {
        this.mainTextureCropper = cropper;
    }

    public void setSubVideoLocation(FloatBuffer vertexArray) {
        this.subVideoVertexArray = vertexArray;
        // A live sub node gets the new placement at once; a null array is stored but not
        // forwarded, so the node keeps its previous placement.
        if (subVideo != null && vertexArray != null) {
            subVideo.setVertexArray(vertexArray);
        }
    }
}
