/*
 * Holds one particle's state for a ParticleSystem and draws it as a textured, color-tinted quad.
 * ModeA and ModeB hold per-mode motion values, and copy() transfers them along with position,
 * color, size, rotation and lifetime from another particle. draw() first rebuilds the MVP matrix
 * from startPos plus pos, size and the frame dimensions. It then fills a GLProgramCommand, created
 * on first use and reused, and passes it to the program.
 */
package com.linecorp.zeus.gles.particle2;

import android.graphics.Color;
import android.opengl.Matrix;

import com.linecorp.zeus.gles.GlUtil;
import com.linecorp.zeus.gles.particle2.utils.Colour;
import com.linecorp.zeus.gles.particle2.utils.Point;
import com.linecorp.zeus.gles.primitives.MeshConstants;
import com.linecorp.zeus.gles.program.BlendingProgram_PositionTexture_uColor;
import com.linecorp.zeus.gles.program.GLProgramCommand;

import java.nio.FloatBuffer;

public class Particle {
    private static final String TAG = "Particle";

    /**
     * Motion values for the mode driven by a direction plus radial and tangential acceleration.
     */
    class ModeA {
        Point dir;
        float radialAccel;
        float tangentialAccel;

        ModeA() {
            dir = new Point();
        }

        void copy(ModeA modeA) {
            dir.set(modeA.dir);
            radialAccel = modeA.radialAccel;
            tangentialAccel = modeA.tangentialAccel;
        }
    }

    /**
     * Motion values for the mode driven by an angle, an angular speed and a changing radius.
     */
    class ModeB {
        float angle;
        float degreesPerSecond;
        float deltaRadius;
        float radius;

        ModeB() {
        }

        void copy(ModeB modeB) {
            angle = modeB.angle;
            degreesPerSecond = modeB.degreesPerSecond;
            radius = modeB.radius;
            deltaRadius = modeB.deltaRadius;
        }
    }

    ModeA modeA;
    ModeB modeB;

    /**
     * Packed ARGB int, split into channels only when drawing.
     */
    protected int color;
    protected Colour deltaColor;
    protected float deltaRotation;
    protected float deltaSize;
    protected int fullFrameHeight;
    protected int fullFrameWidth;
    protected GLProgramCommand glProgramCommand;
    protected float rotation;
    protected float size;
    protected Point startPos;
    protected Point pos;
    protected ParticleSystem parent;
    protected float timeToLive;
    protected FloatBuffer vertexArray;
    protected FloatBuffer texCoordArray;
    protected float[] identityMatrix;
    protected float[] texMatrix;
    protected float[] mvpMatrix;
    protected float scale;

    public Particle(ParticleSystem particleSystem) {
        vertexArray = GlUtil.createFloatBuffer(MeshConstants.RECTANGLE_COORDS);
        texCoordArray = GlUtil.createFloatBuffer(MeshConstants.RECTANGLE_TEX_COORDS_FLIP);
        identityMatrix = GlUtil.createIdentityMatrix();
        texMatrix = GlUtil.createIdentityMatrix();
        mvpMatrix = GlUtil.createIdentityMatrix();
        scale = 1.0f;
        parent = particleSystem;
        pos = new Point();
        modeA = new ModeA();
        modeB = new ModeB();
    }

    /**
     * Transfers state field by field; parent, buffers, matrices, scale and glProgramCommand keep
     * their own values.
     */
    void copy(Particle particle) {
        pos.set(particle.pos);
        startPos.set(particle.startPos);
        color = particle.color;
        deltaColor.copy(particle.deltaColor);
        size = particle.size;
        deltaSize = particle.deltaSize;
        rotation = particle.rotation;
        deltaRotation = particle.deltaRotation;
        timeToLive = particle.timeToLive;
        modeA.copy(particle.modeA);
        modeB.copy(particle.modeB);
    }

    public int draw(BlendingProgram_PositionTexture_uColor program, int textureId) {
        updateMVP();
        // Only the fixed layout is set once; the matrix, buffers, texture and color below are
        // refreshed on every call.
        if (glProgramCommand == null) {
            // Each vertex has two floats, so the vertex count is half the coordinate array length.
            int length = MeshConstants.RECTANGLE_COORDS.length / 2;
            glProgramCommand = new GLProgramCommand();
            glProgramCommand.setDrawType(GLProgramCommand.DrawType.DRAW_ARRAY);
            glProgramCommand.setFirstVertexIndex(0);
            // 8 bytes per vertex, meaning two 4-byte floats for both positions and texture
            // coordinates.
            glProgramCommand.setVertexStride(8);
            glProgramCommand.setTextureStride(8);
            glProgramCommand.setVertexCount(length);
            glProgramCommand.setCoordsPerVertex(2);
        }
        glProgramCommand.setMvpMatrix(mvpMatrix);
        glProgramCommand.setVertexBuffer(vertexArray);
        glProgramCommand.setTextures(new int[]{textureId});
        glProgramCommand.setTexMatrix(texMatrix);
        glProgramCommand.setTextureCoordBuffer(texCoordArray);
        // Each 0–255 channel is divided by 255 to give the 0–1 RGBA tint, e.g. alpha 128 becomes
        // about 0.502.
        glProgramCommand.setColor(new float[]{((float) Color.red(color)) / 255.0f, ((float) Color.green(color)) / 255.0f, ((float) Color.blue(color)) / 255.0f, ((float) Color.alpha(color)) / 255.0f});
        program.draw(glProgramCommand);
        return 0;
    }

    // Maps the particle quad from the 320x480 design space to normalized device coordinates.
    protected void updateMVP() {
        Point add = Point.add(startPos, pos);
        // The shorter frame side sets the scale, e.g. a 720x1280 frame gives 720/320 = 2.25.
        scale = ((float) Math.min(fullFrameHeight, fullFrameWidth)) / 320.0f;
        float[] matrix = GlUtil.createIdentityMatrix();
        float left = add.x * scale;
        float right = (size * scale) + left;
        // Flips y so that design y=0 lands at the bottom; y=100 gives 380, and with height 1280
        // the top is 380*1280/480 ≈ 1013.3 pixels.
        float flippedY = 480.0f - add.y;
        float top = (flippedY * ((float) fullFrameHeight)) / 480.0f;
        float bottom = (size * scale) + top;
        // Skips the mapping when either dimension is zero, avoiding division by zero; the matrix
        // then stays identity.
        if (fullFrameWidth > 0 && fullFrameHeight > 0) {
            float ndcLeft = ((left * 2.0f) / ((float) fullFrameWidth)) - 1.0f;
            float ndcRight = ((right * 2.0f) / ((float) fullFrameWidth)) - 1.0f;
            float ndcTop = 1.0f - ((top * 2.0f) / ((float) fullFrameHeight));
            float ndcBottom = 1.0f - ((bottom * 2.0f) / ((float) fullFrameHeight));
            // Centers the quad between the NDC edges and scales it by half their spans, mapping a
            // quad spanning -1 to 1 onto those edges; bottom is larger than top in pixels, so the
            // y scale is positive.
            Matrix.translateM(matrix, 0, (ndcLeft + ndcRight) / 2.0f, (ndcTop + ndcBottom) / 2.0f, 0.0f);
            Matrix.scaleM(matrix, 0, (ndcRight - ndcLeft) / 2.0f, (ndcTop - ndcBottom) / 2.0f, 1.0f);
        }
        // A fresh matrix is assigned on each call.
        mvpMatrix = matrix;
    }
}
