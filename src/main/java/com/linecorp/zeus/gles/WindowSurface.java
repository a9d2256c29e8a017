package com.linecorp.zeus.gles;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * EGL window surface.
 * <p>
 * It's good practice to explicitly release() the surface, preferably from a "finally" block.
 */
public class WindowSurface extends EglSurfaceBase {
    @SuppressWarnings("unused")
    private static final String TAG = "WindowSurface";

    private Surface surface;

    /**
     * Associates an EGL surface with the native window surface.
     * <p>
     * The Surface is released when release() is called.
     */
    public WindowSurface(EglCore eglCore, Surface surface) {
        super(eglCore);
        createWindowSurface(surface);
        // Only this constructor keeps the Surface, so only this form has it released by release()
        // and can be recreated.
        this.surface = surface;
    }

    /**
     * Associates an EGL surface with the SurfaceTexture.
     */
    public WindowSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore);
        // The SurfaceTexture is not stored, so recreate throws for surfaces built this way.
        createWindowSurface(surfaceTexture);
    }

    /**
     * Releases any resources associated with the EGL surface (and, if one was given,
     * with the Surface as well).
     */
    public void release() {
        releaseEglSurface();
        if (surface != null) {
            surface.release();
            // Cleared so a second release() does not release the Surface again.
            surface = null;
        }
    }


    public void recreate(EglCore newEglCore) {
        // Without a stored Surface there is nothing to build a new EGL surface from.
        if (surface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
        eglCore = newEglCore;          // switch to new context
        createWindowSurface(surface);  // create new surface
    }
}
