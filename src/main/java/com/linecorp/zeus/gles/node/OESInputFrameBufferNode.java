package com.linecorp.zeus.gles.node;

import com.linecorp.zeus.gles.BaseTextureCropper;
import com.linecorp.zeus.gles.FrameBufferWrapper;

/**
 * Draws a SurfaceTexture frame upright and cropped by the cropper into its own frame buffer of the
 * output size; the next stage reads that buffer's texture.
 */
public class OESInputFrameBufferNode {

    private final OESInputRectNode inputNode;
    private final FrameBufferWrapper frameBuffer = new FrameBufferWrapper();

    private int outputWidth = 0;
    private int outputHeight = 0;

    private boolean isInitialized = false;

    public OESInputFrameBufferNode(BaseTextureCropper texCrop) {
        inputNode = new OESInputRectNode(texCrop);
    }

    /**
     * Only stored: init makes the buffer at the size set before it.
     */
    public void setOutputSize(int outputWidth, int outputHeight) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }

    public void init() {
        inputNode.init();
        frameBuffer.create(outputWidth, outputHeight, true);
        isInitialized = true;
    }

    public void release() {
        isInitialized = false;
        inputNode.release();
        frameBuffer.release();
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public void setFrameTexture(int textureId, float[] textureMatrix) {
        inputNode.setFrameTexture(textureId, textureMatrix);
    }

    /**
     * Renders the current frame into the buffer and returns the buffer's texture.
     */
    public int draw() {
        frameBuffer.bind(true);
        inputNode.draw();
        frameBuffer.unbind();
        return frameBuffer.getTextureId();
    }

    public int getTextureID() {
        return frameBuffer.getTextureId();
    }
}
