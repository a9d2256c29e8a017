/*
 * Fragment stage for external OES textures: the extension directive and the samplerExternalOES
 * sampler are needed to sample a SurfaceTexture frame, and getTextureTarget makes GLProgram.draw
 * bind the texture to GL_TEXTURE_EXTERNAL_OES.
 */
package com.linecorp.zeus.gles.program;

import android.opengl.GLES11Ext;

/**
 * Draws a SurfaceTexture frame (external OES texture), such as a decoded video frame.
 */
public class OESInputProgram extends GLProgram {

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
