/*
 * Declares a per-track transcoder's operations: setup, millisecond trim range, output format,
 * written timestamp, pipeline stepping, completion and release.
 */
package com.linecorp.zeus.videoeditor.transcode;

import android.media.MediaFormat;

public interface TrackTranscoder {
    void setup();
    void setTrimRangeMS(int start, int end);

    MediaFormat getDeterminedFormat();
    long getWrittenPresentationTimeUs();

    boolean stepPipeline(boolean isFinalizing);
    boolean isFinished();

    void release();
}
