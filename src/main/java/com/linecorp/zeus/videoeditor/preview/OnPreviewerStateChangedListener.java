/*
 * Callbacks a previewer uses to report preparation, playback progress, completion and errors.
 */
package com.linecorp.zeus.videoeditor.preview;

public interface OnPreviewerStateChangedListener {

    public void onPreviewerPrepared(int duration,int previewerWidth,int previewerHeight);

    public void onProgressChanged(int pos);

    public void onVideoCompleted();

    public void  onError();
}
