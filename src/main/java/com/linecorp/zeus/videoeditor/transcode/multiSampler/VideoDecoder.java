/*
 * Decodes the first video track of a file into a caller-supplied GL texture: an extractor feeds
 * compressed samples to a MediaCodec decoder whose output surface wraps a SurfaceTexture on that
 * texture. Each stepPipeline call pulls at most one decoded buffer and then refills the decoder's
 * input. If the pulled buffer was a rendered frame, it blocks until the SurfaceTexture callback
 * reports it, then latches it into the texture and refreshes transformMatrix. The callback and
 * awaitNewImage share isFrameAvailable under frameSyncObject. init must run before stepPipeline;
 * release frees the extractor, codec and surfaces but not the texture.
 */
package com.linecorp.zeus.videoeditor.transcode.multiSampler;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.linecorp.zeus.videoeditor.Logger;
import com.linecorp.zeus.videoeditor.transcode.MediaTrackInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.IllegalFormatException;

public class VideoDecoder {
    private static final String TAG = "VideoDecoder";
    /**
     * Return codes of the drain methods: NONE ends the caller's loop, SHOULD_RETRY_IMMEDIATELY
     * asks for another dequeue right away, and CONSUMED means one buffer was moved.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;

    private String videoPath;
    private int outputWidth;
    private int outputHeight;

    private MediaExtractor mediaExtractor;
    private int videoTrackIndex;
    /**
     * Index of the extracted track; drainExtractor compares each sample's track against it.
     */
    private int selectedTrackIndex;
    private MediaCodec mediaDecoder;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private ByteBuffer[] decoderInputBuffers;

    private Object frameSyncObject = new Object();     // guards frameAvailable
    /**
     * Set by onFrameAvailable and cleared by awaitNewImage, both while holding frameSyncObject.
     */
    private volatile boolean isFrameAvailable;
    private boolean isDecoderEOS, isExtractorEOS;
    /**
     * Whether the last buffer drainDecoder consumed was sent to the surface; stepPipeline clears
     * it after latching the frame.
     */
    private boolean readyToRender = false;
    private boolean decoderStarted;

    private int inputWidth;
    private int inputHeight;
    private int textureId = 0;
    //matrix
    protected float[] transformMatrix = new float[16];
    /**
     * Timestamp, in microseconds, of the last buffer drainDecoder rendered; empty buffers leave it
     * unchanged.
     */
    private long presentationTimeUs = 0;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * The latest forceStop value passed to stepPipeline, read by drainExtractor.
     */
    private boolean foceStop;


    public VideoDecoder(String videoPath, int outputWidth, int outputHeight, int textureId) {
        this.videoPath = videoPath;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.textureId = textureId;
    }

    public void init() throws IOException {
        // The output surface is created before the decoder because configure takes it.
        initExtractor();
        initOutputSurface();
        initDecoder();
    }

    /**
     * stepPipeline 持续调用 drainDecoder 直到返回值不是DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY
     * stepPipeline 持续调用 drainExtractor 直到返回值为DRAIN_STATE_NONE
     * forceStop == true 时 drainExtractor 向解码器发送结束标志
     */
    public boolean stepPipeline(boolean forceStop) {
        Logger.d(TAG, "ANDTranscoder trace -- > stepPipeline: forceStop =" + forceStop);
        this.foceStop = forceStop;
        //readyToRender 为true的时候 才会返回true 否则返回false
        int status;
        // Only status changes repeat the dequeue, and the loop stops after one consumed buffer, so
        // each call moves at most one frame. For example, when the decoder yields a frame,
        // readyToRender becomes true, the extractor loop below queues samples until no input
        // buffer is free, and awaitNewImage then waits for that frame.
        do {
            status = drainDecoder(0);
        }while(status == DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY);
        while (drainExtractor(0) != DRAIN_STATE_NONE);
        // True only when a frame was rendered and latched; getPresentationTimeUs and
        // getTransformMatrix then describe that frame.
        boolean busy = readyToRender;
        if(busy) {
            awaitNewImage();
            readyToRender = false;
        }
        return busy;
    }


