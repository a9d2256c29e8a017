/*
 * Provides a decoder output Surface backed by an external OpenGL texture, then redraws each
 * decoded frame through an IVideoFrameRender with the session's sizes and rotation applied. The
 * constructor computes sizes, setup must run with a current GL context before getSurface is handed
 * to a decoder, and each frame then goes through awaitNewImage followed by drawImage.
 * onFrameAvailable and awaitNewImage hand off through frameAvailable under frameSyncObject,
 * allowing only one pending frame at a time.
 */
package com.linecorp.zeus.videoeditor.transcode;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import com.linecorp.zeus.gles.GlUtil;
import com.linecorp.zeus.gles.render.IVideoFrameRender;
import com.linecorp.zeus.gles.render.SimpleVideoFrameRender;
import com.linecorp.zeus.videoeditor.Logger;

class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "OutputSurface";
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    private Object frameSyncObject = new Object();     // guards frameAvailable
    /**
     * Set by onFrameAvailable and cleared by awaitNewImage; true means a frame has arrived but has
     * not yet been latched with updateTexImage.
     */
    private boolean frameAvailable;

    private int textureId = 0;
    protected IVideoFrameRender videoFrameRender;
    /**
     * Texture transform read from the SurfaceTexture for the latest latched frame and passed to
     * the render on each draw.
     */
    protected float[] transformMatrix = new float[16];

    private TranscodeSession transcodeSession;
    private int inputWidth = 0;
    private int inputHeight = 0;
    private int outputWidth = 0;
    private int outputHeight = 0;

    /**
     * Takes the input size from the session and derives the output size,
     * swapping width and height when the output orientation hint is rotated by 90 or 270 degrees.
     *
     * @param videoFrameRender render to use, or null to use a SimpleVideoFrameRender
     * @param transcodeSession session holding sizes and orientation hints
     */
    public OutputSurface(IVideoFrameRender videoFrameRender, TranscodeSession transcodeSession) {
        this.videoFrameRender = videoFrameRender;
        this.transcodeSession = transcodeSession;

        inputWidth = transcodeSession.getInputVideoWidth();
        inputHeight = transcodeSession.getInputVideoHeiht();

        // Example: a 1280x720 session with output hint 90 gives outputWidth 720 and outputHeight
        // 1280; hints 0 and 180 keep 1280x720.
        if (this.transcodeSession.getOutputOrientationHint() % 180 != 0) {
            outputWidth = this.transcodeSession.getVideoHeight();
            outputHeight = this.transcodeSession.getVideoWidth();
        } else {
            outputWidth = this.transcodeSession.getVideoWidth();
            outputHeight = this.transcodeSession.getVideoHeight();
        }

        Logger.d(TAG, "OutputSurface trace -- > OutputSurface: inputWidth = "
                + inputWidth + ", inputHeight = " + inputHeight
                + ", outputWidth = " + outputWidth + ", outputHeight = " + outputHeight
                + ", orientationHint = " + this.transcodeSession.getOutputOrientationHint());
    }

    /**
     * Creates the texture, surface texture and surface, then initializes the render and the viewport.
     */
    public void setup() {
        textureId = GlUtil.createExtTextureObject();
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);

        Logger.d(TAG, "videoFrameRender trace -- > setup: videoFrameRender is null ?  " + (videoFrameRender == null));
        if (videoFrameRender == null) {
            videoFrameRender = new SimpleVideoFrameRender();
        } else if (videoFrameRender != null && videoFrameRender.isInitialized()) {
            videoFrameRender.release();
        }
        videoFrameRender.updateVideoOritation(transcodeSession.getInputVideoOrientationHint());
        videoFrameRender.updateInputSize(inputWidth, inputHeight);
        videoFrameRender.updateOutputSize(outputWidth, outputHeight);
        videoFrameRender.setOrientationHint(-transcodeSession.getOutputOrientationHint());

        videoFrameRender.init();
        int renderViewWidth = outputWidth;
        int renderViewHeight = outputHeight;
        // This swap undoes the one in the constructor, so the viewport always equals the session's
        // video width and height: 1280x720 in the example above, while the render's output size is
        // 720x1280.
        if (transcodeSession.getOutputOrientationHint() % 180 != 0) {
            renderViewWidth = outputHeight;
            renderViewHeight = outputWidth;
        }
        GLES20.glViewport(0, 0, renderViewWidth, renderViewHeight);
    }

    /**
     * Releases the surface and the render.
     */
    public void release() {
        // Requires a prior setup call, since surface and surfaceTexture are used here without null
        // checks.
        surface.release();
        if (videoFrameRender != null) {
            videoFrameRender.release();
            videoFrameRender = null; // Help GC.
        }

        surfaceTexture.release();
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = 0;
        surface = null;
        surfaceTexture = null;
    }

    public Surface getSurface() {
        return surface;
    }

    public void awaitNewImage() {
        synchronized (frameSyncObject) {
            Logger.d(TAG, "TextureFrame trace -- > awaitNewImage: frameAvailable = " + frameAvailable);
            Logger.d(TAG, "tread trace -- > awaitNewImage: thread = " + Thread.currentThread().getId());
            while (!frameAvailable) {
                try {
                    Logger.d(TAG, "TextureFrame trace -- > awaitNewImage: waite");
                    // Each wait lasts at most 10 seconds; if the flag is still false on waking, a
                    // RuntimeException is thrown instead of waiting again.
                    frameSyncObject.wait(10000);
                    Logger.d(TAG, "TextureFrame trace -- > awaitNewImage: wake up !!! frameAvailable = " + frameAvailable);
                    if (!frameAvailable) {
                        throw new RuntimeException("Surface frame wait timed out");
                    }
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            }
            // Clearing the flag before latching lets the next onFrameAvailable set it again
            // without tripping its duplicate-frame check.
            frameAvailable = false;
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
    }

    public void drawImage() {
        // Draws the external texture with the current transform, then outputs it with the output
        // orientation; awaitNewImage must have latched a frame first.
        videoFrameRender.renderInput(textureId, transformMatrix);
        videoFrameRender.renderOutputWithOrientationHint();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        Logger.d(TAG, "tread trace -- > onFrameAvailable: thread = " + Thread.currentThread().getId());
        Logger.d(TAG, "decoder trace -- > onFrameAvailable: enter ");
        synchronized (frameSyncObject) {
            // A second frame arriving before awaitNewImage consumed the first throws, since the
            // earlier frame would otherwise be replaced unseen.
            if (frameAvailable) {
                throw new RuntimeException("frameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            Logger.d(TAG, "TextureFrame trace -- > onFrameAvailable: notifyAll !!!");
            frameSyncObject.notifyAll();
        }
    }
}
