/*
 * Draws an animated particle system as a full-frame rectangle. init resets the system and starts
 * emission. Each draw runs queued tasks and advances the system by the uptime elapsed since the
 * previous draw. It then paints the particles with a Canvas onto a transparent bitmap the size of
 * the full frame, uploads that bitmap as the node's texture and draws it with a blending program.
 * Without a particle system, draw returns 0 and renders nothing.
 */
package com.linecorp.zeus.gles.node;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;

import com.linecorp.zeus.gles.GlUtil;
import com.linecorp.zeus.gles.RectNode;
import com.linecorp.zeus.gles.particle.ParticleSystem;
import com.linecorp.zeus.gles.primitives.MeshConstants;
import com.linecorp.zeus.gles.program.BlendingProgram;

public class ParticleEffectNode extends RectNode {

    @SuppressWarnings("unused")
    private static final String TAG = "ParticleEffectNode";

    protected Bitmap textureBitmap;
    protected long mLastTimestamp;
    protected ParticleSystem particleSystem;

    public ParticleEffectNode() {
        super(new BlendingProgram());

        // Flipped rectangle texture coordinates are used for the bitmap-sourced texture, the same
        // as in the other constructor.
        texCoordArray = GlUtil.createFloatBuffer(
                MeshConstants.RECTANGLE_TEX_COORDS_FLIP);
    }

    public ParticleEffectNode(ParticleSystem particleSystem) {
        super(new BlendingProgram());

        this.particleSystem = particleSystem;

        texCoordArray = GlUtil.createFloatBuffer(
                MeshConstants.RECTANGLE_TEX_COORDS_FLIP);
    }

    @Override
    public void init() {
        super.init();

        if (particleSystem != null) {
            particleSystem.reset();
            particleSystem.startEmitting();
        }
    }

    @Override
    public int draw() {
        pendingTasks.runPendingOnDrawTasks();

        if (particleSystem != null) {
            updateTexture();
            return super.draw();
        } else {
            return 0;
        }
    }

    @Override
    public void setFullFrameSize(int width, int height) {
        super.setFullFrameSize(width, height);

        if (particleSystem != null) {
            // Places the emitter at the horizontal centre, 50 pixels above the bottom edge. For a
            // 1280×720 frame that is (640, 670).
            particleSystem.setPosition(width / 2f, height - 50);
        }
    }

    private void updateTexture() {
        if (particleSystem == null) {
            return;
        }
        updateParticleSystem();

        // A new bitmap is allocated on every frame at full-frame size. Bitmap.createBitmap throws
        // IllegalArgumentException when either size is not positive, so setFullFrameSize must run
        // before drawing.
        Bitmap bitmap = Bitmap.createBitmap(fullFrameWidth, fullFrameHeight,
                Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        particleSystem.draw(canvas);

        if (bitmap != null) {
            // The current textureId is passed in, and the id that comes back replaces it.
            textureId = GlUtil.loadTexture(bitmap, textureId, true);
        }
    }

    private void updateParticleSystem() {
        if (particleSystem == null) {
            return;
        }
        float elapsedSeconds = 0;

        // The first call only records the time and advances the system by zero seconds. Later
        // calls use the real gap, so draws 16 ms apart give 0.016.
        if (0 == mLastTimestamp) {
            mLastTimestamp = SystemClock.uptimeMillis();
        } else {
            long nowTimestamp = SystemClock.uptimeMillis();
            long elapsedSinceLastCall = nowTimestamp - mLastTimestamp;
            mLastTimestamp = nowTimestamp;
            elapsedSeconds = (elapsedSinceLastCall / 1000f);
        }

        particleSystem.update(elapsedSeconds);

    }

}
