/*
 * Decodes single video frames into images on a private HandlerThread and hands them to a listener
 * on the main thread. startGrabber creates the thread, and an init message then reads metadata,
 * opens a MediaExtractor on the first video track, builds the output surface and a MediaCodec
 * decoder that renders into it, and pre-scans the samples for keyframe and end times. grabFrameAt
 * and grabNextFrame only post messages; their handlers feed samples to the decoder until a
 * suitable output is rendered, then read it from the surface and post it. Extractor and decoder
 * positions, EOS flags, skipCount and extraFrameCount live in fields and carry over from one grab
 * to the next. releaseGrabber stops any grab, frees the codec resources on the grabber thread, and
 * then quits the thread and notifies the listener from the main thread.
 */
package com.linecorp.zeus.videoeditor.framegrabber;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.linecorp.zeus.gles.CenterTextureCropper;
import com.linecorp.zeus.gles.render.IVideoFrameRender;
import com.linecorp.zeus.gles.render.SimpleVideoFrameRender;
import com.linecorp.zeus.videoeditor.Logger;
import com.linecorp.zeus.videoeditor.transcode.MediaTrackInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Public methods run on the caller's thread and only post messages; every handle* method and the
 * init steps run on the grabber thread, one message at a time; listener callbacks are always
 * posted to the main looper.
 */
public class VideoFrameGrabber implements IVideoFrameGrabber {
    private static final String TAG = "VideoFrameGrabber";

    private String videoPath;
    private boolean isStarted = false;
    /**
     * Count of decoded output buffers still to be dropped before one may be rendered; drainDecoder
     * decrements it once per output buffer while it is zero or more.
     */
    private int skipCount = 0;
    /**
     * Reused by every drainDecoder call; its presentationTimeUs is also read in the log lines
     * after each grab loop.
     */
    private final MediaCodec.BufferInfo decodedBufferInfo = new MediaCodec.BufferInfo();
    private HandlerThread handlerThread;
    private Handler grabberHandler;
    private Handler mainThreadHandler;
    private VideoFrameGrabberListener listener;
    private MediaExtractor mediaExtractor;
    private MediaCodec decoder;
    private VideoFrameOutputSurface outputSurface;
    private IVideoFrameRender videoFrameRender;
    /**
     * Fetched once after the decoder starts and indexed by the value dequeueInputBuffer returns.
     */
    private ByteBuffer[] decoderInputBuffers;
    private MediaTrackInfo videoTrackInfo;
    /**
     * isExtractorEOS is set once an end-of-stream input buffer has been queued, and isDecoderEOS
     * once an output carries the end-of-stream flag; while isExtractorEOS is set, both grab
     * handlers report GRABBER_ERROR_STREAM_EOS before doing any work.
     */
    private boolean decoderStarted, isExtractorEOS, isDecoderEOS;
    /**
     * Counts of queued input and released output buffers; they appear only in logs, and
     * handleGrabNextFrame zeroes them before it starts.
     */
    private int enqueueCount = 0;
    private int dequeueCount = 0;

    /**
     * Message codes dispatched by grabberHandler on the grabber thread.
     */
    private static final int GRABBER_MSG_INIT = 0x1;
    private static final int GRABBER_MSG_GRAB_FRAME_AT_TIME = 0x2;
    private static final int GRABBER_MSG_GRAB_NEXT = 0x3;
    private static final int GRABBER_MSG_RELEASE = 0x4;

    /**
     * Bundle keys for the target time of grabFrameAt and the skip count of grabNextFrame.
     */
    private static final String KEY_TIME_MS = "time_ms";
    private static final String KEY_FOLDER_PATH = "folder_path";
    private static final String KEY_SKIP_FRAME_COUNT = "skip_frame_count";


    /**
     * Duration in ms from the metadata, or -1 when it is missing or cannot be parsed.
     */
    private long videoDuration;

    /**
     * Filled by updateLastFrameTS; lastSecondFrameTimeMS, the time of the second-to-last sample,
     * is the upper bound that both grab handlers check against.
     */
    private long lastFrameTimeMS = 0;
    private long lastSecondFrameTimeMS = 0;
    private int frameCount = 0;

    /**
     * Set true only at the end of a successful init and false on release; grab handlers return
     * silently while it is false. volatile so a write on one thread is seen by the other.
     */
    private volatile boolean isActivie = false;

    private static final int GRAB_MODE_FRAME_AT_TIME = -2;
    private static final int GRAB_MODE_NEXT = -1;
    private static final int GRAB_MODE_BATCH_BY_TIME_INTERVAL = -3;
    private static final int GRAB_MODE_BATCH_BY_FRAME_INTERVAL = -4;

