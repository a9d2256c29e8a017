/*
 * Runs a media transcode on its own worker thread and reports to an optional listener.
 * startTranscode starts the thread and blocks until run signals it has begun. run checks the
 * session, opens a MediaExtractor on the source and selects its video track, plus audio unless
 * muted. It then creates an MP4 MediaMuxer using the source's rotation and duration metadata, and
 * builds one track transcoder per selected track, all writing through a shared QueuedMuxer. doLoop
 * steps those transcoders until they report finished, reporting progress and timing out after too
 * many idle steps, and cleanup releases everything and reports the outcome. stopTranscode only
 * sets a flag that each step receives.
 */
package com.linecorp.zeus.videoeditor.transcode;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.text.TextUtils;
import android.util.Log;

import com.linecorp.zeus.gles.render.IVideoFrameRender;
import com.linecorp.zeus.videoeditor.Logger;

import java.io.IOException;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class AndroidMediaTranscoder implements Runnable {

    /**
     * Limit on consecutive iterations in which no track stepped. Each idle iteration sleeps 10 ms,
     * so about 1000 × 10 ms ≈ 10 s without progress raises a TimeoutException.
     */
    private static final int MAX_WAITING_COUNT = 1000;

    private static final String TAG = AndroidMediaTranscoder.class.getSimpleName();

    private TranscodeSession transcodeSession;

    private IVideoFrameRender videoFrameRender;

    private TranscoderStateChangedListener transcoderStateChangedListener;

    /**
     * Written on the transcode thread and volatile so other threads see the latest value. It runs
     * from 0 to 1, or is -1 when the source duration is unknown.
     */
    private volatile double transcodeProgress;

    /**
     * Guarded by transcodeThreadStartingLock. run sets it true on entry and false on exit, so only
     * one worker runs per instance at a time.
     */
    private boolean isTranscodeThreadRunning;

    private final Object transcodeThreadStartingLock = new Object();

    private MediaExtractor mediaExtractor;

    private MediaTrackInfo srcMediaTrackInfo;

    private MediaMuxer mediaMuxer;

    private boolean isAllTrackFinished = false;

    /**
     * Set from any thread by stopTranscode and read on the worker at every step; run clears it at
     * startup.
     */
    private AtomicBoolean foceStop = new AtomicBoolean();

    private TrackTranscoder videoTrackTranscoder;

    private TrackTranscoder audioTrackTranscoder;

    /**
     * Counts iterations so that progress is computed and reported only on every 10th one.
     */
    private long loopCount = 0;

    private QueuedMuxer queuedMuxer;

    /**
     * Source duration in microseconds (metadata milliseconds × 1000), or -1 when unreadable;
     * progress is reported only while it is positive.
     */
    private long meidaDuration = 0;

   /**
    * Consecutive idle iterations; any step that does work resets it to 0.
    */
   private int waitingCount = 0;

    public AndroidMediaTranscoder(TranscodeSession transcodeSession) {
        this.transcodeSession = transcodeSession;
    }

    public AndroidMediaTranscoder(TranscodeSession transcodeSession, TranscoderStateChangedListener transcoderStateChangedListener) {
        this.transcodeSession = transcodeSession;
        this.transcoderStateChangedListener = transcoderStateChangedListener;
    }

    /**
     * Returns once the worker thread has entered run, not when transcoding ends; every outcome
     * arrives later through the listener, on the worker thread.
     */
    public void startTranscode() {
        Logger.d(TAG, "transcoder trace -- > startTranscode: " +
                "thread = " + Thread.currentThread().getId());

        startTranscodingThread();
    }

    public void stopTranscode() {
        Logger.d(TAG, "transcoder trace -- > stopTranscode: enter !!!");
        foceStop.set(true);
    }

    /**
     * A second call while a worker is running returns without starting another. wait releases the
     * lock so run can acquire it and notify, and the loop re-checks the flag to cover spurious
     * wakeups and swallowed interrupts.
     */
    private void startTranscodingThread() {
        synchronized (transcodeThreadStartingLock) {
            if (isTranscodeThreadRunning) {
                return;
            }

            Thread transcodeThread = new Thread(this, AndroidMediaTranscoder.class.getSimpleName());
            transcodeThread.start();

            while (!isTranscodeThreadRunning) {
                try {
                    transcodeThreadStartingLock.wait();
                } catch (InterruptedException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Steps run in a fixed order: signal the starter, report the start, set up, loop, clean up.
     * Any Throwable, including the TimeoutException or an Error thrown from cleanup, reports
     * failure and retries cleanup in error mode, which sends no complete or cancel callback.
     */
    public void run() {
        Logger.d(TAG, "transcoder trace -- > run: " +
                "thread = " + Thread.currentThread().getId());

        synchronized (transcodeThreadStartingLock) {
            isTranscodeThreadRunning = true;
            transcodeThreadStartingLock.notify();
        }

        try {
            if (transcoderStateChangedListener != null) {
                transcoderStateChangedListener.onTranscodeStarted();
            }

            // Clears any earlier stop request so the instance can be started again; a stop
            // requested before this line runs is discarded.
            foceStop.set(false);

            // setupTranscoder's order matters: inputs are validated before anything is opened,
            // tracks are selected on the extractor before the muxer metadata step, and the muxer
            // must exist before initTrackTranscoders wraps it in the QueuedMuxer.
            setupTranscoder();

            doLoop();

            cleanup(false);

        } catch (Throwable e) {
            e.printStackTrace();

            if (transcoderStateChangedListener != null) {
                transcoderStateChangedListener.onTranscodeFailed();
            }

            try {
                cleanup(true);
            } catch (Throwable cleanupException) {
                // ignore
            }
        }

        // Marks the worker as finished and wakes any waiter, so a later startTranscode can launch
        // a fresh thread.
        synchronized (transcodeThreadStartingLock) {
            isTranscodeThreadRunning = false;
            transcodeThreadStartingLock.notify();
        }
    }

    private void setupTranscoder() {
        Logger.d(TAG, "transcoder trace -- > setupTranscoder: enter !!!");
        checkDataSource();
        initExtractor();
        initSrcTrackInfo();
        initMuxer();
        initTrackTranscoders();
    }

    /**
     * Counters are reset so each run starts fresh. The loop ends only when advanceFrame reports
     * every selected track finished, or when an exception propagates to run.
     */
    private void doLoop() throws TimeoutException {
        Logger.d(TAG, "transcoder trace -- > doLoop: enter !!!");

        isAllTrackFinished = false;
        loopCount = 0;
        waitingCount = 0;
        while (!isAllTrackFinished) {
            isAllTrackFinished = advanceFrame();
        }
    }

    /**
     * Transcoders and the extractor are released first, and a failure there is rethrown as an
     * Error. Muxer failures are only logged. The success path reports cancelled if a stop was
     * requested and complete otherwise; error mode reports nothing here.
     */
    private void cleanup(boolean isError) {
        Logger.d(TAG, "transcoder trace -- > cleanup: enter !!!");

        try {
            if (videoTrackTranscoder != null) {
                videoTrackTranscoder.release();
                videoTrackTranscoder = null;
            }
            if (audioTrackTranscoder != null) {
                audioTrackTranscoder.release();
                audioTrackTranscoder = null;
            }
            if (mediaExtractor != null) {
                mediaExtractor.release();
                mediaExtractor = null;
            }
        } catch (RuntimeException e) {
            throw new Error("Could not shutdown extractor, codecs and muxer pipeline.", e);
        }

        try {
            if (mediaMuxer != null) {
                // MediaMuxer.stop throws on a muxer that was never started, so it is stopped only
                // when the QueuedMuxer reports it started; release always runs.
                if (queuedMuxer != null && queuedMuxer.isStarted()) {
                    mediaMuxer.stop();
                }
                mediaMuxer.release();
                mediaMuxer = null;
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to release muxer.", e);
        }

        if (!isError) {
            if (transcoderStateChangedListener != null) {
                if (foceStop.get()) {
                    transcoderStateChangedListener.onTranscodeCancelled();
                } else {
                    transcoderStateChangedListener.onTranscodeComplete();
                }
            }
        }
    }

    /**
     * Performs one loop iteration and returns true once every selected track is finished. Progress
     * example: duration 10,000,000 µs and video written up to 2,500,000 µs gives 0.25; in the
     * audio branch, audio at 5,000,000 µs gives (0.25 + 0.5) / 2 = 0.375.
     */
    private boolean advanceFrame() throws TimeoutException {
        boolean stepped = false;
        Logger.d(TAG, "transcoder trace -- > advanceFrame: enter !!!" +
                " mute = " + transcodeSession.isMute());

        if (transcodeSession.isMute()) {
            stepped = videoTrackTranscoder.stepPipeline(foceStop.get());
            loopCount++;
            Logger.d(TAG, "transcoder trace -- > advanceFrame: loopCount = " + loopCount
                    + ", stepped = " + stepped);
            if (meidaDuration > 0 && loopCount % 10 == 0) {
                double videoTranscodeProgress = videoTrackTranscoder.isFinished() ? 1.0 : Math.min(1.0, (double) videoTrackTranscoder.getWrittenPresentationTimeUs() / meidaDuration);
                transcodeProgress = videoTranscodeProgress;
                if (transcoderStateChangedListener != null) {
                    transcoderStateChangedListener.onProgressChanged(videoTranscodeProgress);
                }
            }

            Logger.d(TAG, "transcoder trace -- > advanceFrame: " +
                    "mediaduration = " + meidaDuration +
                    ", video PTS = " + videoTrackTranscoder.getWrittenPresentationTimeUs());

            // An idle step sleeps 10 ms, giving the pipeline time before the next try; after more
            // than MAX_WAITING_COUNT idle steps in a row the run fails with a timeout.
            if (!stepped) {
                waitingCount++;

                if (waitingCount > MAX_WAITING_COUNT) {
                    throw new TimeoutException("transcoder timeout !!!");
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // Do nothing.
                    }
                }
            } else{
                waitingCount = 0;
            }

            return videoTrackTranscoder.isFinished();
        } else {

            // Because of the short-circuit, audio is stepped only when the video step returned
            // false, for example when the extractor's current sample belongs to the audio track.
            // Each iteration therefore feeds whichever track owns the current sample.
            stepped = videoTrackTranscoder.stepPipeline(foceStop.get())
                    || audioTrackTranscoder.stepPipeline(foceStop.get());
            loopCount++;
            Logger.d(TAG, "transcoder trace -- > advanceFrame: loopCount = " + loopCount
                    + ", stepped = " + stepped);

            Logger.d(TAG, "transcoder trace -- > advanceFrame: " +
                    "mediaduration = " + meidaDuration +
                    ", video PTS = " + videoTrackTranscoder.getWrittenPresentationTimeUs() +
                    ", audio PTS = " + audioTrackTranscoder.getWrittenPresentationTimeUs());

            if (meidaDuration > 0 && loopCount % 10 == 0) {
                double videoTranscodeProgress = videoTrackTranscoder.isFinished() ? 1.0 : Math.min(1.0, (double) videoTrackTranscoder.getWrittenPresentationTimeUs() / meidaDuration);
                double audioTranscodeProgress = audioTrackTranscoder.isFinished() ? 1.0 : Math.min(1.0, (double) audioTrackTranscoder.getWrittenPresentationTimeUs() / meidaDuration);
                transcodeProgress = (videoTranscodeProgress + audioTranscodeProgress) / 2.0;
                if (transcoderStateChangedListener != null) {
                    transcoderStateChangedListener.onProgressChanged(transcodeProgress);
                }
            }

            if (!stepped) {
                waitingCount++;

                if (waitingCount > MAX_WAITING_COUNT) {
                    throw new TimeoutException("transcoder timeout !!!");
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // Do nothing.
                    }
                }
            } else{
                waitingCount = 0;
            }

            return videoTrackTranscoder.isFinished() && audioTrackTranscoder.isFinished();
        }
    }



    /**
     * Rejects a null session, an empty source or output path, and an output path equal to the
     * source, so the muxer never writes over the file being read.
     */
    private void checkDataSource() {
        Logger.d(TAG, "transcoder trace -- > checkDataSource: enter !!!");

        if (transcodeSession == null
                || TextUtils.isEmpty(transcodeSession.getSrcPath())
                || TextUtils.isEmpty(transcodeSession.getOutputPath())
                || transcodeSession.getSrcPath().equals(transcodeSession.getOutputPath())) {
            throw new IllegalArgumentException("bad input for transcoder !!! ");
        }
    }

    private void initExtractor() {
        Logger.d(TAG, "transcoder trace -- > initExtractor: enter !!!");

        mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(transcodeSession.getSrcPath());
        } catch (IOException e) {
            throw new IllegalStateException("Could not open source for extractor.", e);
        }
    }

    /**
     * When muted, only the video track is selected, so the extractor never yields audio samples. A
     * seek happens only when start > 0 and end > start. For example, 1500 ms becomes 1,500,000 µs,
     * and the extractor lands on the preceding sync sample, which can be earlier than the start.
     */
    private void initSrcTrackInfo() {
        Logger.d(TAG, "transcoder trace -- > initSrcTrackInfo: enter !!!");

        if (transcodeSession.isMute()) {
            srcMediaTrackInfo = MediaTrackInfo.getFirstVideoTrack(mediaExtractor);
            mediaExtractor.selectTrack(srcMediaTrackInfo.videoTrackIndex);
        } else {
            srcMediaTrackInfo = MediaTrackInfo.getFirstVideoAndAudioTrack(mediaExtractor);
            mediaExtractor.selectTrack(srcMediaTrackInfo.videoTrackIndex);
            mediaExtractor.selectTrack(srcMediaTrackInfo.audioTrackIndex);
        }

        if (transcodeSession.getStartTimeMS() > 0 && transcodeSession.getEndTimeMS() > transcodeSession.getStartTimeMS()) {
            mediaExtractor.seekTo(transcodeSession.getStartTimeMS() * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
    }

    /**
     * Reads rotation, duration and size from the source. The input orientation is always stored.
     * The output orientation is copied from it only when not cropping; otherwise the session's
     * existing output hint is applied. A missing or non-numeric rotation skips the whole
     * orientation block.
     */
    private void initMuxer() {
        Logger.d(TAG, "transcoder trace -- > initMuxer: enter !!!");

        try {
            mediaMuxer = new MediaMuxer(transcodeSession.getOutputPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(transcodeSession.getSrcPath());

            String orientation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            try {
                int orientationInt = Integer.parseInt(orientation);
                transcodeSession.setInputVideoOrientationHint(orientationInt);

                if (!transcodeSession.useCrop()) {
                    transcodeSession.setOutputOrientationHint(orientationInt);
                }
                mediaMuxer.setOrientationHint(transcodeSession.getOutputOrientationHint());
            } catch (NumberFormatException e) {
                //ignore
            }

            try {
                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // For example, "10000" ms becomes 10,000,000 µs; a null or non-numeric value also
                // throws NumberFormatException and yields -1.
                meidaDuration = Long.parseLong(duration) * 1000;
            } catch (NumberFormatException e) {
                meidaDuration = -1;
            }

            // Unknown duration is reported once as -1, because advanceFrame never computes
            // progress in that case.
            if (meidaDuration <= 0) {
                transcodeProgress = -1;

                if (transcoderStateChangedListener != null) {
                    transcoderStateChangedListener.onProgressChanged(transcodeProgress);
                }
            }

            // Width and height fall back to 0 when unreadable; they are stored on the session
            // before its output formats are created.
            String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            try {
                transcodeSession.setInputVideoWidth(Integer.parseInt(width));
            } catch (NumberFormatException e) {
                transcodeSession.setInputVideoWidth(0);
            }

            String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            try {
                transcodeSession.setInputVideoHeiht(Integer.parseInt(height));
            } catch (NumberFormatException e) {
                transcodeSession.setInputVideoHeiht(0);
            }
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            throw new IllegalStateException("Could not set up muxer.", e);
        }
    }

    /**
     * The muxer mode matches the tracks chosen in initSrcTrackInfo. A null video output format
     * means encoded samples are copied unchanged; otherwise a VideoTranscoder is used, and it gets
     * the frame renderer when one was set. Trim ranges are applied before setup is called.
     */
    private void initTrackTranscoders() {
        Logger.d(TAG, "transcoder trace -- > initTrackTranscoders: enter !!!");

        MediaFormat videoOuputFormat = transcodeSession.createOutputVideoFormat();
        MediaFormat audioOutputFormat = transcodeSession.createOutputAudioFormat();
        boolean needTrim = transcodeSession.isNeedTrim();

        queuedMuxer = new QueuedMuxer(mediaMuxer);

        if (transcodeSession.isMute()) {
            queuedMuxer.setMuxerMode(QueuedMuxer.MuxerMode.VIDEO_ONLY);
        } else {
            queuedMuxer.setMuxerMode(QueuedMuxer.MuxerMode.VIDEO_AND_AUDIO);
        }

        if (videoOuputFormat == null) {
            videoTrackTranscoder = new CopyTranscoder(mediaExtractor, srcMediaTrackInfo.videoTrackIndex, queuedMuxer, QueuedMuxer.SampleType.VIDEO);
        } else {
            videoTrackTranscoder = new VideoTranscoder(mediaExtractor, srcMediaTrackInfo.videoTrackIndex, videoOuputFormat, queuedMuxer, transcodeSession);
            if (videoFrameRender != null) {
                ((VideoTranscoder)videoTrackTranscoder).setVideoFrameRender(videoFrameRender);
            }
        }

        if (needTrim) {
            videoTrackTranscoder.setTrimRangeMS(transcodeSession.getStartTimeMS(), transcodeSession.getEndTimeMS());
        }

        videoTrackTranscoder.setup();

        if (!transcodeSession.isMute()) {
            if (audioOutputFormat == null) {
                audioTrackTranscoder = new CopyTranscoder(mediaExtractor, srcMediaTrackInfo.audioTrackIndex, queuedMuxer, QueuedMuxer.SampleType.AUDIO);
            } else {
                //TODO: audiotracktranscoder
                throw new UnsupportedOperationException("Transcoding audio tracks currently not supported.");
            }

            if (needTrim) {
                audioTrackTranscoder.setTrimRangeMS(transcodeSession.getStartTimeMS(), transcodeSession.getEndTimeMS());
            }

            audioTrackTranscoder.setup();
        }
    }

    /**
     * Takes effect only if set before the worker reaches initTrackTranscoders, and only when a
     * VideoTranscoder is created.
     */
    public void setVideoFrameRender(IVideoFrameRender videoFrameRender) {
        this.videoFrameRender = videoFrameRender;
    }

    public void setTranscoderStateChangedListener(TranscoderStateChangedListener transcoderStateChangedListener) {
        this.transcoderStateChangedListener = transcoderStateChangedListener;
    }
}
