package com.linecorp.zeus.gles;

/**
 * Works out the texture coordinates that show a video frame upright in a rectangle of the desired
 * size. The frame is texture-sized and is turned clockwise by the orientation hint (0, 90, 180,
 * 270) to stand upright. Subclasses choose the part of the upright frame to show.
 */
public abstract class BaseTextureCropper {

    protected int textureWidth = 0;
    protected int textureHeight = 0;
    protected int desiredWidth = 0;
    protected int desiredHeight = 0;
    protected int videoOrientationHint = 0;

    public void updateTextureSize(int width, int height) {
        this.textureWidth = width;
        this.textureHeight = height;
    }

    public void updateDesiredSize(int width, int height) {
        this.desiredWidth = width;
        this.desiredHeight = height;
    }

    public void updateVideoOrientaionHint(int orientation) {
        this.videoOrientationHint = orientation;
    }

    /**
     * The part of the upright frame to show, as {left, bottom, right, top} in 0..1 with the
     * origin at the bottom left.
     */
    protected abstract float[] getCropRect();

    /**
     * Texture coordinates for the rectangle's bottom-left, bottom-right, top-left and top-right
     * corners, in the order of MeshConstants.RECTANGLE_COORDS.
     */
    public float[] getTextureCoordinates() {
        float[] rect = getCropRect();
        float left = rect[0];
        float bottom = rect[1];
        float right = rect[2];
        float top = rect[3];

        float[] upright = {
                left, bottom,
                right, bottom,
                left, top,
                right, top,
        };

        float[] coords = new float[upright.length];
        int rotation = normalizedOrientation();
        for (int i = 0; i < upright.length; i += 2) {
            float u = upright[i];
            float v = upright[i + 1];
            // Maps a point of the upright frame back to the stored frame, which is the upright one
            // turned counter-clockwise by the hint.
            switch (rotation) {
                case 90:
                    coords[i] = 1.0f - v;
                    coords[i + 1] = u;
                    break;
                case 180:
                    coords[i] = 1.0f - u;
                    coords[i + 1] = 1.0f - v;
                    break;
                case 270:
                    coords[i] = v;
                    coords[i + 1] = 1.0f - u;
                    break;
                default:
                    coords[i] = u;
                    coords[i + 1] = v;
                    break;
            }
        }
        return coords;
    }

    /**
     * Width of the upright frame: the texture height when the hint turns it sideways.
     */
    protected int getUprightWidth() {
        return normalizedOrientation() % 180 != 0 ? textureHeight : textureWidth;
    }

    protected int getUprightHeight() {
        return normalizedOrientation() % 180 != 0 ? textureWidth : textureHeight;
    }

    /**
     * The hint in 0..359, rounded to a quarter turn; -90 becomes 270.
     */
    protected int normalizedOrientation() {
        int rotation = ((videoOrientationHint % 360) + 360) % 360;
        return (Math.round(rotation / 90.0f) * 90) % 360;
    }
}
