/*
 * Fragment stage for ordinary GL_TEXTURE_2D textures: it samples sTexture unchanged, and the
 * target returned here makes GLProgram.draw bind to GL_TEXTURE_2D.
 */
package com.linecorp.zeus.gles.program;

import android.opengl.GLES20;

/**
 * Draws a plain 2D texture as it is.
 */
public class SimpleProgram extends GLProgram {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }
}
