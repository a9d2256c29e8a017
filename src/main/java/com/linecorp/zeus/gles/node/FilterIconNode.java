/*
 * Draws a rectangle whose GPUImageFilter program can be swapped at run time. switchFilter only
 * queues the swap, and draw applies any queued swap before rendering, so the new program is
 * initialised on the drawing thread.
 */
package com.linecorp.zeus.gles.node;

import com.linecorp.zeus.gles.BaseTextureCropper;
import com.linecorp.zeus.gles.RectNode;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * filter icon node.
 * 小图标画笔。
 */
public class FilterIconNode extends RectNode{

    @SuppressWarnings("unused")
    private static final String TAG = "FilterIconNode";

    public FilterIconNode(GPUImageFilter filter, BaseTextureCropper texCrop) {
        super(filter, texCrop);
    }

    @Override
    public int draw() {
        // Queued tasks run only while the current program is a GPUImageFilter; otherwise queued
        // swaps stay pending.
        if (glProgram instanceof GPUImageFilter) {
            pendingTasks.runPendingOnDrawTasks();
        }
        return super.draw();
    }

    public void switchFilter(final GPUImageFilter filter) {
        pendingTasks.runOnDraw(new Runnable() {
            @Override
            public void run() {
                // A null filter, or no current program, makes the task do nothing. Otherwise the
                // old program is released before the new one is initialised.
                if (filter != null && null != glProgram) {
                    glProgram.release();

                    glProgram = filter;
                    glProgram.init();
                }
            }
        });
    }


}