    /**
     * Sentinel for "no sample queued" returned by drainExtractor and the start value of both
     * current times; a negative extractor time forces a seek in handleGrabFrameAt.
     */
    private static final long NO_FRAME = -1;


    /**
     * Time in ms of the last keyframe queued to the decoder, compared with the target's own
     * keyframe to decide whether a forward seek beats decoding through.
     */
    private long previousKeyFramePresentationTime = 0;

    /**
     * Times in ms of the last sample queued and of the last non-empty decoder output.
     */
    private long currentExtractorPresentationTime = NO_FRAME;
    private long currentDecoderPresentationTime = NO_FRAME;
    /**
     * Consecutive INFO_TRY_AGAIN_LATER results, each followed by a 10 ms sleep; when it reaches
     * DECODER_WAIT_MAX_TIME, a grab loop that has stopped feeding input queues one more sample,
     * since the decoder may need more input before it returns output.
     */
    private int decoderWaitTime = 0;
    private static final int DECODER_WAIT_MAX_TIME = 10;
    /**
     * Extra input samples fed after decoder stalls; handleGrabFrameAt keeps feeding until more
     * than this many samples in the target window are queued, and nothing in this class resets it,
     * so the count carries over to later grabs. At MAX_EXTRA_FRAME_COUNT the frame-at loop gives
     * up.
     */
    private int extraFrameCount = 0;
    private static final int MAX_EXTRA_FRAME_COUNT = 10;

    /**
     * forceStop ends the grab loops and suppresses delivery; isWaiting is true only while
     * drawAndGrabFrame runs, so releaseGrabber knows to call outputSurface.forceStop; fastRelease
     * records a release that arrived before the handler existed.
     */
    private volatile boolean forceStop = false;
    private volatile boolean isWaiting = false;
    private volatile boolean fastRelease = false;

    private int videoWidth;
    private int videoHeight;
    private int videoOrientation;
    private int outputWidth;
    private int outputHeight;

    /**
     * Keyframe times in ms, in extractor order, rebuilt by updateLastFrameTS and searched by
     * getPreviousKeyFrameMS.
     */
    private ArrayList<Long> keyframeMSList = new ArrayList<>();

    /**
     * Codes passed to onGrabberInfo for failures; GRABBER_STATUS_NO_FRAME_LEFT below reports that
     * the requested position is past the usable range.
     */
    public static final int GRABBER_ERROR_BAD_FILE = 101;
    public static final int GRABBER_ERROR_CANNOT_FIND_FRAME = 102;
    public static final int GRABBER_ERROR_STREAM_EOS = 103;
    public static final int GRABBER_ERROR_FAILED_TO_INIT_GRABBER = 104;
    public static final int GRABBER_ERROR_UNKNOWN = 999;


    public static final int GRABBER_STATUS_NO_FRAME_LEFT = 1;

    public VideoFrameGrabber() {
    }