    //========================property=================================================
    public int getTextureId() {
        return textureId;
    }
    /**
     * Returns the live array, whose contents change at the next awaitNewImage; a caller that needs
     * an older frame's matrix must copy it.
     */
    public float[] getTransformMatrix() {
        return transformMatrix;
    }
    public boolean isExtractorEOS() {
        return isExtractorEOS;
    }
    public boolean isDecoderStarted() {
        return decoderStarted;
    }
    public boolean isDecoderEOS() {
        return isDecoderEOS;
    }

    //========================Init extractor====================================
    private void initExtractor() throws IOException, IllegalFormatException {
        mediaExtractor = new MediaExtractor();
        mediaExtractor.setDataSource(videoPath);

        // 视频
        selectedTrackIndex = MediaTrackInfo.getFirstVideoAndAudioTrack(mediaExtractor).videoTrackIndex;
        // The index comes from the first video track found; a negative value means the file has
        // none.
        if (selectedTrackIndex < 0) {
            throw new IllegalStateException("bad video input : no video track !!!");
        }
        mediaExtractor.selectTrack(selectedTrackIndex);
    }

    //=========================Init decoder=================================
    private void initDecoder() {
        MediaFormat decodeFormat = mediaExtractor.getTrackFormat(selectedTrackIndex);
        // Rotation is zeroed so the decoder writes frames unrotated; any turning is left to
        // whoever draws the texture.
        if (decodeFormat.containsKey("rotation-degrees")) {
            decodeFormat.setInteger("rotation-degrees", 0);
        }
        inputWidth = decodeFormat.getInteger(MediaFormat.KEY_WIDTH);
        inputHeight = decodeFormat.getInteger(MediaFormat.KEY_HEIGHT);
        try {
            mediaDecoder = MediaCodec.createDecoderByType(decodeFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Output goes to the SurfaceTexture-backed surface rather than to byte buffers, so only
        // input buffers are fetched below.
        mediaDecoder.configure(decodeFormat, surface, null, 0);
        mediaDecoder.start();
        decoderStarted = true;
        decoderInputBuffers = mediaDecoder.getInputBuffers();
    }

    private void initOutputSurface() {
        Logger.d(TAG, "TST trace -- > initOutputSurface : textureId =  " + textureId);
        // The SurfaceTexture attaches to the caller's texture id, which must name a
        // GL_TEXTURE_EXTERNAL_OES texture in the context used by awaitNewImage.
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(onFrameAvailableListener);
        surface = new Surface(surfaceTexture);
    }

    private int drainExtractor(long timeout) {
        if (isExtractorEOS) return DRAIN_STATE_NONE;

        int trackIndex = mediaExtractor.getSampleTrackIndex();
        // A sample from another track stops the feeding without advancing; with only one track
        // selected, this acts as a guard.
        if (trackIndex >= 0 && trackIndex != selectedTrackIndex) return DRAIN_STATE_NONE;

        int result = mediaDecoder.dequeueInputBuffer(timeout);
        // When no input buffer is free, nothing is consumed and the caller's loop ends.
        if (result < 0) return DRAIN_STATE_NONE;

        // End of input has to ride in the buffer just dequeued, which is why this check comes
        // after the dequeue. A negative track index means the extractor has no samples left, and
        // forceStop ends input early; isExtractorEOS then keeps later calls from queuing anything.
        if (trackIndex < 0 || foceStop) {
            isExtractorEOS = true;
            mediaDecoder.queueInputBuffer(result, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return DRAIN_STATE_NONE;
        }

        int sampleSize = mediaExtractor.readSampleData(decoderInputBuffers[result], 0);
        // The extractor's sync-sample flag is passed on as the codec's sync-frame flag.
        boolean isKeyFrame = (mediaExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
        mediaDecoder.queueInputBuffer(result, 0, sampleSize, mediaExtractor.getSampleTime(), isKeyFrame ? MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0);
        mediaExtractor.advance();
        return DRAIN_STATE_CONSUMED;
    }

    //=========================Decode=================================
    private int drainDecoder(long timeout) {
        if (isDecoderEOS) return DRAIN_STATE_NONE;

        int result = mediaDecoder.dequeueOutputBuffer(bufferInfo, timeout);
        Logger.d(TAG, "decoder trace -- > VideoTranscoder.drainDecoder: result = " + result);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        // The end-of-stream buffer is treated as empty, so it is released without rendering.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            isDecoderEOS = true;
            bufferInfo.size = 0;
        }

        // Only buffers with data are rendered, and releasing with true sends the frame to the
        // surface, which later fires onFrameAvailable. readyToRender is overwritten for every
        // consumed buffer, empty ones included.
        boolean doRender = bufferInfo.size > 0;
        readyToRender = doRender;
        if(doRender) {
            presentationTimeUs = bufferInfo.presentationTimeUs;
        }
        mediaDecoder.releaseOutputBuffer(result, doRender);
        return DRAIN_STATE_CONSUMED;
    }

    //=========================Decoder Frame Available=================================

    /**
     * Latches the next buffer into the texture.  Must be called from the thread that created
     * the VideoDecoder object, after the onFrameAvailable callback has signaled that new data is available.
     */
    public void awaitNewImage() {
        // Each wait lasts up to 10,000 ms; waking without the flag set throws, whether the wake
        // came from the timeout or was spurious.
        final int TIMEOUT_MS = 10000;
        synchronized (frameSyncObject) {
            Logger.d(TAG, "TextureFrame trace -- > awaitNewImage: frameAvailable = " + isFrameAvailable);
            Logger.d(TAG, "tread trace -- > awaitNewImage: thread = " + Thread.currentThread().getId());
            while (!isFrameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    Logger.d(TAG, "TextureFrame trace -- > awaitNewImage: waite");
                    frameSyncObject.wait(TIMEOUT_MS);
                    Logger.d(TAG, "TextureFrame trace -- > awaitNewImage: wake up !!! frameAvailable = " + isFrameAvailable);
                    if (!isFrameAvailable) {
                        throw new RuntimeException("Surface frame wait timed out");
                    }
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            }
            // Cleared under the lock so the next onFrameAvailable can set it again.
            isFrameAvailable = false;
        }
        // This runs outside the lock; updateTexImage needs the GL context current on the calling
        // thread, and it latches the newest frame into the texture.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
    }

    public long getPresentationTimeUs() {
        return presentationTimeUs;
    }

    /**
     * Signals awaitNewImage() that the decoder has rendered a new frame into the surface texture.
     */
    private SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture st) {
            synchronized (frameSyncObject) {
                // A second frame arriving before awaitNewImage has consumed the first throws,
                // because it would replace the first frame unseen.
                if (isFrameAvailable) throw new RuntimeException("frameAvailable already set, frame could be dropped");
                isFrameAvailable = true;
                Logger.d(TAG, "TextureFrame trace -- > onFrameAvailable: notifyAll !!!");
                frameSyncObject.notifyAll();
            }
        }
    };

    //========================Release=================================================
    public void release() {
        // Each resource is nulled even if its release throws, so repeat calls skip it; the texture
        // passed to the constructor is left to its owner.
        if(mediaExtractor != null) {
            try {
                mediaExtractor.release();
                mediaExtractor = null;
            } catch (Exception e) {
                e.printStackTrace();
                mediaExtractor = null;
            }
        }

        if(mediaDecoder != null) {
            try {
                mediaDecoder.release();
                mediaDecoder = null;
            } catch (Exception e) {
                e.printStackTrace();
                mediaDecoder = null;
            }
        }

        if(surface != null) {
            try {
                surface.release();
                surface = null;
            } catch (Exception e) {
                e.printStackTrace();
                surface = null;
            }
        }

        if(surfaceTexture != null) {
            try {
                surfaceTexture.release();
                surfaceTexture = null;
            } catch (Exception e) {
                e.printStackTrace();
                surfaceTexture = null;
            }
        }
    }
}
