/*
 * Describes a transcode with a second input: the main source and output paths come from
 * TranscodeSession, plus the sub-video path.
 */
package com.linecorp.zeus.videoeditor.transcode.multiSampler;

import com.linecorp.zeus.videoeditor.transcode.TranscodeSession;

/**
 * 两路视频输入的转码任务描述
 */
public class TwoSamplerTranscodeSession extends TranscodeSession {
    protected String subVideoPath;          //转码的另外一路输入源

    private static final String TAG = "TwoSamplerTranscodeSession";

    /**
     * Paths are stored as given; the transcoder later rejects empty ones or ones equal to the
     * output.
     */
    public TwoSamplerTranscodeSession(String videoPath, String subVideoPath, String outputPath) {
        super(videoPath, outputPath);
        this.subVideoPath = subVideoPath;
    }

    public String getSubVideoPath() {
        return subVideoPath;
    }
}
