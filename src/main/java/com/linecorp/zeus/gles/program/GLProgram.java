/*
 * Base of the textured-quad programs. init compiles the shared vertex shader with the subclass's
 * fragment shader and caches five attribute and uniform locations, and release deletes the
 * program. draw binds the texture, matrices and vertex arrays for one call and then restores GL
 * state. The handle doubles as the initialized flag: 0 means not built, so init can be repeated
 * and release can be called twice.
 */
package com.linecorp.zeus.gles.program;

import android.opengl.GLES20;

import com.linecorp.zeus.gles.GlUtil;

import java.nio.FloatBuffer;

/**
 * A textured-quad shader program: position and texture coordinate attributes, a model-view-
 * projection matrix and a texture matrix. Subclasses give the fragment shader and the texture
 * target it samples.
 */
public abstract class GLProgram {

    /**
     * aPosition is fed only two components per vertex, so GL fills z with 0 and w with 1; only xy
     * of the transformed texture coordinate is passed on.
     */
    protected static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * Two floats per vertex, matching the x,y pairs of the mesh arrays.
     */
    private static final int COORDS_PER_VERTEX = 2;
    /**
     * 2 floats × 4 bytes = 8 bytes between vertices: the arrays are tightly packed.
     */
    private static final int STRIDE = COORDS_PER_VERTEX * 4;

    protected int programHandle = 0;
    private int positionLocation;
    private int textureCoordLocation;
    private int mvpMatrixLocation;
    private int texMatrixLocation;
    private int samplerLocation;

    protected abstract String getFragmentShader();

    /**
     * GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES.
     */
    protected abstract int getTextureTarget();

    public void init() {
        // Returning early keeps a second init from building, and then losing, another program.
        if (programHandle != 0) {
            return;
        }
        programHandle = GlUtil.createProgram(VERTEX_SHADER, getFragmentShader());
        positionLocation = GlUtil.getAttribLocation(programHandle, "aPosition");
        textureCoordLocation = GlUtil.getAttribLocation(programHandle, "aTextureCoord");
        mvpMatrixLocation = GlUtil.getUniformLocation(programHandle, "uMVPMatrix");
        texMatrixLocation = GlUtil.getUniformLocation(programHandle, "uTexMatrix");
        // Every subclass's fragment shader must declare sTexture, or this lookup throws.
        samplerLocation = GlUtil.getUniformLocation(programHandle, "sTexture");
    }

    public void release() {
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            // Resetting to 0 makes isInitialized false and lets a later init rebuild.
            programHandle = 0;
        }
    }

    public boolean isInitialized() {
        return programHandle != 0;
    }

    /**
     * Draws the quad given as a triangle strip of 2D vertices, sampling textureId on unit 0.
     */
    public void draw(int textureId, float[] mvpMatrix, float[] texMatrix,
                     FloatBuffer vertexArray, FloatBuffer texCoordArray, int vertexCount) {
        GLES20.glUseProgram(programHandle);
        GlUtil.checkGlError("glUseProgram");

        // Unit 0 matches the value 0 given to the sampler two lines below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(samplerLocation, 0);

        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);

        // GL reads from the buffer's current position, so it is rewound before each draw.
        vertexArray.position(0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, STRIDE, vertexArray);

        texCoordArray.position(0);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glVertexAttribPointer(textureCoordLocation, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, STRIDE, texCoordArray);

        // As a triangle strip, 4 vertices give 2 triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GlUtil.checkGlError("glDrawArrays");

        // Disabling the arrays and unbinding keeps this draw's state from leaking into the next
        // program's draw.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glBindTexture(getTextureTarget(), 0);
        GLES20.glUseProgram(0);
    }
}
