/*
 * Renders a FilterGrid into an offscreen frame buffer and hands the result on as a texture id.
 * init must run before draw: it initialises the grid and creates the buffer at the current output
 * size, so setOutputSize only affects a buffer created by a later init. Each draw first drains
 * tasks queued through runOnDraw. It then draws the input texture set by setFrameTexture through
 * the grid into the bound buffer and returns the buffer's texture id. Full-frame size, rotation
 * and parent are not stored; their getters return zero or null.
 */
package com.linecorp.zeus.gles.node;

import com.linecorp.zeus.gles.FilterGrid;
import com.linecorp.zeus.gles.FrameBufferWrapper;
import com.linecorp.zeus.gles.GLFrameBuffer;
import com.linecorp.zeus.gles.GLNode;

import java.util.LinkedList;

public class GridFilterFrameBufferNode implements GLFrameBuffer {

    private FilterGrid filterGrid;
    private FrameBufferWrapper frameBuffer;
    private int textureId = 0;

    /**
     * These defaults are used by init unless setOutputSize runs first.
     */
    private int outputWidth = 1280;
    private int outputHeight = 720;

    protected boolean isInitialized = false;
    /**
     * Tasks queued from any thread run in order at the start of the next draw.
     */
    protected LinkedList<Runnable> runOnDraw = new LinkedList<Runnable>();

    public GridFilterFrameBufferNode(FilterGrid filterGrid) {
        this.filterGrid = filterGrid;
        frameBuffer = new FrameBufferWrapper();
    }

    @Override
    public void init() {
        filterGrid.init();
        frameBuffer.create(outputWidth, outputHeight, true);
        isInitialized = true;
    }

    @Override
    public void release() {
        isInitialized = false;
        // The grid is released only if it reports itself initialised. The frame buffer is released
        // in every case.
        if (filterGrid != null
                && filterGrid.isInitialized()) {
            filterGrid.release();
        }
        frameBuffer.release();
    }

    @Override
    public int draw() {
        runPendingOnDrawTasks();

        // bind the frame buffer
        frameBuffer.bind(true);

        // textureId is whatever setFrameTexture last stored, and is 0 before the first call.
        filterGrid.drawFrame(textureId);

        // unbind the frame buffer
        frameBuffer.unbind();

        return frameBuffer.getTextureId();
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    public void setFrameTexture(int textureId, boolean flip) {
        this.textureId = textureId;
    }

    protected void runOnDraw(final Runnable runnable) {
        // The queue is locked so other threads can add tasks while the drawing thread drains it.
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    protected void runPendingOnDrawTasks() {
        // Tasks run while the lock is held. An enqueue from another thread waits until the drain
        // ends, and a task queued by a running task on the same thread runs in the same drain.
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    @Override
    public int getTextureID() {
        return frameBuffer.getTextureId();
    }

    @Override
    public void setOutputSize(int outputWidth, int outputHeight) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }

    @Override
    public int getFullFrameWidth() {
        return 0;
    }

    @Override
    public int getFullFrameHeight() {
        return 0;
    }

    @Override
    public void setFullFrameSize(int width, int height) {
    }

    @Override
    public GLNode getParent() {
        return null;
    }

    @Override
    public void setRotation(float rotation) {
    }

    @Override
    public float getRotation() {
        return 0;
    }

}
