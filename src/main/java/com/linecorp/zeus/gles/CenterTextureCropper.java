package com.linecorp.zeus.gles;

/**
 * Fills the desired rectangle and crops the upright frame evenly on both sides of the longer
 * direction, so the picture keeps its proportions. Without known sizes the whole frame is shown.
 */
public class CenterTextureCropper extends BaseTextureCropper {

    @Override
    protected float[] getCropRect() {
        int frameWidth = getUprightWidth();
        int frameHeight = getUprightHeight();
        if (frameWidth <= 0 || frameHeight <= 0 || desiredWidth <= 0 || desiredHeight <= 0) {
            return new float[]{0.0f, 0.0f, 1.0f, 1.0f};
        }

        float frameAspect = (float) frameWidth / frameHeight;
        float desiredAspect = (float) desiredWidth / desiredHeight;
        float visibleWidth = 1.0f;
        float visibleHeight = 1.0f;
        if (frameAspect > desiredAspect) {
            // The frame is wider than the target: cut left and right.
            visibleWidth = desiredAspect / frameAspect;
        } else if (frameAspect < desiredAspect) {
            // The frame is taller than the target: cut top and bottom.
            visibleHeight = frameAspect / desiredAspect;
        }

        float marginX = (1.0f - visibleWidth) / 2.0f;
        float marginY = (1.0f - visibleHeight) / 2.0f;
        return new float[]{marginX, marginY, 1.0f - marginX, 1.0f - marginY};
    }
}
