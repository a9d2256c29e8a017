/*
 * Callbacks for the start, failure, completion, cancellation and progress of a transcode.
 */
package com.linecorp.zeus.videoeditor.transcode;

public interface TranscoderStateChangedListener {
    void onTranscodeStarted();

    void onTranscodeFailed();

    void onTranscodeComplete();

    void onTranscodeCancelled();

    void onProgressChanged(double progress);
}
