/*
 * Copies one extractor track's encoded samples straight to the QueuedMuxer without decoding, so
 * the output keeps the source format. Each stepPipeline call handles at most one sample, and only
 * when the shared extractor's current sample belongs to this track, which lets a caller alternate
 * between tracks. Trimming shifts timestamps by the start so the output begins near zero, and
 * stops once samples pass the end. End of stream is signalled by writing an empty buffer flagged
 * END_OF_STREAM.
 */
package com.linecorp.zeus.videoeditor.transcode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.linecorp.zeus.videoeditor.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CopyTranscoder implements TrackTranscoder {

    private static final String TAG = CopyTranscoder.class.getSimpleName();

    private final MediaExtractor mediaExtractor;

    private final int selectedTrackIndex;

    private final QueuedMuxer queueMuxer;

    private final QueuedMuxer.SampleType sampleType;

    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private ByteBuffer byteBuffer;

    private int bufferSize;

    private MediaFormat actualOutputFormat;

    private long writtenPresentationTimeUs;

    private boolean isEOS;

    private boolean needTrim = false;

    private long startTime = 0;

    private long endTime = 0;

    private long orgSampleTime = 0;

    public CopyTranscoder(MediaExtractor mediaExtractor, int selectedTrackIndex,
                             QueuedMuxer queueMuxer, QueuedMuxer.SampleType sampleType) {
        this.mediaExtractor = mediaExtractor;
        this.selectedTrackIndex = selectedTrackIndex;
        this.queueMuxer = queueMuxer;
        this.sampleType = sampleType;

        // The source track format is reused as the output format and registered with the muxer at
        // construction, before setup is called.
        actualOutputFormat = mediaExtractor.getTrackFormat(selectedTrackIndex);
        queueMuxer.setOutputFormat(sampleType, actualOutputFormat);

        //Assume that no changes in input size anymore
        bufferSize = actualOutputFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        // One direct buffer sized by KEY_MAX_INPUT_SIZE is reused for every sample and cleared
        // before each read.
        byteBuffer = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder());
    }

    @Override
    public void setup() {
        //Nothing to set up for a plain copy
    }

    @Override
    public MediaFormat getDeterminedFormat() {
        return actualOutputFormat;
    }

    @Override
    public boolean stepPipeline(boolean forceStop) {
        // Once end of stream is written, every later call is idle and returns false.
        if (isEOS) {
            return false;
        }

        boolean stepped = false;
        int trackIndex = mediaExtractor.getSampleTrackIndex();

        // A negative index means the extractor has no samples left, so end of stream is written;
        // false is returned because no sample was copied.
        if (trackIndex < 0) {
            byteBuffer.clear();
            bufferInfo.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            queueMuxer.writeSampleData(sampleType, byteBuffer, bufferInfo);
            isEOS = true;
            return false;
        } else if (trackIndex != selectedTrackIndex) {
            return false;
        } else if (forceStop) {
            Logger.d(TAG, "ANDTranscoder trace -- > stepPipeline: forceStop !!!");
            byteBuffer.clear();
            bufferInfo.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            queueMuxer.writeSampleData(sampleType, byteBuffer, bufferInfo);
            isEOS = true;

            mediaExtractor.advance();
            return true;
        } else {
            // Samples past the trim end are skipped without being written; isFinished then reports
            // true.
            if (needTrim) {
                orgSampleTime = mediaExtractor.getSampleTime();
                if (orgSampleTime > endTime) {
                    mediaExtractor.advance();
                    return true;
                }
            }

            byteBuffer.clear();
            int sampleSize = mediaExtractor.readSampleData(byteBuffer, 0);
            boolean isKeyFrame = (mediaExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
            orgSampleTime = mediaExtractor.getSampleTime();

            Logger.d(TAG, "PresentationTS trace -- > stepPipeline : sample time = " + mediaExtractor.getSampleTime() + ", [" + startTime +", " + endTime + "]");
            // Timestamps are shifted by the trim start. With start 1,500,000 µs, a sample at
            // 1,400,000 (before the start, reached by the sync seek) is dropped, and one at
            // 1,533,000 is written at 33,000.
            if (mediaExtractor.getSampleTime() - startTime >= 0) {
                bufferInfo.set(0, sampleSize, mediaExtractor.getSampleTime() - startTime, isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                queueMuxer.writeSampleData(sampleType, byteBuffer, bufferInfo);
                writtenPresentationTimeUs = bufferInfo.presentationTimeUs;
            }

            mediaExtractor.advance();
            stepped = true;
        }

        Logger.d(TAG, "transcoder trace -- > CopyTranscoder.stepPipeline: stepped = " + stepped);
        return stepped;
    }

    @Override
    public long getWrittenPresentationTimeUs() {
        return writtenPresentationTimeUs;
    }

    @Override
    public boolean isFinished() {
        if (isEOS) {
            return true;
        } else {
            // With trimming, the track counts as finished as soon as a sample beyond endTime is
            // seen, even before end of stream is written; endTime > 0 keeps an unset range from
            // triggering this.
            if (needTrim && endTime > 0 && orgSampleTime > endTime) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void setTrimRangeMS(int startMS, int endMS) {
        // The long multiply keeps microsecond values from overflowing int; for example, 3,000,000
        // ms × 1000 exceeds the int range.
        this.startTime = startMS * 1000L;
        this.endTime = endMS * 1000L;
        needTrim = true;
    }

    @Override
    public void release() {
        //Do nothing
    }
}
