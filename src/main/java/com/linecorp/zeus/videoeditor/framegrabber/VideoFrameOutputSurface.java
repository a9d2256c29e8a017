/*
 * Decodes video frames into an offscreen EGL pbuffer and reads each one back as a bitmap. init()
 * creates an EGL context and a pbuffer of the output size and makes it current. It then creates a
 * texture, a SurfaceTexture bound to it and a Surface that a decoder writes into. onFrameAvailable
 * raises a flag under frameSyncObject. drawAndGrabFrame waits for that flag in awaitNewImage,
 * latches the image into the texture, renders it through the IVideoFrameRender into the pbuffer
 * and reads the pixels back with grabFrame. forceStop wakes any waiter and makes drawAndGrabFrame
 * return null. setVideoInputSize and setVideoOrientation must be called before init, because init
 * passes their values to the render.
 */
package com.linecorp.zeus.videoeditor.framegrabber;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import com.linecorp.zeus.gles.EglCore;
import com.linecorp.zeus.gles.GlUtil;
import com.linecorp.zeus.gles.PbufferSurface;
import com.linecorp.zeus.gles.render.IVideoFrameRender;
import com.linecorp.zeus.gles.render.SimpleVideoFrameRender;
import com.linecorp.zeus.videoeditor.Logger;