    /**
     * A zero width or height means the output size is derived from the video size and rotation in
     * initOutputSurface.
     */
    public VideoFrameGrabber(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    @Override
    public void setDataSource(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public void startGrabber() {

        // check source

        Logger.d(TAG, "grabber lc trace -- > startGrabber : enter !!!");

        if (!TextUtils.isEmpty(videoPath)) {
            initHandlerThread();
            isStarted = true;
        } else {

            if (listener != null) {
                listener.onGrabberInfo(this, GRABBER_ERROR_BAD_FILE, "File not exist!!");
            }

        }

    }

    @Override
    public void releaseGrabber() {
        Logger.d(TAG, "grabber lc trace -- > releaseGrabber : enter !!!");

        if (grabberHandler == null) {
            fastRelease = true;
            return;
        }

        isActivie = false;

        Logger.d(TAG, "grabber lc trace -- > releaseGrabber : isActivie = " + isActivie);

        // Drops queued grab requests and a pending init, so the release message is the next one
        // the grabber thread handles.
        grabberHandler.removeCallbacksAndMessages(null);


        forceStop = true;
        // A grab blocked in drawAndGrabFrame would keep the grabber thread from reaching the
        // release message until the surface is told to stop.
        if (isWaiting) {
            if (outputSurface != null) {
                outputSurface.forceStop();
            }
        }

        grabberHandler.sendEmptyMessage(GRABBER_MSG_RELEASE);
    }

    /**
     * Each resource is freed in its own try block so one failure does not skip the rest; the
     * decoder is released before the surface it renders into.
     */
    private void handleReleaseGrabber() {
        Logger.d(TAG, "grabber lc trace -- > handleReleaseGrabber : enter !!!");


        try {
            if (mediaExtractor != null) {
                mediaExtractor.release();
                mediaExtractor = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (decoder != null) {

                decoder.release();
                decoder = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (outputSurface != null) {

                outputSurface.release();
                outputSurface = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the main handler drops frame and info callbacks still pending, so
        // onGrabberReleased from cleanup is the last callback the listener gets.
        mainThreadHandler.removeCallbacksAndMessages(null);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                cleanup();
            }
        });
    }

    /**
     * Runs on the main thread; nulling grabberHandler sends later grab calls to their "Invalidate
     * State" path, and isStarted keeps the thread from being quit twice.
     */
    private void cleanup() {
        Logger.d(TAG, "grabber lc trace -- > cleanup : enter !!!");

        grabberHandler = null;
        if (handlerThread != null && isStarted) {

            handlerThread.quit();

            isStarted = false;
        }

        if (listener != null) {
            listener.onGrabberReleased(this);
        }
    }

    private void initHandlerThread() {
        Logger.d(TAG, "grabber trace -- > initHandlerThread : enter !!!");

        // The thread name carries the path's hash code to tell several grabbers apart in thread
        // dumps.
        handlerThread = new HandlerThread(TAG + "_" + String.valueOf(videoPath.hashCode()));
        handlerThread.start();


        grabberHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GRABBER_MSG_RELEASE:
                        handleReleaseGrabber();
                        break;
                    case GRABBER_MSG_INIT:
                        initGrabber();
                        break;

                    case GRABBER_MSG_GRAB_FRAME_AT_TIME:
                        long timeMS = msg.getData().getLong(KEY_TIME_MS);
                        handleGrabFrameAt(timeMS);
                        break;
                    case GRABBER_MSG_GRAB_NEXT:
                        int skipFrameCount = msg.getData().getInt(KEY_SKIP_FRAME_COUNT);
                        handleGrabNextFrame(skipFrameCount);
                        break;
                    default:

                        break;
                }
            }
        };

        // Created before INIT or RELEASE is sent, because both message handlers post to it.
        mainThreadHandler = new Handler(Looper.getMainLooper());

        // Same steps as releaseGrabber, for a release requested while the handler was still being
        // created.
        if (fastRelease) {
            isActivie = false;

            grabberHandler.removeCallbacksAndMessages(null);

            forceStop = true;
            if (isWaiting) {
                if (outputSurface != null) {
                    outputSurface.forceStop();
                }
            }

            grabberHandler.sendEmptyMessage(GRABBER_MSG_RELEASE);
        } else {
            grabberHandler.sendEmptyMessage(GRABBER_MSG_INIT);
        }
    }

