package com.linecorp.zeus.gles.primitives;

/**
 * The full-frame rectangle, drawn as a 4-vertex triangle strip in the order bottom-left,
 * bottom-right, top-left, top-right.
 */
public class MeshConstants {

    public static final float[] RECTANGLE_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static final float[] RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Upside down: for sources whose first row is the top one, such as bitmaps.
     */
    public static final float[] RECTANGLE_TEX_COORDS_FLIP = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    public static final int RECTANGLE_VERTEX_COUNT = RECTANGLE_COORDS.length / 2;

    private MeshConstants() {
    }
}
