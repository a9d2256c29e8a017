/*
 * Runs a two-input transcode on its own thread: each source is decoded into its own external OES
 * texture, and each pair of frames goes to a TwoSamplerVideoEncoder built over a
 * MediaMuxerWrapper. startTranscode spawns the thread and blocks until run() signals it has begun,
 * while stopTranscode only sets a flag passed to the decoders. run() sets up in a fixed order,
 * loops advanceFrame until the encoder reports end of stream, then releases everything and reports
 * completion, cancellation or failure to the optional listener.
 */
package com.linecorp.zeus.videoeditor.transcode.multiSampler;

import android.media.MediaMetadataRetriever;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.linecorp.zeus.gles.GlUtil;
import com.linecorp.zeus.videoeditor.Logger;
import com.linecorp.zeus.videoeditor.VideoInfo;
import com.linecorp.zeus.videoeditor.transcode.TranscoderStateChangedListener;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

public class TwoSamplerTranscoder implements Runnable {

    /////////////////////////////////////////////////////////////////////////
    // constants
    /////////////////////////////////////////////////////////////////////////
    private static final String TAG = TwoSamplerTranscoder.class.getSimpleName();


    //转码状态监控器
    private TranscoderStateChangedListener transcoderStateChangedListener;

    //转码输入参数
    private TwoSamplerTranscodeSession transcodeSession;


    /////////////////////////////////////////////////////////////////////////
    // thread context
    /////////////////////////////////////////////////////////////////////////
    //转码线程的启动
    private final Object transcodeThreadStartingLock = new Object();
    /**
     * Guarded by transcodeThreadStartingLock; true from the start of run() until cleanup and
     * listener callbacks are done, so a start in between is ignored.
     */
    private boolean isTranscodeThreadRunning;
    /**
     * Handshake flag, reset before spawning the thread and set by run(), so the starter can wait
     * without missing an early notify.
     */
    private boolean isTranscodeThreadStarted;

    /////////////////////////////////////////////////////////////////////////
    // amd related definition
    /////////////////////////////////////////////////////////////////////////
    private AtomicBoolean foceStop = new AtomicBoolean(); //强制结束
    /**
     * Set from advanceFrame's return value, which is the encoder's end-of-stream state, not the
     * decoders'.
     */
    private boolean isAllTrackFinished = false; //所有的轨道结束标志

    /**
     * Main source duration in microseconds, or -1 when the metadata is missing or unparseable;
     * progress is reported only while it is positive.
     */
    private long meidaDuration = 0;                 //影片的总时长
    private int orientationHint = 0;                //影片的旋转角度
    private volatile double transcodeProgress;      //影片的转码进度
    /**
     * Counts advanceFrame calls so progress is reported every tenth call rather than on every
     * frame.
     */
    private long loopCount = 0;

    // transcoding pipeline related
    private VideoDecoder mainVideoDecoder;             //主视频解码器
    private VideoInfo mainVideoInfo;

    private VideoDecoder subVideoDecoder;
    private VideoInfo subVideoInfo;                 //副视频信息

    private TwoSamplerVideoEncoder videoEncoder;

    private MediaMuxerWrapper mediaMuxer;           //mp4混合器

    private int textures[] = new int[2];          //2路视频贴图的纹理

    /**
     * @param transcodeSession        : 转码任务描述
     * @param transcoderStateListener : 转码状态监控器
     */
    public TwoSamplerTranscoder(TwoSamplerTranscodeSession transcodeSession, TranscoderStateChangedListener transcoderStateListener) {
        this.transcodeSession = transcodeSession;
        this.transcoderStateChangedListener = transcoderStateListener;
    }

    /**
     * 启动转码线程
     */
    public void startTranscode() {
        Logger.d(TAG, "tread trace -- > startTranscode: thread = " + Thread.currentThread().getId());
        startTranscodingThread();
    }

