/*
 * Wraps a MediaMuxer so encoded samples can be written before every needed track format is known.
 * Callers pass each track's output format to setOutputFormat; once all formats that the current
 * MuxerMode requires are present, the tracks are added, the muxer is started, the listener is
 * told, and samples queued meanwhile are written in arrival order. Until then writeSampleData
 * copies each sample into its own direct buffer. setMuxerMode must be called before the formats
 * are supplied, because the readiness check runs only inside setOutputFormat.
 */
package com.linecorp.zeus.videoeditor.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 1 添加视频音频轨
 * 2 控制启动和停止
 */
public class QueuedMuxer {
    private static final String TAG = "QueuedMuxer";

    public enum MuxerMode {
        VIDEO_ONLY,
        AUDIO_ONLY,
        VIDEO_AND_AUDIO
    }

    private MuxerMode muxerMode = MuxerMode.VIDEO_AND_AUDIO;

    private final MediaMuxer mediaMuxer;

    /**
     * Samples waiting for the muxer to start; emptied once they are written.
     */
    private final List<SampleInfo> sampleInfoList;

    private MediaFormat videoFormat;
    private MediaFormat audioFormat;

    private int videoTrackIndex;
    private int audioTrackIndex;

    private boolean isStarted;

    public enum SampleType {
        VIDEO,
        AUDIO
    }

    public interface QueuedMuxerStateChangedListener {
        void onMediaMuxerStarted();

        void onMediaMuxerStopped();
    }

    private final QueuedMuxerStateChangedListener listener;

    public QueuedMuxer(MediaMuxer mediaMuxer) {
        this(mediaMuxer, null);
    }

    public QueuedMuxer(MediaMuxer mediaMuxer, QueuedMuxerStateChangedListener listener) {
        this.mediaMuxer = mediaMuxer;
        this.listener = listener;
        sampleInfoList = new ArrayList<SampleInfo>();
    }

    public void setOutputFormat(SampleType sampleType, MediaFormat format) {
        switch (sampleType) {
            case VIDEO:
                videoFormat = format;
                break;
            case AUDIO:
                audioFormat = format;
                break;
            default:
                throw new AssertionError();
        }
        onSetOutputFormat();
    }

    /**
     * MediaMuxer needs every track added before start, so nothing happens until the mode's formats
     * are all present; video is then added before audio.
     */
    private void onSetOutputFormat() {
        if (!isAllTrackAdded()) {
            return;
        }

        if (videoFormat != null) {
            videoTrackIndex = mediaMuxer.addTrack(videoFormat);
            Log.v(TAG, "Added track #" + videoTrackIndex + " with " + videoFormat.getString(MediaFormat.KEY_MIME) + " to muxer");
        }
        if (audioFormat != null) {
            audioTrackIndex = mediaMuxer.addTrack(audioFormat);
            Log.v(TAG, "Added track #" + audioTrackIndex + " with " + audioFormat.getString(MediaFormat.KEY_MIME) + " to muxer");
        }

        mediaMuxer.start();
        isStarted = true;

        // The listener hears about the start before the queued samples are flushed.
        if (listener != null) {
            listener.onMediaMuxerStarted();
        }

        // Flush the samples queued before the muxer was started.
        for (SampleInfo sampleInfo : sampleInfoList) {
            mediaMuxer.writeSampleData(getTrackIndexForSampleType(sampleInfo.sampleType),
                    sampleInfo.getBufferData(), sampleInfo.getBufferInfo());
        }
        sampleInfoList.clear();
    }

    /**
     * VIDEO_AND_AUDIO waits for both formats, while the single-track modes wait only for their
     * own.
     */
    private boolean isAllTrackAdded() {
        if (muxerMode == MuxerMode.VIDEO_ONLY) {
            return videoFormat != null;
        } else if (muxerMode == MuxerMode.AUDIO_ONLY) {
            return audioFormat != null;
        } else if (muxerMode == MuxerMode.VIDEO_AND_AUDIO) {
            return videoFormat != null && audioFormat != null;
        } else {
            return false;
        }
    }

