package com.linecorp.zeus.gles;

import android.opengl.Matrix;

import com.linecorp.zeus.gles.primitives.MeshConstants;
import com.linecorp.zeus.gles.program.GLProgram;

import java.nio.FloatBuffer;

/**
 * A textured rectangle covering the current viewport, drawn with its program. With a cropper the
 * texture coordinates come from it at init. With the orientation hint in use, the picture is
 * turned clockwise by the hint.
 */
public class RectNode {

    protected GLProgram glProgram;
    protected BaseTextureCropper textureCropper;

    protected FloatBuffer vertexArray = GlUtil.createFloatBuffer(MeshConstants.RECTANGLE_COORDS);
    protected FloatBuffer texCoordArray = GlUtil.createFloatBuffer(MeshConstants.RECTANGLE_TEX_COORDS);

    protected int textureId = 0;
    protected float[] texMatrix = GlUtil.createIdentityMatrix();
    protected final float[] mvpMatrix = GlUtil.createIdentityMatrix();

    protected int fullFrameWidth = 0;
    protected int fullFrameHeight = 0;

    protected int orientationHint = 0;
    protected boolean useOrientationHint = false;

    protected boolean isInitialized = false;

    public RectNode() {
    }

    public RectNode(GLProgram glProgram) {
        this.glProgram = glProgram;
    }

    public RectNode(GLProgram glProgram, BaseTextureCropper textureCropper) {
        this.glProgram = glProgram;
        this.textureCropper = textureCropper;
    }

    public void init() {
        glProgram.init();
        if (textureCropper != null) {
            texCoordArray = GlUtil.createFloatBuffer(textureCropper.getTextureCoordinates());
        }
        isInitialized = true;
    }

    public void release() {
        isInitialized = false;
        if (glProgram != null) {
            glProgram.release();
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Draws the current texture and returns its id.
     */
    public int draw() {
        Matrix.setIdentityM(mvpMatrix, 0);
        if (useOrientationHint && orientationHint % 360 != 0) {
            // GL turns counter-clockwise for a positive angle, so the hint is negated.
            Matrix.rotateM(mvpMatrix, 0, -orientationHint, 0.0f, 0.0f, 1.0f);
        }
        glProgram.draw(textureId, mvpMatrix, texMatrix, vertexArray, texCoordArray,
                MeshConstants.RECTANGLE_VERTEX_COUNT);
        return textureId;
    }

    public void setFrameTexture(int textureId) {
        this.textureId = textureId;
    }

    public void setVertexArray(FloatBuffer vertexArray) {
        this.vertexArray = vertexArray;
    }

    public void setOrientationHint(int orientationHint) {
        this.orientationHint = orientationHint;
    }

    public void setUseOrientationHint(boolean useOrientationHint) {
        this.useOrientationHint = useOrientationHint;
    }

    public void setFullFrameSize(int width, int height) {
        this.fullFrameWidth = width;
        this.fullFrameHeight = height;
    }
}
