/*
 * Drives the mix as a message loop: setDataSource stores three paths, start checks them and
 * launches a HandlerThread, MIX_MSG_INIT opens both AudioFrameGrabbers, the AAC encoder and the
 * MediaMuxer, and MIX_MSG_ADVANCE_FRAME reposts itself until the encoder signals end of stream.
 * The muxer gets its track and starts only when the encoder first reports its output format.
 * Codec, muxer and grabber calls all happen on the mixer thread; most listener callbacks are
 * posted to the main looper, which also reads audioPTS and videoDuration to compute progress.
 * After cleanup releases everything the thread quits.
 */
package com.linecorp.zeus.videoeditor.bgm;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.linecorp.zeus.videoeditor.Logger;
import com.linecorp.zeus.videoeditor.framegrabber.AudioFrame;
import com.linecorp.zeus.videoeditor.framegrabber.AudioFrameGrabber;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Mixes the first channel of two 16-bit PCM sources into the first source's frames and encodes the
 * result as AAC with the first source's rate and channels into an MP4 audio track. All work runs on
 * a private HandlerThread, one step per message.
 */
public class AudioMixer {

    private static final String TAG = AudioMixer.class.getSimpleName();

    private Handler mainThreadHandler;
    private HandlerThread handlerThread;

    private Handler mixerHandler;
    private String firstAudioPath, secondAudioPath, outputVideoPath;
    private AudioMixStateListener audioMixStateListener;
    private AudioFrameGrabber firstAudioGrabber;
    private AudioFrameGrabber secondAudioGrabber;
    private MediaMuxer mediaMuxer;
    /**
     * Set once the muxer is started; cleanup calls stop only when it is true, since stopping an
     * unstarted MediaMuxer throws.
     */
    private boolean started = false;
    /**
     * -1 until setOutputFormat adds the track on the encoder's first output-format change.
     */
    private int audioTrackIndex = -1;
    private MediaCodec encoder;
    private MediaFormat srcAudioFormat;
    private MediaFormat outputAudioFormat;
    /**
     * Duration of the first source in microseconds, to match codec timestamps; -1 when the
     * metadata cannot be parsed, which makes progress read 0.
     */
    private long videoDuration = 0;
    /**
     * Timestamp of the last encoded sample written to the muxer, used as the progress numerator.
     */
    private long audioPTS = 0;
    private long srcPTS = 0;
    /**
     * Atomic because cancel runs on the caller's thread while the flag is read in a runnable on
     * the main thread.
     */
    private AtomicBoolean foceStop = new AtomicBoolean();
    private boolean isSrcEOS = false;
    private boolean isEncoderEOS = false;

    private static final int MIX_MSG_INIT = 1;
    private static final int MIX_MSG_ADVANCE_FRAME = 2;

    private static final int AUDIO_BITRATE_DEFAULT = 96000;
    /**
     * Given to the encoder as KEY_MAX_INPUT_SIZE; each mixed frame is put into one input buffer
     * whole, so a frame larger than that buffer's capacity makes put throw.
     */
    public static final int AUDIO_MAX_INPUT_SIZE = 16384;
    private static final String AUDIO_MIME_AAC = "audio/mp4a-latm";

    /**
     * Only stores the paths; nothing is opened until the mixer thread runs MIX_MSG_INIT, and start
     * rejects any empty one.
     */
    public void setDataSource(String firstAudioPath, String secondAudioPath, String outputVideoPath) {
        this.firstAudioPath = firstAudioPath;
        this.secondAudioPath = secondAudioPath;
        this.outputVideoPath = outputVideoPath;

    }

    /**
     * Clears any earlier cancel request; if any path is null or empty, onMixError fires
     * synchronously on the calling thread and no thread is created.
     */
    public void start() {
        foceStop.set(false);
        if (TextUtils.isEmpty(firstAudioPath) || TextUtils.isEmpty(secondAudioPath)
                || TextUtils.isEmpty(outputVideoPath)) {
            if (audioMixStateListener != null) {
                audioMixStateListener.onMixError();
            }
            return;
        }
        initHandlerThread();
    }

    /**
     * Only sets the flag read when the final callback is chosen: once the encoder reaches end of
     * stream, a set flag yields onMixCanceled in place of the final progress and onMixCompleted.
     */
    public void cancel() {
        foceStop.set(true);
    }

