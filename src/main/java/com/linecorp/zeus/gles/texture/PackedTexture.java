/*
 * Treats a bitmap as a grid of equal animation frames and gives each frame a 4x4 texture matrix
 * that maps 0..1 coordinates onto that frame's cell. Each matrix is built on first request and
 * cached in matrixList; getNextFrameTransformMatrix steps a wrapping index through them.
 */
package com.linecorp.zeus.gles.texture;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.linecorp.zeus.gles.Logger;

public class PackedTexture extends BitmapTexture {
    private static final String TAG = PackedTexture.class.getSimpleName();

    protected int columeCount = 1;
    protected int rowCount = 1;

    protected int frameCount = 0;
    protected int currentIndex;


    protected float[][] matrixList;

    public PackedTexture() {
        super();
    }

    public PackedTexture(Bitmap bitmap, int columeCount, int rowCount) {
        super(bitmap);
        this.columeCount = columeCount;
        this.rowCount = rowCount;

        frameCount = this.columeCount * this.rowCount;

        matrixList = new float[frameCount][];
    }

    public float[] getTextureTransformMatrix(int frameIndex) {
        if (matrixList == null || matrixList.length < frameCount) {
            matrixList = new float[frameCount][];
        }

        // An index past the grid falls back to frame 0, and a negative index throws.
        if (frameIndex >= matrixList.length) {
            frameIndex = 0;
        }

        float[] matrix = matrixList[frameIndex];
        if (matrix == null) {
            matrix = new float[16];
            Matrix.setIdentityM(matrix, 0);

            float[] trans = new float[16];
            float[] scale = new float[16];
            Matrix.setIdentityM(trans, 0);
            Matrix.setIdentityM(scale, 0);

            // Frame f sits at column f % columeCount and row f / columeCount; with 4 columns and 2
            // rows, frame 5 gets size 0.25 by 0.5 and corner offset (0.25, 0.5).
            float width = (float) 1 / columeCount;
            float height = (float) 1 / rowCount;
            float centerX = (frameIndex % columeCount) * width;
            float centerY = (frameIndex / columeCount) * height;
            Logger.d(TAG, "LC trace -- > getTextureTransformMatrix : centerX = " + centerX + ", centerY = " + centerY + ", width = " + width + ", height = " + height);
            Matrix.translateM(trans, 0, centerX, centerY, 0);
            // Scaling the translated matrix leaves its offset column unchanged, so u maps to
            // width*u + centerX, here 0.25*u + 0.25.
            Matrix.scaleM(matrix, 0, trans, 0, width, height, 1);

            //print matrix
            for (float m : matrix) {
                Logger.d(TAG, "LC trace -- > getTextureTransformMatrix : matrix = " + m);
            }

            matrixList[frameIndex] = matrix;
        }

        return matrix;
    }

    public float[] getNextFrameTransformMatrix() {
        // Increments before reading, so a fresh object yields frames 1, 2 and onward, then 0. A
        // frameCount of 0, as left by the no-argument constructor, makes the modulo throw
        // ArithmeticException.
        currentIndex = (currentIndex + 1) % frameCount;
        return getTextureTransformMatrix(currentIndex);
    }
}
