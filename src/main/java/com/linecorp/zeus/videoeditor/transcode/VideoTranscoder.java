/*
 * Re-encodes one video track. The extractor feeds samples to a decoder that renders into an
 * OutputSurface; those frames are drawn through EGL onto the encoder's input surface, and the
 * encoded output is written to QueuedMuxer. Call setVideoFrameRender, then setup, then
 * stepPipeline repeatedly until isFinished; release frees everything. Each step drains the encoder
 * first, then the decoder, then the extractor, so output buffers are freed before more input goes
 * in. Trimming drops frames before the start, shifts timestamps down by the start, and stops once
 * the written time passes the trim span.
 */
package com.linecorp.zeus.videoeditor.transcode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.linecorp.zeus.gles.EglCore;
import com.linecorp.zeus.gles.WindowSurface;
import com.linecorp.zeus.gles.render.IVideoFrameRender;
import com.linecorp.zeus.videoeditor.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoTranscoder implements TrackTranscoder {

    private static final String TAG = VideoTranscoder.class.getSimpleName();
    /**
     * DRAIN_STATE_NONE means no progress was made. SHOULD_RETRY_IMMEDIATELY means a format or
     * buffer change was handled and the drain should be called again. CONSUMED means a buffer was
     * processed.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;

    private final MediaFormat outputFormat;
    private final MediaExtractor mediaExtractor;
    private final QueuedMuxer queueMuxer;
    private final int selectedTrackIndex;

    private final MediaCodec.BufferInfo encoderBufferInfo = new MediaCodec.BufferInfo();
    private final MediaCodec.BufferInfo decoderBufferInfo = new MediaCodec.BufferInfo();
    private TranscodeSession transcodeSession;
    private IVideoFrameRender videoFrameRender;

    private boolean decoderStarted;
    private boolean encoderStarted;

    private MediaCodec mediaDecoder;
    private MediaCodec mediaEncoder;
    private ByteBuffer[] decoderInputBuffers;
    private ByteBuffer[] encoderOutputBuffers;
    /**
     * Set once, when the encoder first reports its output format; this is also the format handed
     * to the muxer.
     */
    private MediaFormat actualOutputFormat;
    private OutputSurface decoderOutputSurfaceWrapper;
    private EglCore eglCore;
    private WindowSurface encoderInputSurface;

    private boolean isExtractorEOS;
    private boolean isDecoderEOS;
    private boolean isEncoderEOS;
    /**
     * Timestamp of the last sample written to the muxer. When trimming, it is already shifted down
     * by startTime.
     */
    private long writtenPresentationTimeUs;
    private boolean needTrim = false;
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Records the latest extractor sample time; it is only used for logging.
     */
    private long orgSampleTime = 0;

    public VideoTranscoder(MediaExtractor mediaExtractor, int trackIndex,
                           MediaFormat outputFormat, QueuedMuxer muxer,
                           TranscodeSession transcodeSession) {
        this.mediaExtractor = mediaExtractor;
        selectedTrackIndex = trackIndex;
        this.outputFormat = outputFormat;
        queueMuxer = muxer;
        this.transcodeSession = transcodeSession;
    }

    @Override
    public void setup() {
        Logger.d(TAG, "transcoder trace -- > setup: enter !!!");
        // Makes the extractor return this track. Samples from other selected tracks are left for
        // other consumers (see drainExtractor).
        mediaExtractor.selectTrack(selectedTrackIndex);

        /**
         * Encoder settings
         */
        try {
            mediaEncoder = MediaCodec.createEncoderByType(outputFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mediaEncoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        if (eglCore == null) {
            // flag 1: recordable EGL config
            eglCore = new EglCore(null, 1);
        }
        // createInputSurface must come after configure and before start. Making its EGL surface
        // current means the frames drawn in drainDecoder land on the encoder's input.
        encoderInputSurface = new WindowSurface(eglCore, mediaEncoder.createInputSurface());
        encoderInputSurface.makeCurrent();

        mediaEncoder.start();
        encoderStarted = true;
        // The output buffer array must be fetched after start; drainEncoder refetches it on
        // INFO_OUTPUT_BUFFERS_CHANGED.
        encoderOutputBuffers = mediaEncoder.getOutputBuffers();

        /**
         * Decoder settings
         */
        MediaFormat inputFormat = mediaExtractor.getTrackFormat(selectedTrackIndex);
        // Cleared to 0 so the decoder does not rotate frames itself when it renders to the
        // surface.
        if (inputFormat.containsKey("rotation-degrees")) {
            inputFormat.setInteger("rotation-degrees", 0);
        }

        // Takes the current videoFrameRender, so setVideoFrameRender has to be called before setup
        // to have any effect.
        decoderOutputSurfaceWrapper = new OutputSurface(videoFrameRender, transcodeSession);
        decoderOutputSurfaceWrapper.setup();

        try {
            mediaDecoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        // Decoded frames go to the OutputSurface's Surface, not to output ByteBuffers.
        mediaDecoder.configure(inputFormat, decoderOutputSurfaceWrapper.getSurface(), null, 0);
        mediaDecoder.start();
        decoderStarted = true;
        decoderInputBuffers = mediaDecoder.getInputBuffers();
    }

    @Override
    public MediaFormat getDeterminedFormat() {
        return actualOutputFormat;
    }

    @Override
    public boolean stepPipeline(boolean extractorForceStop) {
        Logger.d(TAG, "ANDTranscoder trace -- > stepPipeline: forceStop =" + extractorForceStop);

        Logger.d(TAG,
                "PresentationTS trace -- > stepPipeline : sample time = " + orgSampleTime + ", [" + startTime + ", " + endTime + "]");
        boolean stepped = false;
        while (drainEncoder(0) != DRAIN_STATE_NONE) stepped = true;

        // A forced stop marks the track finished and moves past one sample of this track without
        // decoding it.
        if (extractorForceStop) {
            isEncoderEOS = true;
            return skipFrame();
        }
        // Written times start at zero after the shift in drainDecoder. For example, with a trim of
        // 2000 to 5000 ms, encoding stops once a written time exceeds 3,000,000 µs.
        if (needTrim && writtenPresentationTimeUs > (endTime - startTime)) {
            Logger.d(TAG, "PresentationTS trace -- > skipFrame : writtenPresentationTimeUs = " + writtenPresentationTimeUs
                    + ", [" + startTime + ", " + endTime + "]");
            isEncoderEOS = true;
            return skipFrame();
        }

        int decoderStatus;
        // Format and buffer changes from the decoder are retried at once so a real frame can still
        // be handled in this step.
        do {
            decoderStatus = drainDecoder(0);
            if (decoderStatus != DRAIN_STATE_NONE) stepped = true;
        } while (decoderStatus == DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY);
        while (drainExtractor(0) != DRAIN_STATE_NONE) stepped = true;

        Logger.d(TAG, "transcoder trace -- > VideoTranscoder.stepPipeline: stepped = " + stepped);
        return stepped;
    }

    @Override
    public long getWrittenPresentationTimeUs() {
        return writtenPresentationTimeUs;
    }

    @Override
    public boolean isFinished() {
        return isEncoderEOS;
    }

    /**
     * Frees the surfaces, then EGL, then the decoder, then the encoder. Each release is wrapped on
     * its own so one failure does not stop the rest, and stop is only called on a codec that was
     * started.
     */
    @Override
    public void release() {
        try {
            if (decoderOutputSurfaceWrapper != null) {
                decoderOutputSurfaceWrapper.release();
                decoderOutputSurfaceWrapper = null;
            }
        } catch (Exception e) {
            // ignore
        }
        try {
            if (encoderInputSurface != null) {
                encoderInputSurface.release();
                encoderInputSurface = null;
            }
        } catch (Exception e) {
            // ignore
        }

        try {
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
        } catch (Exception e) {
            // ignore
        }

        try {
            if (mediaDecoder != null) {
                if (decoderStarted) {
                    mediaDecoder.stop();
                }
                mediaDecoder.release();
                mediaDecoder = null;
            }
        } catch (Exception e) {
            // ignore
        }

        try {
            if (mediaEncoder != null) {
                if (encoderStarted) {
                    mediaEncoder.stop();
                }
                mediaEncoder.release();
                mediaEncoder = null;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void setTrimRangeMS(int startTimeMS, int endTimeMS) {
        // Converts milliseconds to microseconds using long arithmetic, so large values do not
        // overflow int; e.g. 2500 ms becomes 2,500,000 µs.
        startTime = startTimeMS * 1000L;
        endTime = endTimeMS * 1000L;
        needTrim = true;
    }

    /**
     * Tries to feed a raw input buffer to the decoder. Will be called repeatedly until the decoder
     * is out of data.
     *
     * @param timeoutUs the amount of time to wait for a decoder input buffer.
     * @return a DRAIN_STATE_* value.
     */
    private int drainExtractor(long timeoutUs) {
        if (isExtractorEOS) return DRAIN_STATE_NONE;
        int trackIndex = mediaExtractor.getSampleTrackIndex();
        Logger.d(TAG, "PresentationTS trace -- > drainExtractor video : trackIndex = " + trackIndex
                + ", selectedTrackIndex ＝ " + selectedTrackIndex);
        // The sample belongs to another track; it is left unread so another consumer of the shared
        // extractor can take it.
        if (trackIndex >= 0 && trackIndex != selectedTrackIndex) {
            return DRAIN_STATE_NONE;
        }

        int result = mediaDecoder.dequeueInputBuffer(timeoutUs);
        if (result < 0) return DRAIN_STATE_NONE;
        // A negative track index means the extractor has run out, so an empty buffer flagged
        // END_OF_STREAM is queued to tell the decoder.
        if (trackIndex < 0) {
            isExtractorEOS = true;
            mediaDecoder.queueInputBuffer(result, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return DRAIN_STATE_NONE;
        }

        int sampleSize = mediaExtractor.readSampleData(decoderInputBuffers[result], 0);
        boolean isKeyframe = (mediaExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
        orgSampleTime = mediaExtractor.getSampleTime();
        Logger.d(TAG,
                "PresentationTS trace -- > drainExtractor : sample time = " + mediaExtractor.getSampleTime() + ", ["
                + startTime + ", " + endTime + "]");
        mediaDecoder.queueInputBuffer(result,
                0, sampleSize, mediaExtractor.getSampleTime(), isKeyframe ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        mediaExtractor.advance();
        return DRAIN_STATE_CONSUMED;
    }

    /**
     * Moves the extractor past one sample of this track without decoding it. It returns true only
     * when it actually advanced, so the caller can see the step made progress.
     */
    private boolean skipFrame() {
        if (isExtractorEOS)
            return false;

        int trackIndex = mediaExtractor.getSampleTrackIndex();
        if (trackIndex >= 0 && trackIndex != selectedTrackIndex) {
            return false;
        }
        mediaExtractor.advance();
        return true;
    }

    /**
     * Drains decoder output.
     *
     * @param timeoutUs the amount of time to wait for a decoded buffer. See
     *                  documentation for
     *                  {@link MediaCodec#dequeueOutputBuffer(MediaCodec.BufferInfo, long)}.
     * @return a DRAIN_STATE_* value.
     */
    private int drainDecoder(long timeoutUs) {
        if (isDecoderEOS) return DRAIN_STATE_NONE;

        int result = mediaDecoder.dequeueOutputBuffer(decoderBufferInfo, timeoutUs);
        Logger.d(TAG, "decoder trace -- > VideoTranscoder.drainDecoder: result = " + result);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        // Decoder end of stream is passed to the encoder through its input surface, which later
        // makes drainEncoder see its own END_OF_STREAM.
        if ((decoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            mediaEncoder.signalEndOfInputStream();
            isDecoderEOS = true;
            decoderBufferInfo.size = 0;
        }
        Logger.d(TAG, "PresentationTS trace -- > drainDecoder : decoded time = " + decoderBufferInfo.presentationTimeUs
                + ", [" + startTime + ", " + endTime + "]");
        // Frames before startTime are dropped. Frames past endTime are still drawn, and
        // stepPipeline stops later.
        boolean doRender = (decoderBufferInfo.size > 0
                && decoderBufferInfo.presentationTimeUs >= startTime);
        mediaDecoder.releaseOutputBuffer(result, doRender);
        Logger.d(TAG, "decoder trace -- > VideoTranscoder.drainDecoder: doRender = " + doRender);
        Logger.d(TAG, "transcoder trace -- > VideoTranscoder.drainDecoder: doRender = " + doRender);
        if (doRender) {
            // Shifts the timestamp so output starts at zero. For example, with startTime 2,000,000
            // µs, a frame at 2,500,000 µs gets 500,000 µs, and multiplying by 1000 gives
            // 500,000,000 in nanoseconds.
            long renderTimeUs = decoderBufferInfo.presentationTimeUs - startTime;
            // Waits for the released frame to arrive on the decoder surface, then draws it into
            // the current EGL surface, which is the encoder input.
            decoderOutputSurfaceWrapper.awaitNewImage();
            decoderOutputSurfaceWrapper.drawImage();
            Logger.d(TAG, "PresentationTS trace -- > drainDecoder : encode time = " + renderTimeUs + ", ["
                    + startTime + ", " + endTime + "]");
            encoderInputSurface.setPresentationTime(renderTimeUs * 1000);
            // swapBuffers submits the drawn frame to the encoder with the presentation time set
            // just before.
            encoderInputSurface.swapBuffers();
        }

        return DRAIN_STATE_CONSUMED;
    }

    /**
     * Dequeues encoded output from the encoder and writes it to the muxer if available.
     *
     * @return a DRAIN_STATE_* value.
     */
    private int drainEncoder(long timeoutUs) {
        if (isEncoderEOS) return DRAIN_STATE_NONE;

        int result = mediaEncoder.dequeueOutputBuffer(encoderBufferInfo, timeoutUs);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                encoderOutputBuffers = mediaEncoder.getOutputBuffers();
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                // Only one format change is accepted, because the muxer's video format is set from
                // the first one.
                if (actualOutputFormat != null) {
                    throw new RuntimeException("Video output format changed twice.");
                }
                actualOutputFormat = mediaEncoder.getOutputFormat();
                queueMuxer.setOutputFormat(QueuedMuxer.SampleType.VIDEO, actualOutputFormat);
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        // Encoded data arriving before any format change cannot be muxed, so it is treated as an
        // error.
        if (actualOutputFormat == null) {
            throw new RuntimeException("Could not determine actual output format.");
        }

        if ((encoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            isEncoderEOS = true;
            // The end-of-stream buffer is cleared to zero size but keeps its flags, and is still
            // passed to the muxer below.
            encoderBufferInfo.set(0, 0, 0, encoderBufferInfo.flags);
        }

        // Codec config data is dropped here because the muxer receives it through
        // actualOutputFormat.
        if ((encoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // SPS or PPS, which should be passed by MediaFormat.
            mediaEncoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        queueMuxer.writeSampleData(
                QueuedMuxer.SampleType.VIDEO,
                encoderOutputBuffers[result],
                encoderBufferInfo);
        writtenPresentationTimeUs = encoderBufferInfo.presentationTimeUs;
        Logger.d(TAG, "PresentationTS trace -- > drainDecoder : writtenPresentationTimeUs = " + writtenPresentationTimeUs
                + ", [" + startTime + ", " + endTime + "]");
        mediaEncoder.releaseOutputBuffer(result, false);
        return DRAIN_STATE_CONSUMED;
    }

    public void setVideoFrameRender(IVideoFrameRender videoFrameRender) {
        this.videoFrameRender = videoFrameRender;
    }

}
