package com.linecorp.zeus.gles;

/**
 * Off-screen EGL surface (pbuffer).
 */
public class PbufferSurface extends EglSurfaceBase {
  private static final String TAG = "PbufferSurface";

  private int width;
  private int height;

  /**
   * Creates a new off-screen surface with the specified width and height.
   */
  public PbufferSurface(EglCore eglCore, int width, int height) {
    super(eglCore);
    this.width = width;
    this.height = height;
    createOffscreenSurface(width, height);
  }

  /**
   * Releases any resources associated with the surface.
   * <p>
   * Does not release the EGLContext, which is managed externally.
   */
  public void release() {
    releaseEglSurface();
  }

  /**
   * Uses the size stored by the last construction or recreate.
   */
  public void recreate(EglCore newEglCore) {
    recreate(newEglCore, width, height);
  }

  /**
   * The size given here becomes the default for later recreate(EglCore) calls.
   */
  public void recreate(EglCore newEglCore, int width, int height) {
    eglCore = newEglCore;
    this.width = width;
    this.height = height;
    createOffscreenSurface(width, height);
  }
}
