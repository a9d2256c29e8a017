/*
 * Copies the first audio track of a media file into a new MPEG-4 file, one compressed sample at a
 * time with no decoding, then asks the system to open the result. extractBGM does all of this on
 * the calling thread. initExtractor opens the source and sizes a shared direct buffer. initMuxer
 * builds the output from that track's format, so the extractor must be set up first. advanceFrame
 * then repeats until it sets isEOS, and cleanup releases both objects.
 */
package com.linecorp.zeus.videoeditor.bgm;

import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Handler;

import com.linecorp.zeus.videoeditor.Logger;
import com.linecorp.zeus.videoeditor.transcode.MediaTrackInfo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BGMExtractor {

    private static final String TAG = "BGMExtractor";
    private String orgPath;
    private String bgmPath;
    private MediaExtractor mediaExtractor;
    private MediaTrackInfo bgmAudioTrackInfo;
    private MediaMuxer mediaMuxer;
    /**
     * Index the muxer returned for the copied track, which is not the same as the extractor's
     * track index held in bgmAudioTrackInfo.
     */
    private int audioTrackIndex = -1;
    private int bufferSize;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private ByteBuffer byteBuffer;
    private boolean isEOS = false;
    private Handler handler;
    private Context context;

    public BGMExtractor(String orgPath, String bgmPath, Handler handler, Context context) {
        this.orgPath = orgPath;
        this.bgmPath = bgmPath;
        this.handler = handler;
        this.context = context;
    }

    public void extractBGM() {
        try {
            initExtractor();
            initMuxer();
            // Each call copies one sample, and the loop ends once advanceFrame reaches the end of
            // the source and sets isEOS.
            while (!isEOS) {
                advanceFrame();
            }
        } finally {
            cleanup();
        }
        // Reached only when copying and cleanup threw nothing; the viewer intent is posted to the
        // handler's thread and points at the finished output file.
        if (handler != null && context != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(bgmPath)), "video/mp4"));
                }
            });
        }
    }

    private void initExtractor() {
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(orgPath);
            bgmAudioTrackInfo = MediaTrackInfo.getFirstAudioTrack(mediaExtractor);
            mediaExtractor.selectTrack(bgmAudioTrackInfo.audioTrackIndex);
            // The track's maximum sample size sizes the single direct buffer that every sample
            // reuses, so any sample of this track fits.
            bufferSize = bgmAudioTrackInfo.audioTrackFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            byteBuffer = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void initMuxer() {
        try {
            mediaMuxer = new MediaMuxer(bgmPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            audioTrackIndex = mediaMuxer.addTrack(bgmAudioTrackInfo.audioTrackFormat);
            mediaMuxer.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void advanceFrame() {
        if (isEOS) {
            return;
        }

        // A negative track index means the extractor has no samples left, so an empty sample
        // carrying the end-of-stream flag is written and isEOS stops the loop.
        if (mediaExtractor.getSampleTrackIndex() < 0) {// EOS
            byteBuffer.clear();
            bufferInfo.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            mediaMuxer.writeSampleData(audioTrackIndex, byteBuffer, bufferInfo);
            isEOS = true;
            return;
        }

        byteBuffer.clear();
        int sampleSize = mediaExtractor.readSampleData(byteBuffer, 0);
        boolean isKeyFrame = (mediaExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
        // Offset 0 matches readSampleData writing from the start of the buffer, and a sync sample
        // from the extractor is marked as a key frame for the muxer.
        bufferInfo.set(0, sampleSize, mediaExtractor.getSampleTime(),
                isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        mediaMuxer.writeSampleData(audioTrackIndex, byteBuffer, bufferInfo);
        // Advancing only after the write means the next call reads the following sample.
        mediaExtractor.advance();

        Logger.d(TAG, "transcoder trace -- > CopyTranscoder.stepPipeline: stepped = true");
    }

    private void cleanup() {
        try {
            if(mediaExtractor != null) {
                mediaExtractor.release();
                mediaExtractor = null;
            }
        } catch(Throwable ignore) {}
        // Extractor release errors are swallowed, but a muxer stop failure still propagates after
        // release runs in the finally block.
        if(mediaMuxer != null) {
            Logger.d(TAG, "audiomixer trace -- > cleanup : stop muxer !!!");
            try {
                mediaMuxer.stop();
            } finally {
                mediaMuxer.release();
                mediaMuxer = null;
            }
        }
    }
}