    private boolean isValidateTrack(SampleType sampleType) {
        if (muxerMode == MuxerMode.VIDEO_ONLY) {
            return sampleType == SampleType.VIDEO;
        } else if (muxerMode == MuxerMode.AUDIO_ONLY) {
            return sampleType == SampleType.AUDIO;
        } else if (muxerMode == MuxerMode.VIDEO_AND_AUDIO) {
            return sampleType == SampleType.VIDEO || sampleType == SampleType.AUDIO;
        } else {
            return false;
        }
    }

    public void writeSampleData(SampleType sampleType, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        // Samples of a type the mode excludes, such as audio in VIDEO_ONLY mode, are silently
        // dropped.
        if (!isValidateTrack(sampleType)) {
            return;
        }

        if (isStarted) {
            mediaMuxer.writeSampleData(getTrackIndexForSampleType(sampleType), byteBuf, bufferInfo);
        } else {
            // Copy the sample so it can be written once the muxer has started.
            byteBuf.limit(bufferInfo.offset + bufferInfo.size);
            // With the limit set just above, offset 16 and size 100 give limit 116 and position
            // 16, so the put below copies exactly the 100 sample bytes and leaves the caller's
            // buffer position at its limit.
            byteBuf.position(bufferInfo.offset);
            ByteBuffer bb = ByteBuffer.allocateDirect(bufferInfo.size).order(ByteOrder.nativeOrder());
            bb.put(byteBuf);
            MediaCodec.BufferInfo newBufferInfo = new MediaCodec.BufferInfo();
            // The copy starts at index 0, so the new info uses offset 0 while keeping size,
            // timestamp and flags.
            newBufferInfo.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
            sampleInfoList.add(new SampleInfo(sampleType, newBufferInfo, bb));
        }
    }

    private int getTrackIndexForSampleType(SampleType sampleType) {
        switch (sampleType) {
            case VIDEO:
                return videoTrackIndex;
            case AUDIO:
                return audioTrackIndex;
            default:
                throw new AssertionError();
        }
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void stopMuxer() {
        if (mediaMuxer != null) {
            // Stopping a muxer that never started does nothing and calls no listener; if stop
            // throws, the exception is swallowed and isStarted stays true.
            if (!isStarted) {
                return;
            }
            try {
                mediaMuxer.stop();
                if (isStarted) {
                    notifyMuxerStopped();
                }
                isStarted = false;
            } catch (Exception e) {
                // Ignore it.
            }
        }
    }

    public void releaseMuxer() {
        if (mediaMuxer != null) {
            try {
                // The stop callback fires here whatever the prior state, so a listener can receive
                // onMediaMuxerStopped twice when stopMuxer ran first.
                mediaMuxer.release();
                isStarted = false;
                notifyMuxerStopped();
            } catch (Exception e) {
                // Ignore it.
            }
        }
    }

    public void setMuxerMode(MuxerMode muxerMode) {
        this.muxerMode = muxerMode;
    }

    public MuxerMode getMuxerMode() {
        return muxerMode;
    }

    private void notifyMuxerStopped() {
        if (listener != null) {
            listener.onMediaMuxerStopped();
        }
    }

    /**
     * One queued sample: its type, a BufferInfo rebased to offset 0, and its own copy of the data.
     */
    private static class SampleInfo {
        private final SampleType sampleType;
        private final MediaCodec.BufferInfo bufferInfo;
        private final ByteBuffer bufferData;

        private SampleInfo(SampleType sampleType, MediaCodec.BufferInfo bufferInfo, ByteBuffer bufferData) {
            this.sampleType = sampleType;
            this.bufferData = bufferData;
            this.bufferInfo = bufferInfo;
        }

        public SampleType getSampleType() {
            return sampleType;
        }

        public MediaCodec.BufferInfo getBufferInfo() {
            return bufferInfo;
        }

        public ByteBuffer getBufferData() {
            return bufferData;
        }
    }
}
