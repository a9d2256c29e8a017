/*
 * Callbacks through which BGMMixer reports progress, completion, cancellation and errors.
 */
package com.linecorp.zeus.videoeditor.bgm;

public interface BGMStateListener {

    void onMixCompleted(String videoPath);

    void onMixCanceled();

    void onMixError();

    void onMixProgressChanged(float audioAsVideoProgress);
}