public class VideoFrameOutputSurface implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "VideoFrameOutputSurface";

    private SurfaceTexture surfaceTexture;
    private Surface surface;

    private int textureId = 0;

    /**
     * Refilled by getTransformMatrix after every latched frame and passed to renderInput together
     * with textureId.
     */
    protected float[] transformMatrix = new float[16];
    private EglCore eglCore;
    private PbufferSurface pBufferSurface;
    /**
     * frameSyncObject carries the frame and stop hand-off to awaitNewImage;
     * surfaceTextureSyncObject carries the hand-off for SurfaceTexture creation.
     */
    private Object frameSyncObject = new Object();
    private Object surfaceTextureSyncObject = new Object();
    private boolean isSurfaceTextureCreated = false;
    private volatile boolean isFrameAvailable;
    /**
     * Only ever set to true. Once it is set, drawAndGrabFrame returns null.
     */
    private volatile boolean forceStop = false;
    private IVideoFrameRender videoFrameRender;

    private int inputVideoWidth;
    private int inputVideoHeight;
    private int inputVideoOrientation;
    private int outputWidth;
    private int outputHeight;

    /**
     * artEffectsFilter may be null, in which case init supplies a SimpleVideoFrameRender. The
     * output size fixes both the pbuffer and the viewport.
     */
    public VideoFrameOutputSurface(IVideoFrameRender artEffectsFilter,
                                   int outputWidth,
                                   int outputHeight) {
        this.videoFrameRender = artEffectsFilter;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }

    /**
     * Read only by init, so a change made after init takes effect on the next init.
     */
    public void setVideoInputSize(int videoWidth, int videoHeight) {
        this.inputVideoWidth = videoWidth;
        this.inputVideoHeight = videoHeight;
    }

    public void setVideoOrientation(int videoOrientation) {
        this.inputVideoOrientation = videoOrientation;
    }

    public void init() {

        // A non-null eglCore means init already ran, so the old surface, texture, pbuffer and
        // context are released before new ones are built.
        if(eglCore!=null) {
            if (surface != null)
                surface.release();
            if (surfaceTexture != null)
                surfaceTexture.release();
            isSurfaceTextureCreated = false;
            if (pBufferSurface != null)
                pBufferSurface.release();
            eglCore.release();
        }

        eglCore = new EglCore();
        pBufferSurface = new PbufferSurface(eglCore, outputWidth, outputHeight);
        // The context must be current before the texture is created and before any GL call below.
        // Later GL work relies on it staying current on this thread.
        pBufferSurface.makeCurrent();

        textureId = GlUtil.createExtTextureObject();
        createSurfaceTexture();

        // The decoder renders into this Surface, which getSurface returns.
        surface = new Surface(surfaceTexture);

        surfaceTexture.setOnFrameAvailableListener(this);

        // If no render was supplied, a default one is created. A render that is already
        // initialized is released first, so that the init() below starts from a clean state.
        if(videoFrameRender == null)
            videoFrameRender = new SimpleVideoFrameRender();
        else if (videoFrameRender != null && videoFrameRender.isInitialized())
            videoFrameRender.release();

        videoFrameRender.updateVideoOritation(inputVideoOrientation);
        videoFrameRender.updateInputSize(inputVideoWidth, inputVideoHeight);
        videoFrameRender.updateOutputSize(outputWidth, outputHeight);
        videoFrameRender.setOrientationHint(0);
        videoFrameRender.init();

        // Draws to the whole pbuffer.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
    }

    // Creates the SurfaceTexture on a separate thread and waits until it exists.
    private void createSurfaceTexture() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (surfaceTextureSyncObject) {
                    // The flag is set under the same lock that the waiting thread holds, so the
                    // notification cannot be lost.
                    surfaceTexture = new SurfaceTexture(textureId);
                    isSurfaceTextureCreated = true;
                    try {
                        surfaceTextureSyncObject.notifyAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        synchronized (surfaceTextureSyncObject) {
            // If the worker finished before this block ran, the flag is already true and no wait
            // happens. Otherwise it waits at most 10 s and then throws.
            while (!isSurfaceTextureCreated) {
                try {
                    surfaceTextureSyncObject.wait(10000);
                    if (!isSurfaceTextureCreated) {
                        throw new RuntimeException("Surface frame wait timed out");
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

    }

    public void release() {

        // Each resource is released in its own try, so one failure does not skip the rest. The EGL
        // context goes last, and nulling the fields makes a second call do nothing.
        try {
            if (surface != null) {
                surface.release();
                surface = null;
            }
        } catch (Exception e) {
        }

        try {
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        } catch (Exception e) {
        }

        try {
            if (videoFrameRender != null) {
                videoFrameRender.release();
                videoFrameRender = null;
            }
        } catch (Exception e) {

        }

        try {
            if (pBufferSurface != null) {
                pBufferSurface.release();
                pBufferSurface = null;
            }
        } catch (Exception e) {

        }

        try {
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
        } catch (Exception e) {

        }

    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * Consumes exactly one signalled frame, waiting up to 10 s per wake-up. If it wakes with
     * forceStop set, it returns without touching the texture. If it wakes with no frame, it
     * throws.
     */
    public void awaitNewImage() {
        synchronized (frameSyncObject) {
            while (!isFrameAvailable) {
                try {
                    frameSyncObject.wait(10000);
                    if (forceStop) {
                        return;
                    }
                    if (!isFrameAvailable) {
                        throw new RuntimeException("Surface frame wait timed out");
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // Clearing the flag lets the next onFrameAvailable set it again without throwing.
            isFrameAvailable = false;
        }

        // Latches the newest decoded image into textureId; this needs the context made current in
        // init.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
    }

    public void drawImage() {

        Logger.d(TAG, "grabber trace -- > drawImage : enter !!!");

        videoFrameRender.renderInput(textureId, transformMatrix);
        videoFrameRender.renderOutput();
    }

    public Bitmap getBitmap(){
        return null;
    }


    /**
     * Returns null once forceStop is set. presentationTimeMS is copied unchanged into the result.
     */
    public VideoFrame drawAndGrabFrame(long presentationTimeMS) {
        VideoFrame grabbedBitmap = null;
        awaitNewImage();
        if (forceStop) {
            return null;
        }
        drawImage();

        Logger.d(TAG, "grabber trace -- > drawImage : done !!!");

        grabbedBitmap = new VideoFrame();
        // Reads back the pbuffer contents that drawImage just rendered.
        grabbedBitmap.bitmap = pBufferSurface.grabFrame(1);
        grabbedBitmap.presentationTimeMS = presentationTimeMS;

        return grabbedBitmap;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        Logger.d(TAG, "grabber trace -- > onFrameAvailable : enter !!!");
        synchronized (frameSyncObject) {
            // Only one frame may be pending. A second frame that arrives before awaitNewImage
            // consumes the first throws instead of being overwritten.
            if (isFrameAvailable) {
                throw new RuntimeException("frameAvailable already set, frame could be dropped");
            }
            isFrameAvailable = true;
            frameSyncObject.notifyAll();
        }
    }

    public void forceStop() {
        // Notifies under the lock, so a thread blocked in awaitNewImage wakes at once and sees the
        // flag.
        synchronized (frameSyncObject) {
            forceStop = true;
            frameSyncObject.notifyAll();
        }
    }
}