    public void setAudioMixStateListener(AudioMixStateListener audioMixStateListener) {
        this.audioMixStateListener = audioMixStateListener;
    }

    private void initHandlerThread() {
        // The output path's hash in the name tells apart the threads of mixers writing different
        // files.
        handlerThread = new HandlerThread(TAG + "_" + String.valueOf(outputVideoPath.hashCode()));
        handlerThread.start();
        Looper handlerLooper = handlerThread.getLooper();
        // One Looper serialises all steps, so initMixer finishes before the first advanceFrame and
        // no two steps overlap.
        mixerHandler = new Handler(handlerLooper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MIX_MSG_INIT: {
                    initMixer();
                }
                    break;
                case MIX_MSG_ADVANCE_FRAME: {
                    advanceFrame();
                }
                    break;
                }
            }
        };
        // Listener callbacks are posted here so they run on the main thread.
        mainThreadHandler = new Handler(Looper.getMainLooper());
        mixerHandler.sendEmptyMessage(MIX_MSG_INIT);
    }

    private void initMixer() {
        Logger.d(TAG, "bgmmixer trace -- > initMixer : enter !!!");

        try {
            // Order matters: initEncoder reads the first grabber's channels and sample rate, so
            // the grabbers must be started first.
            initExtractors();
            initEncoder();
            initMuxer();
        } catch (Exception e) {
            Logger.e(TAG, "Init mixer failed!");
            cleanup();
            if (audioMixStateListener != null) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        audioMixStateListener.onMixError();
                    }
                });
            }
            handlerThread.quit();
            return;
        }
        mixerHandler.sendEmptyMessage(MIX_MSG_ADVANCE_FRAME);
    }

    private void initExtractors() {
        try {
            firstAudioGrabber = new AudioFrameGrabber();
            firstAudioGrabber.setDataSource(firstAudioPath);
            firstAudioGrabber.start();
            srcAudioFormat = firstAudioGrabber.getMediaFormat();

            secondAudioGrabber = new AudioFrameGrabber();
            secondAudioGrabber.setDataSource(secondAudioPath);
            secondAudioGrabber.start();
        } catch (Throwable e) {
            e.printStackTrace();
            // Wrapped in a RuntimeException so initMixer's catch of Exception also sees Errors and
            // checked exceptions from the grabbers.
            throw new RuntimeException(e);
        }
    }

    private void initEncoder() {
        int channels = firstAudioGrabber.getChannels();
        int samplerate = firstAudioGrabber.getSamplerate();
        // The mixed buffer keeps the first source's byte layout, so the encoder takes that
        // source's sample rate and channel count, encoded as AAC for the MP4 track.
        MediaFormat outputAudioFormat = MediaFormat.createAudioFormat(AUDIO_MIME_AAC, samplerate, channels);
        // Low-complexity AAC at 96 kbit/s.
        outputAudioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        outputAudioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, samplerate);
        outputAudioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channels);
        outputAudioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BITRATE_DEFAULT);
        outputAudioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, AUDIO_MAX_INPUT_SIZE);
        try {
            encoder = MediaCodec.createEncoderByType(AUDIO_MIME_AAC);
        } catch (IOException e) {
            Logger.e(TAG, "Create encoder failed!");
            throw new RuntimeException(e);
        }
        // No surface and no crypto; the encoder takes PCM through its input buffers.
        encoder.configure(outputAudioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
    }

    private void initMuxer() {
        try {
            // Created but not started: MediaMuxer needs its track added before start, and that
            // waits for the encoder's output format.
            mediaMuxer = new MediaMuxer(outputVideoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // A failure here is not caught locally and reaches initMixer's catch.
        mmr.setDataSource(firstAudioPath);

        try {
            String duration_str = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Metadata duration is in milliseconds; times 1000 gives microseconds, e.g. "5000"
            // becomes 5,000,000 to compare with presentationTimeUs.
            videoDuration = Long.parseLong(duration_str) * 1000;
        } catch (NumberFormatException e) {
            videoDuration = -1;
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Unlike the posted callbacks, this zero-progress report runs directly on the mixer
        // thread.
        if (videoDuration <= 0) {
            if (audioMixStateListener != null) {
                audioMixStateListener.onMixProgressChanged(0.0f);
            }
        }
    }

    /**
     * Called from drainEncoder on INFO_OUTPUT_FORMAT_CHANGED, which the codec reports before its
     * first encoded buffer, so the track index is valid before writeSampleData uses it.
     */
    private void setOutputFormat(MediaFormat audioMediaFormat) {
        this.outputAudioFormat = audioMediaFormat;
        audioTrackIndex = mediaMuxer.addTrack(audioMediaFormat);
        mediaMuxer.start();
        started = true;
    }

    /**
     * Each step drains encoded output, feeds one input frame, posts progress, then finishes or
     * queues the next step. It finishes once the encoder reaches EOS.
     */
    private void advanceFrame() {
        // Draining first hands output buffers back to the encoder before sendAudioFrameToEncoder
        // blocks waiting for a free input buffer.
        if (!isEncoderEOS) {
            drainEncoder();
        }
        if (!isSrcEOS) {
            sendAudioFrameToEncoder();
        }

        if (audioMixStateListener != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Read on the main thread when the runnable runs; e.g. audioPTS 2,500,000 over
                    // videoDuration 5,000,000 gives 0.5, and an unknown duration gives 0.
                    float percent = videoDuration > 0 ? audioPTS * 1.0f / videoDuration : 0.0f;
                    audioMixStateListener.onMixProgressChanged(percent);
                }
            });
        }

        if (isEncoderEOS) {
            // cleanup stops the muxer before completion is posted, so the output file is finalised
            // when onMixCompleted arrives.
            cleanup();
            if (audioMixStateListener != null) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (foceStop.get()) {
                            audioMixStateListener.onMixCanceled();
                        } else {
                            audioMixStateListener.onMixProgressChanged(1.0f);
                            audioMixStateListener.onMixCompleted(outputVideoPath);
                        }
                    }
                });
            }

            handlerThread.quit();
        } else {
            // Posting the next step instead of looping keeps each step a separate message on the
            // mixer Looper.
            mixerHandler.sendEmptyMessage(MIX_MSG_ADVANCE_FRAME);
        }
    }

    private void drainEncoder() {
        synchronized (mediaMuxer) {
            ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            while (true) {
                // Timeout 0 makes this non-blocking; the loop ends when no output is ready or at
                // end of stream.
                int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, 0);
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger.d(TAG, "audiomixer trace -- > drainEncoder : EOS 1 ");
                        isEncoderEOS = true;
                    }
                    break;
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    encoderOutputBuffers = encoder.getOutputBuffers();
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = encoder.getOutputFormat();
                    String mime = newFormat.getString("mime");
                    int samplerate = newFormat.getInteger("sample-rate");
                    int channels = newFormat.getInteger("channel-count");
                    Logger.d(TAG, "audiomixer trace -- > drainEncoder : mime = " + mime + ", samplerate = "
                            + samplerate + ", channels= " + channels);
                    // The first format change adds the track and starts the muxer.
                    setOutputFormat(newFormat);
                } else if (encoderStatus < 0) {
                    Logger.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                } else {
                    ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderStatus];
                    if (encoderOutputBuffer == null) {
                        throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                    }
                    // Codec-config data is not written as a sample; the muxer takes it from the
                    // format passed to addTrack.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        Logger.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                        encoder.releaseOutputBuffer(encoderStatus, false);
                    } else if (bufferInfo.size >= 0) {
                        // Position and limit trim the buffer to the valid bytes; audioPTS feeds
                        // the progress estimate.
                        encoderOutputBuffer.position(bufferInfo.offset);
                        encoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                        audioPTS = bufferInfo.presentationTimeUs;
                        Logger.d(TAG, "audiomixer trace -- > drainEncoder : audioTrackIndex = " + audioTrackIndex);
                        mediaMuxer.writeSampleData(audioTrackIndex, encoderOutputBuffer, bufferInfo);
                        encoder.releaseOutputBuffer(encoderStatus, false);
                    }
                    // End of stream is checked after the write because the final buffer can still
                    // carry data.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger.d(TAG, "audiomixer trace -- > drainEncoder : EOS 2 , bufferInfo.size = " + bufferInfo.size);
                        isEncoderEOS = true;
                        break;
                    }
                }
            }
        }
    }

    private void sendAudioFrameToEncoder() {
        ByteBuffer[] encoderInputBuffers = encoder.getInputBuffers();
        // A timeout of -1 blocks the mixer thread until an input buffer is free.
        int inputBufferIndex = encoder.dequeueInputBuffer(-1);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = encoderInputBuffers[inputBufferIndex];
            inputBuffer.clear();

            // One frame from each source per step, so both advance together regardless of their
            // frame sizes.
            AudioFrame frame1 = firstAudioGrabber.grab();
            AudioFrame frame2 = secondAudioGrabber.grab();

            srcPTS = frame1.presentationTS;

            int channels1 = firstAudioGrabber.getChannels();
            int channels2 = secondAudioGrabber.getChannels();

            byte[] byteArray1 = frame1.chunk;
            byte[] byteArray2 = frame2.chunk;

            // Whichever source ends first ends the mix: an empty buffer flagged END_OF_STREAM is
            // queued with the first frame's timestamp.
            if (frame1.isEndOfStream || frame2.isEndOfStream) {
                Log.d(TAG, "grabber trace -- > dumpAudioFrames : EOS !!!");
                isSrcEOS = true;
                encoder.queueInputBuffer(inputBufferIndex, 0, 0, srcPTS, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                Log.d(TAG, "grabber trace -- > dumpAudioFrames : frame.chunk.length = " + frame1.chunk.length);
                Log.d(TAG, "grabber trace -- > dumpAudioFrames : frame2.chunk.length = " + frame2.chunk.length);

                float value1, value2, mixValue;
                // The first source is doubled and the second scaled to a fifth, e.g. samples 1000
                // and 5000 give 2000 + 1000 = 3000.
                float weight1 = 2.0f;
                double weight2 = 0.2;

                // Mix the first 16-bit little-endian channel of each frame into byteArray1, clamped to the short range
                for (int i = 0, j = 0; i < byteArray1.length; i += 2 * channels1, j += 2 * channels2) {
                    // i and j step a whole frame of each source, so only the first channel is
                    // read; with two channels the second channel's bytes in byteArray1 stay as
                    // source one left them. The low byte is masked and the high byte sign-extended
                    // by the shift: bytes 0x18, 0xFC decode to -1024 | 24 = -1000.
                    value1 = ((byteArray1[i] & 0xFF) | (byteArray1[i + 1] << 8)) * weight1;
                    if (j < byteArray2.length) {
                        value2 = (byteArray2[j] & 0xFF) | (byteArray2[j + 1] << 8);
                        value2 = (float) (value2 * weight2);
                    } else {
                        // Past the end of the second frame its contribution is silence, so the
                        // output length follows the first frame.
                        value2 = 0;
                    }

                    mixValue = value1 + value2;

                    // For example 20000 doubled is 40000, written as bytes 0xFF, 0x7F, which is
                    // 32767.
                    if (mixValue >= 32767.0f) {
                        byteArray1[i] = -1;
                        byteArray1[i + 1] = 127;
                    } else if (mixValue <= -32768.0f) {
                        byteArray1[i] = 0;
                        byteArray1[i + 1] = -128;
                    } else {
                        // Adding 0.5 then truncating toward zero rounds positives to nearest, e.g.
                        // 1234.6 becomes 1235, while -3.7 becomes -3.
                        int s = (int) (mixValue + 0.5f);
                        byteArray1[i] = (byte) (s & 0xFF);
                        byteArray1[i + 1] = (byte) ((s >> 8) & 0xFF);
                    }

                }

                inputBuffer.put(byteArray1);
                // Timestamps come from the first source, so output timing follows it.
                encoder.queueInputBuffer(inputBufferIndex, 0, byteArray1.length, frame1.presentationTS, 0);
            }

        }
    }

    /**
     * Each release has its own try, so one failure does not skip the rest. A started muxer is
     * stopped before it is released.
     */
    private void cleanup() {
        // Fields are nulled after release so a later cleanup skips them.
        try {
            if (firstAudioGrabber != null) {
                firstAudioGrabber.release();
                firstAudioGrabber = null;
            }
        } catch (Throwable e) {
        }

        try {
            if (secondAudioGrabber != null) {
                secondAudioGrabber.release();
                secondAudioGrabber = null;
            }
        } catch (Throwable e) {
        }

        try {
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
        } catch (Throwable e) {
        }

        try {
            if (mediaMuxer != null) {
                Logger.d(TAG, "audiomixer trace -- > cleanup : stop muxer !!!");
                if (started) {
                    mediaMuxer.stop();
                }
                mediaMuxer.release();
                mediaMuxer = null;
            }
        } catch (Throwable e) {
        }
    }
}
