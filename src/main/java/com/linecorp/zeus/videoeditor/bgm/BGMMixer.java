/*
 * Builds a new MPEG-4 file from the video track of one file and the audio track of another,
 * copying compressed samples through two CopyTranscoder instances into a shared QueuedMuxer. start
 * creates a dedicated HandlerThread. On that thread an init message opens the extractors and
 * muxer. After that, each advance message steps the video once, lets the audio catch up to the
 * video's timestamp and re-posts itself until the video is finished. Progress and the final result
 * are posted to the main thread through BGMStateListener, while cancel only sets a flag that the
 * mixer thread reads.
 */
package com.linecorp.zeus.videoeditor.bgm;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.linecorp.zeus.videoeditor.Logger;
import com.linecorp.zeus.videoeditor.transcode.CopyTranscoder;
import com.linecorp.zeus.videoeditor.transcode.MediaTrackInfo;
import com.linecorp.zeus.videoeditor.transcode.QueuedMuxer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class BGMMixer {

    private static final String TAG = "BGMMixer";
    private static final int MIX_MSG_INIT = 1;
    private static final int MIX_MSG_ADVANCE_FRAME = 2;
    private String srcVideoPath;
    private String bgmAudioPath;
    private String outputVideoPath;
    private MediaExtractor videoExtractor;
    private MediaExtractor audioExtractor;
    private MediaTrackInfo srcVideoTrackInfo;
    private MediaTrackInfo bgmAudioTrackInfo;
    private MediaMuxer mediaMuxer;
    private QueuedMuxer queueMediaMuxer;
    private CopyTranscoder videoCopyTranscoder;
    private CopyTranscoder audioCopyTranscoder;
    private BGMStateListener bgmStateListener;
    private Handler mixerHandler;
    private Handler mainThreadHandler;
    private HandlerThread handlerThread;
    private boolean started = false;
    /**
     * Source duration in microseconds, or a non-positive value when unknown, which turns off
     * per-frame progress.
     */
    private long videoDuration = 0L;
    private float transcodeProgress = 0.0f;
    /**
     * Timestamps of the last sample each transcoder wrote, in microseconds, compared by the audio
     * catch-up loop.
     */
    private long videoPTS = 0;
    private long audioPTS = 0;
    /**
     * Set by cancel on any thread and read on the mixer thread and in the final main-thread
     * callback; the atomic makes the write visible across threads.
     */
    private AtomicBoolean foceStop = new AtomicBoolean();
    private int loopCount = 0;
    /**
     * Recorded by cleanup so that advanceFrame reports an error instead of completion when
     * stopping the muxer threw.
     */
    private boolean muxerStopFailed = false;

    public void setDataSource(String srcVideoPath, String bgmAudioPath, String outputVideoPath) {
        this.srcVideoPath = srcVideoPath;
        this.bgmAudioPath = bgmAudioPath;
        this.outputVideoPath = outputVideoPath;
    }

    /**
     * Empty paths report onMixError at once on the calling thread and create no thread; the cancel
     * flag is cleared first so an earlier cancel does not carry over.
     */
    public void start() {
        foceStop.set(false);
        if(TextUtils.isEmpty(srcVideoPath) || TextUtils.isEmpty(bgmAudioPath) || TextUtils.isEmpty(outputVideoPath)) {
            if(bgmStateListener != null) {
                // error invalid params
                bgmStateListener.onMixError();
            }
        } else {
            initHandlerThread();
        }
    }

    public void cancel() {
        foceStop.set(true);
    }

    public void setBgmStateListener(BGMStateListener bgmStateListener) {
        this.bgmStateListener = bgmStateListener;
    }

    private void initHandlerThread() {
        // The thread name is made distinct per output path through the path's hash.
        handlerThread = new HandlerThread(TAG + "_" + String.valueOf(outputVideoPath.hashCode()));
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // All mixing work runs on this looper: one init message, then one advance message at a
        // time, each queued by the previous step.
        mixerHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MIX_MSG_INIT:
                        initMixer();
                        break;
                    case MIX_MSG_ADVANCE_FRAME:
                        advanceFrame();
                        break;
                }
            }
        };
        mainThreadHandler = new Handler(Looper.getMainLooper());// main thread handler
        // Starts the pipeline asynchronously, so start returns before any file is opened.
        mixerHandler.sendEmptyMessage(MIX_MSG_INIT);
    }

    private void initMixer() {
        Logger.d(TAG, "bgmmixer trace -- > initMixer : enter !!!");
        initExtractors();
        initMuxer();
        // Both helpers null their result on IOException, so such a failure ends here with cleanup
        // and an error callback instead of building transcoders.
        if (srcVideoTrackInfo == null || bgmAudioTrackInfo == null || queueMediaMuxer == null) {
            failMix();
            return;
        }
        initTrackTranscoders();
        mixerHandler.sendEmptyMessage(MIX_MSG_ADVANCE_FRAME);
    }

    private void initExtractors() {
        try {
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(srcVideoPath);
            srcVideoTrackInfo = MediaTrackInfo.getFirstVideoTrack(videoExtractor);
            videoExtractor.selectTrack(srcVideoTrackInfo.videoTrackIndex);

            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(bgmAudioPath);
            bgmAudioTrackInfo = MediaTrackInfo.getFirstAudioTrack(audioExtractor);
            audioExtractor.selectTrack(bgmAudioTrackInfo.audioTrackIndex);
        } catch (IOException e) {
            e.printStackTrace();
            // Both infos are cleared so initMixer aborts even when the video side had already been
            // set up.
            srcVideoTrackInfo = null;
            bgmAudioTrackInfo = null;
        }
    }

    private void initMuxer() {
        try {
            mediaMuxer = new MediaMuxer(outputVideoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            queueMediaMuxer = new QueuedMuxer(mediaMuxer);
            queueMediaMuxer.setMuxerMode(QueuedMuxer.MuxerMode.VIDEO_AND_AUDIO);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(srcVideoPath);
            String rotationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            try {
                int rotation = Integer.parseInt(rotationString);
                // The rotation from the source metadata is handed to the muxer before it is
                // started so the output keeps that orientation; a missing or non-numeric value is
                // skipped.
                mediaMuxer.setOrientationHint(rotation);
            } catch (NumberFormatException ignored) {
            }
            try {
                String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // metadata duration is in milliseconds, PTS values are in microseconds
                videoDuration = Long.parseLong(durationString) * 1000;
            } catch (NumberFormatException e) {
                // A missing duration makes parseLong throw NumberFormatException, and -1 then
                // marks the duration as unknown.
                videoDuration = -1;
            }
            retriever.release();
            // With no usable duration, progress is reported once as zero here, on the mixer
            // thread, and not again until completion.
            if (videoDuration <= 0) {
                transcodeProgress = 0;
                if (bgmStateListener != null) {
                    bgmStateListener.onMixProgressChanged(0.0f);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            queueMediaMuxer = null;
        }
    }

    private void initTrackTranscoders() {
        videoCopyTranscoder = new CopyTranscoder(videoExtractor, srcVideoTrackInfo.videoTrackIndex, queueMediaMuxer, QueuedMuxer.SampleType.VIDEO);
        // Each transcoder pulls from its own extractor and writes to the same queued muxer, tagged
        // as video or audio.
        videoCopyTranscoder.setup();
        audioCopyTranscoder = new CopyTranscoder(audioExtractor, bgmAudioTrackInfo.audioTrackIndex, queueMediaMuxer, QueuedMuxer.SampleType.AUDIO);
        audioCopyTranscoder.setup();
    }

    private void advanceFrame() {
        Logger.d(TAG, "bgmmixer trace -- > advanceFrame : loopCount = " + loopCount + ", video finished : " + videoCopyTranscoder.isFinished() + ", audio finished : " + audioCopyTranscoder.isFinished());

        // Video moves at most one step per message, and its written timestamp is taken only when
        // the step reports true.
        if(!videoCopyTranscoder.isFinished()) {
            if (videoCopyTranscoder.stepPipeline(foceStop.get())) {
                videoPTS = videoCopyTranscoder.getWrittenPresentationTimeUs();
            }
        }

        // let the audio track catch up with the video track
        while(!audioCopyTranscoder.isFinished() && videoPTS > audioPTS) {
            // Audio is stepped until its last written timestamp reaches the video's or its source
            // runs out; with video at 66,000 µs and audio at 46,000 µs, audio keeps stepping until
            // it writes a sample at 66,000 µs or later.
            if (audioCopyTranscoder.stepPipeline(foceStop.get())) {
                audioPTS = audioCopyTranscoder.getWrittenPresentationTimeUs();
            }
            if (audioCopyTranscoder.isFinished()) {
                break;
            }
        }

        Logger.d(TAG, "bgmmixer trace -- > advanceFrame : videoPTS =  " + videoPTS + ", audioPTS = " + audioPTS + ", videoDuration = " + videoDuration);

        if(bgmStateListener != null && videoDuration > 0) {
            mainThreadHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The field is read when the runnable runs, so it may hold a later timestamp
                    // than at posting; 2,000,000 µs of a 4,000,000 µs video gives 0.5.
                    float progress = videoPTS * 1.0f / videoDuration;
                    bgmStateListener.onMixProgressChanged(progress);
                }
            });
        }

        ++loopCount;

        // Completion depends only on the video track, and any audio not yet copied at that point
        // is dropped.
        if(videoCopyTranscoder.isFinished()) {
            cleanup();
            // Copied into a final local so the posted callback sees the result of this cleanup.
            final boolean outputFinalized = !muxerStopFailed;
            if (bgmStateListener != null) {
                mainThreadHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // A cancel takes precedence over a stop failure, and completion reports a
                        // final progress of 1.0 before passing the output path.
                        if(foceStop.get()) {
                            bgmStateListener.onMixCanceled();
                        } else if (!outputFinalized) {
                            bgmStateListener.onMixError();
                        } else {
                            bgmStateListener.onMixProgressChanged(1.0f);
                            bgmStateListener.onMixCompleted(outputVideoPath);
                        }
                    }
                });
            }
            // Quitting ends the looper, so no further advance message is processed.
            handlerThread.quit();
        } else {
            mixerHandler.sendEmptyMessage(MIX_MSG_ADVANCE_FRAME);
        }
    }

    private void cleanup() {
        // Reset on every call so that only this call's muxer stop decides the flag; extractor
        // release errors are ignored.
        muxerStopFailed = false;
        try {
            if (videoExtractor != null) {
                videoExtractor.release();
                videoExtractor = null;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (audioExtractor != null) {
                audioExtractor.release();
                audioExtractor = null;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (mediaMuxer != null) {
                try {
                    // Stopping finalizes the file, release still runs if stop throws, and the
                    // outer catch then marks the output as failed.
                    mediaMuxer.stop();
                } finally {
                    mediaMuxer.release();
                    mediaMuxer = null;
                }
            }
        } catch (Throwable e) {
            muxerStopFailed = true;
        }
    }

    /**
     * Called only from initMixer on a setup failure; it releases whatever was opened, reports an
     * error on the main thread and ends the mixer thread.
     */
    private void failMix() {
        cleanup();
        if (bgmStateListener != null) {
            mainThreadHandler.post(new Runnable() {

                @Override
                public void run() {
                    bgmStateListener.onMixError();
                }
            });
        }
        handlerThread.quit();
    }
}