    /**
     * Steps run in dependency order: metadata gives the size and rotation the surface needs, the
     * extractor gives the track format the decoder needs, the decoder renders into the surface,
     * and the scan sets the grab bounds. fastRelease is checked before each step so a release
     * during init stops it early. Any exception leaves isActivie false, so later grabs are ignored
     * after the failure is posted.
     */
    private void initGrabber() {
        Logger.d(TAG, "grabber trace -- > initGrabber : enter !!!");

        boolean isErrorOccurred = false;
        try {

            if (!fastRelease) {
                checkDataSource();
            }

            if (!fastRelease) {
                initExtractor();
            }

            if (!fastRelease) {
                initOutputSurface();
            }

            if (!fastRelease) {
                initDecoder();
            }

            if (!fastRelease) {
                updateLastFrameTS();
            }

            if (!fastRelease) {
                isActivie = true;
            }
        } catch (Exception e) {
            isErrorOccurred = true;
            e.printStackTrace();
        }

        Logger.d(TAG, "grabber lc trace -- > initGrabber : isActivie = " + isActivie);

        // When released mid-init, no started or failed callback is posted; the release message
        // takes over.
        if (fastRelease) {
            grabberHandler.sendEmptyMessage(GRABBER_MSG_RELEASE);
        } else {

            if (isErrorOccurred) {
                if (mainThreadHandler != null) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (listener != null) {

                                listener.onGrabberInfo(VideoFrameGrabber.this, GRABBER_ERROR_FAILED_TO_INIT_GRABBER, "failed to init grabber !");
                            }
                        }
                    });
                }
            } else {
                if (mainThreadHandler != null) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onGrabberStarted(VideoFrameGrabber.this, frameCount, lastSecondFrameTimeMS);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * A setDataSource failure is rethrown after freeing the retriever and becomes an init error;
     * missing metadata becomes null, which the parse calls reject with NumberFormatException, so
     * it falls back to rotation 0, duration -1 and size 0.
     */
    private void checkDataSource() {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
        } catch (RuntimeException e) {
            releaseRetriever(retriever);
            throw e;
        }
        String rotateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

        try {
            videoOrientation = Integer.parseInt(rotateStr);
        } catch (NumberFormatException e) {
            videoOrientation = 0;
        }

        try {
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoDuration = Long.parseLong(durationStr);
        } catch (NumberFormatException e) {
            videoDuration = -1;
        }


        String videoWidthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        try {
            videoWidth = Integer.parseInt(videoWidthStr);
        } catch (NumberFormatException e) {
            videoWidth = 0;
        }

        String videoHeightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        releaseRetriever(retriever);
        try {
            videoHeight = Integer.parseInt(videoHeightStr);
        } catch (NumberFormatException e) {
            videoHeight = 0;
        }


        Logger.d(TAG, "grabber trace -- > checkDataSource : " +
                "videoWidth = " + videoWidth +
                ", videoHeight = " + videoHeight +
                ", videoOrientation = " + videoOrientation +
                ", videoDuration = " + videoDuration);

    }

    private void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOutputSurface() {

        // Example: a 1920x1080 video with rotation 90 gets a 1080x1920 output; an explicit size
        // from the constructor is used unchanged.
        boolean isOutputSizeNotSet = outputWidth == 0 || outputHeight == 0;
        if (isOutputSizeNotSet) {
            if (videoOrientation % 180 != 0) {
                outputWidth = videoHeight;
                outputHeight = videoWidth;
            } else {
                outputWidth = videoWidth;
                outputHeight = videoHeight;
            }
        }


        Logger.d(TAG, "grabber trace -- > initOutputSurface : " +
                "videoWidth = " + videoWidth +
                ", videoHeight = " + videoHeight +
                ", videoOrientation = " + videoOrientation +
                ", videoDuration = " + videoDuration +
                ", outputWidth = " + outputWidth +
                ", outputHeight = " + outputHeight);

        // Frames go through a center-cropping render, so the output size can differ in aspect from
        // the video.
        videoFrameRender = new SimpleVideoFrameRender(new CenterTextureCropper());
        outputSurface = new VideoFrameOutputSurface(videoFrameRender, outputWidth, outputHeight);
        outputSurface.setVideoInputSize(videoWidth, videoHeight);
        outputSurface.setVideoOrientation(videoOrientation);
        outputSurface.init();
    }

    private void initExtractor() throws IOException {
        mediaExtractor = new MediaExtractor();
        mediaExtractor.setDataSource(videoPath);


        videoTrackInfo = MediaTrackInfo.getFirstVideoTrack(mediaExtractor);

        // Selecting only the first video track means getSampleTrackIndex later returns -1 at the
        // end of that track.
        mediaExtractor.selectTrack(videoTrackInfo.videoTrackIndex);

    }

    private void initDecoder() throws IOException {

        decoder = MediaCodec.createDecoderByType(videoTrackInfo.videoTrackMime);

        MediaFormat decoderMediaFormat = videoTrackInfo.videoTrackFormat;

        // Rotation is cleared in the decoder's format and passed to the output surface through
        // setVideoOrientation instead.
        if (decoderMediaFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            decoderMediaFormat.setInteger(MediaFormat.KEY_ROTATION, 0);
        }

        // The decoder outputs to the surface, not to byte buffers, so releaseOutputBuffer with
        // render true is how a frame is drawn.
        decoder.configure(decoderMediaFormat, outputSurface.getSurface(), null, 0);

        decoder.start();
        decoderStarted = true;

        decoderInputBuffers = decoder.getInputBuffers();

    }

    /**
     * Uses its own extractor so the decoding extractor's position is not moved. Example: samples
     * at 0, 33, 66 and 100 ms give frameCount 3, lastFrameTimeMS 100 and lastSecondFrameTimeMS 66.
     * On an exception the fields keep their previous values.
     */
    private void updateLastFrameTS() {

        keyframeMSList.clear();

        MediaExtractor dataCheckExtractor = null;

        try {
            dataCheckExtractor = new MediaExtractor();
            dataCheckExtractor.setDataSource(videoPath);


            MediaTrackInfo videoTrackInfo = MediaTrackInfo.getFirstVideoTrack(dataCheckExtractor);

            dataCheckExtractor.selectTrack(videoTrackInfo.videoTrackIndex);

            long lastFrameTS = 0;
            long last2ndFrameTS = 0;
            int frameCount = 0;

            // The loop ends at the end of the track, when getSampleTrackIndex no longer matches,
            // or when a release arrives.
            while (!fastRelease && dataCheckExtractor.getSampleTrackIndex() == videoTrackInfo.videoTrackIndex) {
                frameCount++;
                long sampleTime = dataCheckExtractor.getSampleTime();
                Logger.d(TAG, "grabber trace -- > updateLastFrameTS : commonframe pts = " + (sampleTime / 1000));
                if ((dataCheckExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                    Logger.d(TAG, "grabber trace -- > updateLastFrameTS : keyframe pts = " + sampleTime);
                    keyframeMSList.add(sampleTime / 1000);
                }
                dataCheckExtractor.advance();
                last2ndFrameTS = lastFrameTS;
                lastFrameTS = sampleTime;
            }

            lastFrameTimeMS = lastFrameTS / 1000;
            lastSecondFrameTimeMS = last2ndFrameTS / 1000;
            this.frameCount = frameCount - 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dataCheckExtractor != null) {
                    dataCheckExtractor.release();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Walks the list in order and keeps the last keyframe not after the target, returning 0 when
     * none is. Example: keyframes 0, 2000 and 4000 with target 3500 give 2000.
     */
    private long getPreviousKeyFrameMS(long frameTimeMS) {
        long previousMS = 0;
        for (Long ms : keyframeMSList) {
            if (ms > frameTimeMS) {
                break;
            } else {
                previousMS = ms;
            }
        }

        return previousMS;
    }

    /**
     * Non-blocking: returns the queued sample's time in ms, or NO_FRAME when the stream already
     * ended, no input buffer is free, or the end-of-stream buffer was just queued.
     */
    private long drainExtractor() {

        if (isExtractorEOS) {
            Logger.d(TAG, "grabber trace -- > drainExtractor :  isExtractorEOS");
            return NO_FRAME;
        }

        int trackIndex = mediaExtractor.getSampleTrackIndex();

        int inputIndex = decoder.dequeueInputBuffer(0);

        Logger.d(TAG, "grabber trace -- > drainExtractor :  inputqueue index = " + inputIndex + ", track index = " + trackIndex);


        // No input buffer is free, so the sample stays in the extractor for the next call.
        if (inputIndex < 0) {
            return NO_FRAME;
        }

        // A negative track index means the extractor has no more samples; an empty buffer with the
        // end-of-stream flag lets the decoder flush its remaining outputs.
        if (trackIndex < 0) {
            isExtractorEOS = true;
            decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            enqueueCount++;
            return NO_FRAME;
        }

        int sampleSize = mediaExtractor.readSampleData(decoderInputBuffers[inputIndex], 0);

        int isKeyFrame = (mediaExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? 1 : 0;

        long presentationTimeUs = mediaExtractor.getSampleTime();

        if (isKeyFrame == 1) {
            previousKeyFramePresentationTime = presentationTimeUs / 1000;
        }

        // The 1 passed as flags for keyframes equals MediaCodec.BUFFER_FLAG_SYNC_FRAME.
        decoder.queueInputBuffer(inputIndex, 0, sampleSize, mediaExtractor.getSampleTime(), isKeyFrame);

        enqueueCount++;

        currentExtractorPresentationTime = presentationTimeUs / 1000;

        mediaExtractor.advance();

        Logger.d(TAG, "grabber trace -- > drainExtractor : sampleSize = " + sampleSize +
                ", enqueueCount = " + enqueueCount + ", currentExtractorPresentationTime = " + currentExtractorPresentationTime);
        return currentExtractorPresentationTime;
    }

    /**
     * Waits up to 10 microseconds for one output buffer and returns true only if it was rendered
     * to the surface. A negative expected time turns off the time check, which handleGrabNextFrame
     * relies on.
     */
    private boolean drainDecoder(long expectedPresentationTimeMS) {

        if (isDecoderEOS) {
            return false;
        }

        boolean drawOnSurface = false;

        int renderIndex = decoder.dequeueOutputBuffer(decodedBufferInfo, 10);

        Logger.d(TAG, "grabber trace -- > drainDecoder :  outputqueue index = " + renderIndex);

        if (renderIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED ||
                renderIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // Not important for us, since we're using Surface
            return false;
        } else if (renderIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            decoderWaitTime++;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {

            }
            return false;
        } else if ((decodedBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            isDecoderEOS = true;
            decodedBufferInfo.size = 0;
        }

        // Example: with an expected time of 3000 ms, an output at 3400 ms is valid and one at 2900
        // ms is released without rendering.
        boolean isValid = !(expectedPresentationTimeMS >= 0 && !findFrame(decodedBufferInfo.presentationTimeUs / 1000, expectedPresentationTimeMS));

        // Example: skipCount 2 drops the first output (count 1) and renders the second (count 0).
        if (skipCount >= 0) {
            skipCount--;
        }

        Logger.d(TAG, "grabber trace -- > drainDecoder :  skipCount = " + skipCount);

        // Only non-empty outputs move the decoder position, so the end-of-stream buffer does not.
        if (decodedBufferInfo.size > 0) {
            currentDecoderPresentationTime = decodedBufferInfo.presentationTimeUs / 1000;
        }

        drawOnSurface = decodedBufferInfo.size > 0 && isValid && skipCount <= 0;
        decoder.releaseOutputBuffer(renderIndex, drawOnSurface);
        dequeueCount++;
        Logger.d(TAG, "grabber trace -- > drainDecoder : dequeueCount = " + dequeueCount + ", currentDecoderPresentationTime = " + currentDecoderPresentationTime);
        // Any real output resets the stall counter, so only consecutive waits trigger extra input.
        decoderWaitTime = 0;
        return drawOnSurface;
    }

    @Override
    public void setVideoFrameGrabberListener(VideoFrameGrabberListener listener) {
        this.listener = listener;
    }


    @Deprecated
    public void grabNextFrame() {
        grabNextFrame(0);
    }

    @Deprecated
    public void grabNextFrame(int skipCount) {

        Logger.d(TAG, "grabber lc trace -- > grabNextFrame : isActivie = " + isActivie);

        if (grabberHandler == null) {
            if (listener != null && isActivie) {
                listener.onGrabberInfo(this, GRABBER_ERROR_UNKNOWN, "Invalidate State !");
            }
            return;
        }

        Message msg = grabberHandler.obtainMessage(GRABBER_MSG_GRAB_NEXT);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SKIP_FRAME_COUNT, skipCount);
        msg.setData(bundle);

        grabberHandler.sendMessage(msg);
    }

    /**
     * Renders the output skipCount buffers after the current one. Input is fed until skipCount + 1
     * samples are queued, then the decoder is drained until one output passes the skip count; a
     * stall makes the loop feed one more sample.
     */
    private void handleGrabNextFrame(int skipCount) {
        try {
            Logger.d(TAG, "grabber trace -- > handleGrabNextFrame : skipCount = " + skipCount +
                    ", currentDecoderPresentationTime = " + currentDecoderPresentationTime);

            Logger.d(TAG, "grabber lc trace -- > handleGrabNextFrame : enter !!!");

            if (!isActivie) {
                return;
            }

            if (isExtractorEOS) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGrabberInfo(VideoFrameGrabber.this, GRABBER_ERROR_STREAM_EOS, "Extractor EOS !!!");
                        }
                    }
                });
                return;
            }

            // The next frame must come before the second-to-last sample; a decoder already at or
            // past it has nothing left to give.
            if (currentDecoderPresentationTime >= lastSecondFrameTimeMS) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGrabberInfo(VideoFrameGrabber.this, GRABBER_STATUS_NO_FRAME_LEFT, "No frame left !!!");
                        }
                    }
                });
                return;
            }

            this.skipCount = skipCount;

            boolean foundFrame = false;
            boolean isExtractorValid = false;
            boolean isDecoderValid = false;
            enqueueCount = 0;
            dequeueCount = 0;
            int extractorSkipCount = skipCount;
            while (!forceStop) {
                // Example of the trimming below: with skipCount 5, if the second queued sample is
                // already at the end, extractorSkipCount drops from 4 to 3, this.skipCount becomes
                // 2 and feeding stops, so the second output is the one rendered.
                if (!isExtractorEOS && !isExtractorValid && currentExtractorPresentationTime < lastSecondFrameTimeMS) {

                    long presentationTimeUs = drainExtractor();

                    if (presentationTimeUs >= lastSecondFrameTimeMS) {
                        extractorSkipCount--;
                        this.skipCount -= extractorSkipCount;
                        extractorSkipCount = 0;
                    }

                    if (presentationTimeUs >= 0) {
                        extractorSkipCount--;
                    }

                    Logger.d(TAG, "grabber trace -- > handleGrabNextFrame :  extractorSkipCount = " + extractorSkipCount + ", ts = " + presentationTimeUs);

                    if (extractorSkipCount <= 0) {
                        isExtractorValid = true;
                    }
                }

                // Input stopped short of the skip target because the end of the range was reached,
                // so no further output can satisfy the request.
                if (!isExtractorValid && currentExtractorPresentationTime >= lastSecondFrameTimeMS) {
                    break;
                }

                if (!isDecoderEOS) {
                    isDecoderValid = drainDecoder(-1);
                }

                Logger.d(TAG, "grabber trace -- > handleGrabNextFrame : loop ! isExtractorEOS = " + isExtractorEOS +
                        ", isDecoderEOS = " + isDecoderEOS +
                        ", extractorFoundFrame = " + isExtractorValid +
                        ", decoderFoundFrame = " + isDecoderValid
                );

                if (isDecoderValid) {
                    foundFrame = true;
                    break;
                }

                // A stall while input is paused queues one more sample, unless the extractor is
                // already at the end of the range.
                if (!isDecoderEOS) {
                    if (isExtractorValid && decoderWaitTime >= DECODER_WAIT_MAX_TIME) {

                        if (currentExtractorPresentationTime < lastSecondFrameTimeMS) {
                            extraFrameCount++;
                            extractorSkipCount++;
                            decoderWaitTime = 0;
                            isExtractorValid = false;
                        } else {
                            break;
                        }
                    }
                } else {
                    break;
                }
            }

            Logger.d(TAG, "grabber trace -- > handleGrabNextFrame : isExtractorEOS = " + isExtractorEOS +
                    ", isDecoderEOS = " + isDecoderEOS +
                    ", enqueueCount = " + enqueueCount +
                    ", dequeueCount = " + dequeueCount);

            Logger.d(TAG, "grabber trace -- > handleGrabNextFrame : foundFrame = " + foundFrame + ", presentationTime = " +
                    decodedBufferInfo.presentationTimeUs / 1000);

            if (foundFrame) {
                // isWaiting is set around the draw so releaseGrabber, seeing it, calls
                // outputSurface.forceStop.
                isWaiting = true;
                final VideoFrame videoFrame = outputSurface.drawAndGrabFrame(currentDecoderPresentationTime);
                isWaiting = false;
                // A release during the draw or a null frame is reported as
                // GRABBER_ERROR_CANNOT_FIND_FRAME.
                if (!forceStop && videoFrame != null) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (listener != null) {

                                listener.onFrameAvailable(VideoFrameGrabber.this, videoFrame);
                            }
                        }
                    });
                } else {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onGrabberInfo(VideoFrameGrabber.this, GRABBER_ERROR_CANNOT_FIND_FRAME, "Frame not found!!!");
                            }
                        }
                    });
                }
            } else {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGrabberInfo(VideoFrameGrabber.this, GRABBER_ERROR_CANNOT_FIND_FRAME, "Frame not found!!!");
                        }
                    }
                });

            }
        } catch (Exception e) {
            // Any exception during a grab is reported as GRABBER_ERROR_UNKNOWN instead of stopping
            // the grabber thread.
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onGrabberInfo(VideoFrameGrabber.this, GRABBER_ERROR_UNKNOWN, "unknown error!!!");
                    }
                }
            });
        }

    }

    @Override
    public void grabFrameAt(long frameTimeMS, boolean clearPending) {

        if (grabberHandler == null) {
            if (listener != null && isActivie) {
                listener.onGrabberInfo(this, GRABBER_ERROR_UNKNOWN, "Invalidate State !");
            }
            return;
        }

        if (clearPending) {
            grabberHandler.removeMessages(GRABBER_MSG_GRAB_FRAME_AT_TIME);
        }

        Message msg = grabberHandler.obtainMessage(GRABBER_MSG_GRAB_FRAME_AT_TIME);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_TIME_MS, frameTimeMS);
        msg.setData(bundle);

        grabberHandler.sendMessage(msg);
    }

    /**
     * Seeks only when needed, then feeds samples until more than extraFrameCount of them fall
     * within one second at or after the target, and renders the first decoder output in that same
     * window.
     */
    private void handleGrabFrameAt(long frameTimeMS) {


        try {
            Logger.d(TAG, "grabber trace -- > handleGrabFrameAt : timeMS = " + frameTimeMS +
                    ", lastFrameTimeMS = " + lastFrameTimeMS +
                    ", lastSecondFrameTimeMS = " + lastSecondFrameTimeMS);

            Logger.d(TAG, "grabber trace -- > handleGrabFrameAt : timeMS = " + frameTimeMS +
                    ", previousKeyFramePresentationTime = " + previousKeyFramePresentationTime);

            Logger.d(TAG, "grabber lc trace -- > handleGrabFrameAt : timeMS = " + frameTimeMS);

            if (!isActivie) {
                return;
            }

            if (isExtractorEOS) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGrabberInfo(VideoFrameGrabber.this, GRABBER_ERROR_STREAM_EOS, "Extractor EOS !!!");
                        }
                    }
                });
                return;
            }

            // A target equal to lastSecondFrameTimeMS is still allowed; only later targets report
            // no frame left.
            if (frameTimeMS > lastSecondFrameTimeMS) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGrabberInfo(VideoFrameGrabber.this, GRABBER_STATUS_NO_FRAME_LEFT, "No frame left !!!");
                        }
                    }
                });
                return;
            }

            // Seek when both extractor and decoder are already at or past the target, when the
            // target's keyframe is later than the last keyframe fed, or when nothing has been fed
            // yet. Example: keyframes 0, 2000 and 4000 with the extractor at 500 after keyframe 0:
            // target 3000 seeks, since its keyframe 2000 is later than 0; target 1200 just decodes
            // forward.
            if ((frameTimeMS <= currentExtractorPresentationTime && frameTimeMS <= currentDecoderPresentationTime) ||
                    getPreviousKeyFrameMS(frameTimeMS) > previousKeyFramePresentationTime ||
                    currentExtractorPresentationTime < 0) {

                Logger.d(TAG, "grabber trace -- > handleGrabFrameAt do seek : frameTime = " + frameTimeMS +
                        ", cept = " + currentExtractorPresentationTime +
                        ", pkfpt = " + previousKeyFramePresentationTime);

                // Need to seek back!

                mediaExtractor.seekTo(frameTimeMS * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                // Flushing discards inputs and outputs from before the seek, so stale frames
                // cannot match the new target.
                decoder.flush();
            }

            boolean foundFrame = false;
            boolean isExtractorValid = false;
            boolean isDecoderValid = false;
            decoderWaitTime = 0;
            int validExtractorFrameCount = 0;


            while (!forceStop) {
                if (!isExtractorEOS && !isExtractorValid && currentExtractorPresentationTime <= lastSecondFrameTimeMS) {
                    // for extractor
                    long presentationTimeUs = drainExtractor();

                    // findFrame returns false for NO_FRAME, so only real samples at or after the
                    // target count.
                    if (findFrame(presentationTimeUs, frameTimeMS)) {
                        validExtractorFrameCount++;
                    }

                    if (validExtractorFrameCount > extraFrameCount) {
                        isExtractorValid = true;
                    }
                }

                // Input has passed the last usable sample without reaching the target window.
                if (!isExtractorValid && currentExtractorPresentationTime > lastSecondFrameTimeMS) {
                    break;
                }

                // for decoder

                if (!isDecoderEOS) {
                    isDecoderValid = drainDecoder(frameTimeMS);
                }

                Logger.d(TAG, "grabber trace -- > handleGrabFrameAt : loop ! isExtractorEOS = " + isExtractorEOS +
                        ", isDecoderEOS = " + isDecoderEOS +
                        ", extractorFoundFrame = " + isExtractorValid +
                        ", decoderFoundFrame = " + isDecoderValid
                );
                Logger.d(TAG, "grabber trace -- > handleGrabFrameAt : loop ! extraFrameCount = " + extraFrameCount + ", decoderWaitTime = " + decoderWaitTime);

                if (isDecoderValid) {
                    foundFrame = true;
                    break;
                }

                if (!isDecoderEOS) {
                    if (isExtractorValid && decoderWaitTime >= DECODER_WAIT_MAX_TIME) {

                        if (currentExtractorPresentationTime < lastSecondFrameTimeMS) {
                            extraFrameCount++;
                            decoderWaitTime = 0;
                            isExtractorValid = false;
                        } else {
                            break;
                        }
                    }

                    // Bounds how many stalls the loop tolerates before reporting no frame.
                    if (extraFrameCount >= MAX_EXTRA_FRAME_COUNT) {
                        break;
                    }
                } else {
                    break;
                }
            }

            Logger.d(TAG, "grabber trace -- > handleGrabFrameAt : isExtractorEOS = " + isExtractorEOS +
                    ", isDecoderEOS = " + isDecoderEOS +
                    ", enqueueCount = " + enqueueCount +
                    ", dequeueCount = " + dequeueCount);

            Logger.d(TAG, "grabber trace -- > handleGrabFrameAt : foundFrame = " + foundFrame + ", presentationTime = " +
                    decodedBufferInfo.presentationTimeUs / 1000);

            if (foundFrame) {
                isWaiting = true;
                final VideoFrame videoFrame = outputSurface.drawAndGrabFrame(currentDecoderPresentationTime);
                isWaiting = false;
                if (!forceStop && videoFrame != null) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (listener != null) {

                                listener.onFrameAvailable(VideoFrameGrabber.this, videoFrame);
                            }
                        }
                    });
                } else {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onGrabberInfo(VideoFrameGrabber.this, GRABBER_ERROR_CANNOT_FIND_FRAME, "Frame not found!!!");
                            }
                        }
                    });
                }
            } else {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGrabberInfo(VideoFrameGrabber.this, GRABBER_ERROR_CANNOT_FIND_FRAME, "Frame not found!!!");
                        }
                    }
                });

            }
        } catch (Exception e) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onGrabberInfo(VideoFrameGrabber.this, GRABBER_ERROR_UNKNOWN, "unknown error!!!");
                    }
                }
            });
        }

    }

    public void grabFramesAtFrameInterval(int frameInterval, String folderPath) {

    }

    private void handleGrabFramesAtFrameInterval(int frameInterval, String folderPath) {

    }

    public void grabFramesAtTimeInterval(int msInterval, String folderPath) {

    }

    private void handleGrabFramesAtTimeInterval(int msInterval, String folderPath) {

    }


    /**
     * Matches when the time is at the expected time or up to 1000 ms after it. Example: expected
     * 3000 matches 3000 to 4000 but not 2999 or 4001.
     */
    private boolean findFrame(long currentPresentationTime, long expectedPresentationMS) {
        return currentPresentationTime >= expectedPresentationMS &&
                currentPresentationTime - expectedPresentationMS <= 1000;
    }
}