    /**
     * The lock is held while waiting; wait() releases it so the new thread can enter run() and set
     * isTranscodeThreadStarted. Interrupts are swallowed, so the caller returns only once the
     * thread has started.
     */
    private void startTranscodingThread() {
        synchronized (transcodeThreadStartingLock) {
            // A run already in progress makes this a no-op instead of a second thread sharing the
            // same decoders and encoder.
            if (isTranscodeThreadRunning) {
                return;
            }
            // Cleared before each run starts, so only a stop requested afterwards cancels it.
            foceStop.set(false);
            isTranscodeThreadStarted = false;
            new Thread(this, TwoSamplerTranscoder.class.getSimpleName()).start();

            // Looping on the flag covers spurious wakeups, and if run() has already set it no wait
            // happens at all.
            while (!isTranscodeThreadStarted) {
                try {
                    transcodeThreadStartingLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * 停止转码
     */
    public void stopTranscode() {
        Logger.d(TAG, "ANDTranscoder trace -- > stopTranscode: enter !!!");
        foceStop.set(true);
    }


    @Override
    public void run() {
        Logger.d(TAG, "tread trace -- > run: thread = " + Thread.currentThread().getId());
        synchronized (transcodeThreadStartingLock) {
            isTranscodeThreadRunning = true;
            isTranscodeThreadStarted = true;
            transcodeThreadStartingLock.notify();
        }

        try {
            if (transcoderStateChangedListener != null) {
                transcoderStateChangedListener.onTranscodeStarted();
            }
            // Any exception from setup or the loop lands in the catch below, which cleans up and
            // reports failure instead of completion.
            setupTranscoder();
            doLoop();
            cleanup();

            if (transcoderStateChangedListener != null) {
                // Cancellation is judged only by the flag, so a stop requested after the loop
                // ended still reports cancelled.
                if (foceStop.get()) {
                    transcoderStateChangedListener.onTranscodeCancelled();
                } else {
                    transcoderStateChangedListener.onTranscodeComplete();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // cleanup() nulls each member it releases, so calling it again after a partial or
            // finished cleanup releases only what is left.
            cleanup();
            if (transcoderStateChangedListener != null) {
                transcoderStateChangedListener.onTranscodeFailed();
            }
        }

        // Clearing the running flag last lets a later startTranscode launch another thread once
        // the callbacks have returned.
        synchronized (transcodeThreadStartingLock) {
            isTranscodeThreadRunning = false;
            transcodeThreadStartingLock.notify();
        }
    }


    private void doLoop() {
        // Each pass composes at most one frame pair; the loop keeps running after signalEOS until
        // the encoder itself reports end of stream.
        while (!isAllTrackFinished) {
            isAllTrackFinished = advanceFrame();
        }
        Logger.d(TAG, "TST trace -- > doLoop : end !!! ");
    }

    /**
     * Release order is main decoder, sub decoder, muxer, encoder; a failure in one is printed and
     * does not stop the rest.
     */
    private void cleanup() {
        if (null != mainVideoDecoder) {
            try {
                mainVideoDecoder.release();
                mainVideoDecoder = null;
            } catch (Exception e) {
                e.printStackTrace();
                mainVideoDecoder = null;
            }
        }

        if (null != subVideoDecoder) {
            try {
                subVideoDecoder.release();
                subVideoDecoder = null;
            } catch (Exception e) {
                e.printStackTrace();
                subVideoDecoder = null;
            }
        }

        if (null != mediaMuxer) {
            try {
                mediaMuxer.release();
                mediaMuxer = null;
            } catch (Exception e) {
                e.printStackTrace();
                mediaMuxer = null;
            }
        }

        if (null != videoEncoder) {
            try {
                videoEncoder.release();
                videoEncoder = null;
            } catch (Exception e) {
                e.printStackTrace();
                videoEncoder = null;
            }
        }
    }

    /**
     * Order matters: checkDataSource fills the VideoInfo objects the encoder and decoders read,
     * the muxer must exist before the encoder that takes it, and the decoders bind to textures
     * generated in the thread's current GL context.
     */
    private void setupTranscoder() throws IOException {
        checkDataSource();
        initMuxer();
        initEncoder();
        initVideoDecoder();
    }

    private void checkDataSource() {
        Logger.d(TAG, "TST trace -- > checkDataSource : enter !!! ");
        // Rejects a null session, any empty path, or an output path equal to either input; the
        // main and sub inputs may still be the same file.
        if (null == transcodeSession
                || TextUtils.isEmpty(transcodeSession.getSrcPath())
                || TextUtils.isEmpty(transcodeSession.getOutputPath())
                || TextUtils.isEmpty(transcodeSession.getSubVideoPath())
                || transcodeSession.getSrcPath().equals(transcodeSession.getOutputPath())
                || transcodeSession.getSubVideoPath().equals(transcodeSession.getOutputPath())) {
            throw new IllegalArgumentException("bad input for transcoder !!! ");
        }

        mainVideoInfo = new VideoInfo();
        mainVideoInfo.load(transcodeSession.getSrcPath());
        mainVideoInfo.dump();

        subVideoInfo = new VideoInfo();
        subVideoInfo.load(transcodeSession.getSubVideoPath());
        subVideoInfo.dump();
    }

    /**
     * Each decoder targets its own texture id, so renderFrame receives the two latest frames as
     * separate textures.
     */
    private void initVideoDecoder() throws IOException {
        Logger.d(TAG, "TST trace -- > initVideoDecoder : enter !!! ");
        createExtTextureObject();
        Logger.d(TAG, "TST trace -- > initVideoDecoder :  textures = " + textures[0] + ", " + textures[1]);
        if (null != mainVideoDecoder) {
            mainVideoDecoder.release();
        }
        mainVideoDecoder = new VideoDecoder(transcodeSession.getSrcPath(), mainVideoInfo.getVideoWidth(), mainVideoInfo.getVideoHeight(), textures[0]);
        mainVideoDecoder.init();

        subVideoDecoder = new VideoDecoder(transcodeSession.getSubVideoPath(), subVideoInfo.getVideoWidth(), subVideoInfo.getVideoHeight(), textures[1]);
        subVideoDecoder.init();
    }

    private void initMuxer() {
        Logger.d(TAG, "TST trace -- > initMuxer : enter !!! ");
        mediaMuxer = new MediaMuxerWrapper(transcodeSession.getOutputPath(), 1);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(transcodeSession.getSrcPath());
        String orientationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            // A null or non-numeric rotation throws NumberFormatException, leaving orientationHint
            // at 0 and the muxer hint unset.
            orientationHint = Integer.parseInt(orientationStr);

            mediaMuxer.setOrientationHint(orientationHint);
        } catch (NumberFormatException e) {
        }
        try {
            // Metadata duration is in milliseconds; for example 5000 becomes 5,000,000 for
            // comparison with getWrittenPresentationTimeUs.
            meidaDuration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            //micro second
            meidaDuration *= 1000;
        } catch (NumberFormatException e) {
            meidaDuration = -1;
        }
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unknown or zero duration is reported once as progress -1.0; advanceFrame then sends
        // no further progress because meidaDuration is not positive.
        if (meidaDuration <= 0) {
            transcodeProgress = -1.0;
            if (transcoderStateChangedListener != null) {
                transcoderStateChangedListener.onProgressChanged(transcodeProgress);
            }
        }
    }

    private void initEncoder() {
        Logger.d(TAG, "TST trace -- > initEncoder : enter !!! ");
        if (null != videoEncoder) {
            try {
                videoEncoder.release();
                videoEncoder = null;
            } catch (Exception e) {
                e.printStackTrace();
                videoEncoder = null;
            }
        }
        videoEncoder = new TwoSamplerVideoEncoder(mediaMuxer, transcodeSession.createOutputVideoFormat(), mainVideoInfo, subVideoInfo);
        videoEncoder.init();
    }

    /**
     * 两路各解码一帧并交给编码器合成，任一路结束时通知编码器结束
     *
     * @return 编码器是否已结束
     */
    private boolean advanceFrame() {
        Logger.d(TAG, "TST trace -- > advanceFrame : enter !!! ");

        // Encoder output is drained at the start of every pass, including the passes that follow
        // signalEOS.
        videoEncoder.drainEncoder();

        boolean mainFrameAvailable = false;
        // Steps the main decoder until it yields a frame or reaches end of stream; the current
        // stop flag is passed to each step.
        while (!mainVideoDecoder.isDecoderEOS() && !mainFrameAvailable) {
            mainFrameAvailable = mainVideoDecoder.stepPipeline(foceStop.get());
        }

        boolean subFrameAvailable = false;
        while (!subVideoDecoder.isDecoderEOS() && !subFrameAvailable) {
            subFrameAvailable = subVideoDecoder.stepPipeline(foceStop.get());
        }

        // A frame is composited only when both inputs produced one, stamped with the main frame's
        // time; once either input ends the encoder is told to finish, so the output lasts as long
        // as the shorter input.
        if (mainFrameAvailable && subFrameAvailable) {
            videoEncoder.renderFrame(mainVideoDecoder.getTextureId(), mainVideoDecoder.getTransformMatrix(),
                    subVideoDecoder.getTextureId(), subVideoDecoder.getTransformMatrix(), mainVideoDecoder.getPresentationTimeUs());
        } else {
            videoEncoder.signalEOS();
        }
        loopCount++;
        // Every tenth pass with a known duration, for example 2,500,000 µs written of 5,000,000
        // gives 0.5; values are capped at 1.0, and 1.0 is forced once the encoder is at end of
        // stream.
        if (meidaDuration > 0 && (loopCount % 10) == 0) {
            double progress = videoEncoder.isEncoderEOS() ? 1.0 : Math.min(1.0, videoEncoder.getWrittenPresentationTimeUs() / (double) meidaDuration);
            transcodeProgress = progress;
            if (transcoderStateChangedListener != null) {
                transcoderStateChangedListener.onProgressChanged(progress);
            }
        }
        Logger.d(TAG, "TST trace -- > advanceFrame : loopCount = " + loopCount);
        return videoEncoder.isEncoderEOS();
    }


    private void createExtTextureObject() {
        // Needs a GL context current on this thread; both texture names are generated into
        // textures in one call.
        GLES20.glGenTextures(2, textures, 0);
        GlUtil.checkGlError("glGenTextures");

        int videoTextureID = textures[0];
        //主视频贴图
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTextureID);
        GlUtil.checkGlError("glBindTexture " + videoTextureID);
        // Each texture uses nearest minification, linear magnification and edge clamping, applied
        // to whichever texture is bound to the external target at that moment.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("glTexParameter");

        int subVideoTextureID = textures[1];
        //副视频贴图
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, subVideoTextureID);
        GlUtil.checkGlError("glBindTexture " + subVideoTextureID);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("glTexParameter");
    }
}
