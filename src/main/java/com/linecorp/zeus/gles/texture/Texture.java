/*
 * Holds a GL texture name, a 4x4 texture-coordinate transform and whether the target is 2D or
 * external OES. Constructors without a matrix start from identity. createExternalOESTexture wraps
 * a texture object created by GlUtil in an instance marked EXTERNAL_OES.
 */
package com.linecorp.zeus.gles.texture;

import android.opengl.Matrix;

import com.linecorp.zeus.gles.GlUtil;

public class Texture {
    private static final String TAG = Texture.class.getSimpleName();

    public static enum TextureType {
        TEXTURE_2D,
        EXTERNAL_OES,
    }


    protected int textureID = 0;
    protected float[] transformMatrix = null;

    protected TextureType textureType = TextureType.TEXTURE_2D;


    public Texture() {
        transformMatrix = new float[16];
        Matrix.setIdentityM(transformMatrix, 0);
    }

    public Texture(int textureID) {
        this.textureID = textureID;
        transformMatrix = new float[16];
        Matrix.setIdentityM(transformMatrix, 0);

    }

    /**
     * Stores the caller's array, not a copy, so later edits to that array change this texture's
     * transform.
     */
    public Texture(int textureID, float[] matrix) {
        this.textureID = textureID;
        this.transformMatrix = matrix;
    }

    public int getTextureID() {
        return textureID;
    }

    public void setTextureID(int textureID) {
        this.textureID = textureID;
    }

    /**
     * Returns the internal array itself, so callers that modify it alter the stored transform.
     */
    public float[] getTextureTransformMatrix() {
        return transformMatrix;
    }

    public void setTextureTransformMatrix(float[] matrix) {
        this.transformMatrix = matrix;
    }

    public TextureType getTextureType() {
        return textureType;
    }

    public void setTextureType(TextureType textureType) {
        this.textureType = textureType;
    }

    public static Texture createExternalOESTexture() {
        int textureID = GlUtil.createExtTextureObject();
        Texture textureOES = new Texture(textureID);
        textureOES.setTextureType(TextureType.EXTERNAL_OES);
        return textureOES;
    }


}
