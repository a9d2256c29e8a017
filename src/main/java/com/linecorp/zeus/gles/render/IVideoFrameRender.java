package com.linecorp.zeus.gles.render;

/**
 * Draws decoded video frames into the current GL surface. Sizes and orientation are set before
 * init(); renderInput takes a SurfaceTexture frame, and the renderOutput calls draw the result.
 */
public interface IVideoFrameRender {

    void init();

    void release();

    void updateInputSize(int width, int height);

    void updateOutputSize(int width, int height);

    void updateVideoOritation(int orientation);

    int renderInput(int textureId, float[] textureMatrix);

    int renderOutput();

    int renderOutputWithOrientationHint();

    boolean isInitialized();

    int getInputFrameTexture();

    int getInputWidth();

    int getinputHeight();

    int getOutputWidth();

    int getOutputHeight();

    int getVideoOrientation();

    void setOrientationHint(int hint);
}
