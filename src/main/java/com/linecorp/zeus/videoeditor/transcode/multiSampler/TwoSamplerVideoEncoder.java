/*
 * Encodes composited video frames into a muxer track: init builds a surface-input encoder from the
 * output format, an EGL context bound to that surface, and a two-input renderer. renderFrame draws
 * a main texture and an inset sub texture onto that surface, and drainEncoder pulls encoded
 * buffers out and writes them to the shared MediaMuxerWrapper. The expected order is init, then
 * renderFrame alternating with drainEncoder, then signalEOS after the last frame, then draining
 * until isEncoderEOS is true, and finally release. renderFrame relies on the EGL context that init
 * made current on its thread.
 */
package com.linecorp.zeus.videoeditor.transcode.multiSampler;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.linecorp.zeus.gles.EglCore;
import com.linecorp.zeus.gles.GlUtil;
import com.linecorp.zeus.gles.Logger;
import com.linecorp.zeus.gles.WindowSurface;
import com.linecorp.zeus.gles.render.TwoInputVideoFrameRender;
import com.linecorp.zeus.videoeditor.VideoInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class TwoSamplerVideoEncoder  {
    public static final String TAG = "TwoSamplerVideoEncoder";

    /**
     * Return codes of drainEncoder(long): NONE means nothing more can be pulled now,
     * SHOULD_RETRY_IMMEDIATELY means a status change or config buffer was handled and another
     * dequeue may yield data, and CONSUMED means one sample went to the muxer.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;
    private MediaCodec mediaEncoder;

    private EglCore eglCore;
    private WindowSurface encoderInputSurface;
    protected TwoInputVideoFrameRender videoFrameRender;

    /**
     * Output buffer array, indexed by the buffer index that dequeueOutputBuffer returns; it is
     * refreshed whenever the codec reports INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer[] encoderOutputBuffers;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private boolean isEncoderOutputDone;
    private boolean isEncoderStarted;
    private int videoTrackIndex = -1;
    /**
     * Set once, from the first INFO_OUTPUT_FORMAT_CHANGED; a second change throws, and a data
     * buffer arriving while this is still null also throws.
     */
    private MediaFormat actualOutputFormat;
    private MediaMuxerWrapper mediaMuxer;
    private MediaFormat outputFormat;
    private boolean isInputEOS;
    /**
     * Presentation time, in microseconds, of the last sample handed to the muxer.
     */
    private long writtenPresentationTimeUs;

    // operation params
    protected VideoInfo mainVideoInfo;
    protected VideoInfo subVideoInfo;
    protected int outputWidth;
    protected int outputHeight;

    public TwoSamplerVideoEncoder(MediaMuxerWrapper mediaMuxer, MediaFormat outputFormat,
                                  VideoInfo mainVideoInfo, VideoInfo subVideoInfo) {
        this.mediaMuxer = mediaMuxer;
        this.outputFormat = outputFormat;
        this.mainVideoInfo = mainVideoInfo;
        this.subVideoInfo = subVideoInfo;
        // The output size is read from the format, so the format must carry width and height.
        outputWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
        outputHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
    }

    public void init() {
        try {
            mediaEncoder = MediaCodec.createEncoderByType(outputFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // configure has to come before createInputSurface below, and start is deferred until the
        // renderer is set up.
        mediaEncoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        // The EGL core is kept across repeated init calls; only the window surface is rebuilt for
        // the new encoder.
        if (eglCore == null) {
            eglCore = new EglCore(null, 1);
        }
        encoderInputSurface = new WindowSurface(eglCore, mediaEncoder.createInputSurface());
        // Making this surface current lets the renderer's GL setup here and later renderFrame
        // calls draw into the encoder input.
        encoderInputSurface.makeCurrent();

        if (videoFrameRender == null) {
            videoFrameRender = new TwoInputVideoFrameRender();
        } else {
            // A renderer left from an earlier init is released first, then reconfigured and
            // re-initialized below.
            if (videoFrameRender.isInitialized()) videoFrameRender.release();
        }
        videoFrameRender.updateOutputSize(outputWidth, outputHeight);
        // The main video fills the whole output; its input size and orientation come from
        // mainVideoInfo.
        videoFrameRender.updateInputSize(mainVideoInfo.getVideoWidth(), mainVideoInfo.getVideoHeight());
        videoFrameRender.updateVideoOritation(mainVideoInfo.getOrientationHint());
        videoFrameRender.setOrientationHint(mainVideoInfo.getOrientationHint());

        videoFrameRender.updateSubVideoInputSize(subVideoInfo.getVideoWidth(), subVideoInfo.getVideoHeight());
        // The sub video keeps its own size as output size; where it lands is set by
        // setSubVideoLocation.
        videoFrameRender.updateSubVideoOutputSize(subVideoInfo.getVideoWidth(), subVideoInfo.getVideoHeight());
        videoFrameRender.updateSubVideoOritation(subVideoInfo.getOrientationHint());
        videoFrameRender.setSubVideoOrientationHint(subVideoInfo.getOrientationHint());
        videoFrameRender.setSubVideoLocation(createSubVideoLocationArray());

        videoFrameRender.init();
        mediaEncoder.start();
        isEncoderStarted = true;
        encoderOutputBuffers = mediaEncoder.getOutputBuffers();
    }

    /**
     * Builds the sub video's placement as four x,y corner pairs, ordered bottom-left,
     * bottom-right, top-left, top-right. The rectangle spans x from -0.8 to 0.0 and y from 0.0 to
     * 0.8, so it is 0.8 units each way.
     */
    private FloatBuffer createSubVideoLocationArray() {
        float[] location = {
                //[x,y] 左下 最小
                -0.8f, 0.0f,
                //[x,y] 右下
                0.0f, 0.0f,
                //[x,y] 左上
                -0.8f, 0.8f,
                //[x,y] 右上 最大
                0.0f, 0.8f
        };
        Logger.d(TAG, "crop trace -- > createSubVideoLocationArray start : ---------------");
        for (float loc : location) Logger.d(TAG, "crop trace -- > createSubVideoLocationArray : " + loc);
        Logger.d(TAG, "crop trace -- > createSubVideoLocationArray end : ---------------");

        return GlUtil.createFloatBuffer(location);
    }

    //==========================Encode===============================================

    public void drainEncoder() {
        // Repeats drainEncoder(0) without waiting until it returns NONE, so one call empties
        // everything the encoder has ready; once output is done, it returns at once.
        com.linecorp.zeus.videoeditor.Logger.d(TAG, "TST trace -- > drainEncoder : enter !!! ");
        while (drainEncoder(0) != DRAIN_STATE_NONE);
    }

    public int drainEncoder(long timeout) {
        if (isEncoderOutputDone) return DRAIN_STATE_NONE;

        // The timeout is in microseconds; 0 polls without blocking.
        int result = mediaEncoder.dequeueOutputBuffer(this.bufferInfo, timeout);
        com.linecorp.zeus.videoeditor.Logger.d(TAG, "TST trace -- > drainEncoder : result = " + result);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER: {
                return DRAIN_STATE_NONE;
            }
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: {
                if (actualOutputFormat != null) {
                    throw new RuntimeException("Video output format changed twice.");
                }
                // The muxer track is created from this format, and videoTrackIndex stays -1 until
                // then.
                actualOutputFormat = mediaEncoder.getOutputFormat();
                videoTrackIndex = mediaMuxer.addTrack(actualOutputFormat);
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            }
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED: {
                encoderOutputBuffers = mediaEncoder.getOutputBuffers();
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            }
            default:
                break;
        }
        // A real buffer index that arrives before any format change has no track to be written to,
        // so it is treated as an error.
        if (actualOutputFormat == null ) {
            throw new RuntimeException("Could not determine actual output format.");
        }

        // Check whether the stream is ended
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            // Once this is set, later drainEncoder calls return NONE without touching the codec.
            // Offset, size and time are cleared but the flags are kept, so the end-of-stream
            // buffer reaches the muxer as an empty sample carrying that flag.
            isEncoderOutputDone = true;
            bufferInfo.set(0, 0, 0, bufferInfo.flags);
        }
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // Codec config buffers are released unrendered and never written, and the caller's
            // loop dequeues again.
            mediaEncoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        // The codec and the buffer index go along with the data; the only buffers this method
        // releases itself are config buffers.
        mediaMuxer.writeSampleData(mediaEncoder, this.videoTrackIndex, result, encoderOutputBuffers[result], this.bufferInfo);
        // After the end-of-stream buffer this becomes 0, because that buffer's time was cleared
        // above.
        writtenPresentationTimeUs = bufferInfo.presentationTimeUs;
        return DRAIN_STATE_CONSUMED;
    }

    //==========================Property===============================================
    public long getWrittenPresentationTimeUs() {
        return writtenPresentationTimeUs;
    }

    public boolean isEncoderEOS() {
        return isEncoderOutputDone;
    }

    public boolean isEncoderStarted() {
        return isEncoderStarted;
    }

    public void signalEOS() {
        // Only the first call reaches the codec; signalEndOfInputStream is the end-of-input signal
        // for a surface-input encoder like this one.
        if (mediaEncoder != null && !isInputEOS) {
            isInputEOS = true;
            mediaEncoder.signalEndOfInputStream();
        }
    }

    //===============================Encode========================================
    public void renderFrame(int mainTextureID, float[] mainTransformMatrix, int subTextureID, float[] subTransformMatrix, long presentationTimeUs) {
        com.linecorp.zeus.videoeditor.Logger.d(TAG, "TST trace -- > renderFrame : mainTextureID =  " + mainTextureID + ", subTextureID = " + subTextureID);
        // Microseconds are scaled to nanoseconds for the surface, e.g. 33,333 µs becomes
        // 33,333,000 ns.
        encoderInputSurface.setPresentationTime(presentationTimeUs * 1000);
        videoFrameRender.renderInputVideos(mainTextureID, mainTransformMatrix, subTextureID, subTransformMatrix);
        videoFrameRender.renderOutput();
        // Swapping submits the drawn frame to the encoder input, stamped with the time set above.
        encoderInputSurface.swapBuffers();
    }

    public void release() {
        // Each resource is nulled even when its release throws, so a later release call skips it.
        // The order is muxer, encoder, renderer, window surface, then EGL core.
        if (mediaMuxer != null) {
            try {
                mediaMuxer.release();
                mediaMuxer = null;
            } catch (Exception e) {
                e.printStackTrace();
                mediaMuxer = null;
            }
        }
        if (mediaEncoder != null) {
            try {
                mediaEncoder.release();
                mediaEncoder = null;
            } catch (Exception e) {
                e.printStackTrace();
                mediaEncoder = null;
            }
        }

        if (videoFrameRender != null) {
            try {
                videoFrameRender.release();
                videoFrameRender = null;
            } catch (Exception e) {
                e.printStackTrace();
                videoFrameRender = null;
            }
        }
        if (encoderInputSurface != null) {
            try {
                encoderInputSurface.release();
                encoderInputSurface = null;
            } catch (Exception e) {
                e.printStackTrace();
                encoderInputSurface = null;
            }
        }
        if (eglCore != null) {
            try {
                eglCore.release();
                eglCore = null;
            } catch (Exception e) {
                e.printStackTrace();
                eglCore = null;
            }
        }
    }
}
