/*
 * Holds the settings for one transcode job: source and output paths, the trim range, crop texture
 * coordinates, input and output orientation hints, mute, and the target video and audio encoding
 * parameters. Callers fill it through the setters, then the transcoder reads it back through the
 * getters; VideoTranscoder also hands it to OutputSurface. createOutputVideoFormat turns the video
 * fields into an H.264 MediaFormat that takes Surface input. defaultOutput is a separate helper
 * that builds an output path either beside the input file or under the public Movies directory.
 */
package com.linecorp.zeus.videoeditor.transcode;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class TranscodeSession {

    /**
     * Resolved against the public Movies directory; %d receives the current time in milliseconds,
     * so each call yields a new name.
     */
    protected static final String RECORD_FILE_NAME_TEMLATE = "Zeus/Zeus_transcode_%d.mp4";
    private static final String TAG = TranscodeSession.class.getSimpleName();

    public static final int VIDEO_WIDTH_480P = 640;
    public static final int VIDEO_HEIGHT_480P = 480;

    public static final int VIDEO_WIDTH_720P = 1280;
    public static final int VIDEO_HEIGHT_720P = 720;

    public static final int VIDEO_WIDTH_1080P = 1920;
    public static final int VIDEO_HEIGHT_1080P = 1080;

    public static final int VIDEO_WIDTH_2K = 2560;
    public static final int VIDEO_HEIGHT_2K = 1440;

    public static final int VIDEO_WIDTH_4K = 3840;
    public static final int VIDEO_HEIGHT_4K = 2160;

    public static final int VIDEO_WIDTH_480X480 = 480;
    public static final int VIDEO_HEIGHT_480X480 = 480;

    public static final int VIDEO_WIDTH_720X720 = 720;
    public static final int VIDEO_HEIGHT_720X720 = 720;

    /**
     * 2,000,000 bits per second.
     */
    public static final int VIDEO_BITRATE_DEFAULT = 2000 * 1000;

    public static final int AUDIO_CHANNEL_COUNT_DEFAULT = 1;
    public static final int AUDIO_CHANNEL_COUNT_ONE = 1;
    public static final int AUDIO_CHANNEL_COUNT_TWO = 2;
    public static final int AUDIO_SAMPLE_RATE_DEFAULT = 44100;
    public static final int AUDIO_BITRATE_DEFAULT = 96000;

    /**
     * Set only through setCropTextureCoordinates, which also turns useCrop on.
     */
    protected float[] cropTextureCoordinates;
    protected int startTimeMS    = 0;
    protected int endTimeMS      = 0;
    /**
     * Raised by setTrimRange, but isNeedTrim reports it only when the end time is after the start
     * time.
     */
    protected boolean needTrim     = false;
    protected String srcMediaFilePath;
    protected String outputMediaFilePath;
    protected boolean useCrop;

    protected int outputOrientationHint = 0;

    protected int inputVideoWidth = 0;
    protected int inputVideoHeiht = 0;
    protected int inputVideoOrientationHint = 0;

    protected boolean isMute = false;

    /**
     * Output size defaults to 1280x720 until setOutputVideoSize is called.
     */
    protected int videoWidth = VIDEO_WIDTH_720P;
    protected int videoHeight = VIDEO_HEIGHT_720P;
    protected int videoBitRate = VIDEO_BITRATE_DEFAULT;

    protected int audioChannelCount = AUDIO_CHANNEL_COUNT_DEFAULT;
    protected int audioSampleRate = AUDIO_SAMPLE_RATE_DEFAULT;
    protected int audioBitrate = AUDIO_BITRATE_DEFAULT;

    /**
     * The constructor only stores the paths; it neither checks them nor touches the file system.
     */
    public TranscodeSession(String input, String output, boolean useCrop) {
        srcMediaFilePath = input;
        outputMediaFilePath = output;
        this.useCrop = useCrop;
    }

    public TranscodeSession(String srcMediaFilePath, String outputMediaFilePath) {
        this(srcMediaFilePath, outputMediaFilePath, false);
    }

    /**
     * Builds a timestamped .mp4 path. An empty or null input gives a file in a Zeus folder under
     * public Movies. Otherwise the file sits next to the input, e.g. "/x/clip.v1.mp4" becomes
     * "/x/clip_zeus_transcode_<millis>.mp4".
     */
    public static String defaultOutput(String inputPath) {
        String defaultOutPath;
        if (TextUtils.isEmpty(inputPath)) {
            File defaultOutput = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    String.format(RECORD_FILE_NAME_TEMLATE, System.currentTimeMillis()));
            // The Zeus subfolder is created when missing; mkdirs reports failure by its return
            // value, which is ignored here.
            File outputDir = new File(defaultOutput.getParent());
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            defaultOutPath = defaultOutput.getAbsolutePath();
        } else {
            File input = new File(inputPath);
            File outputDir = new File(input.getParent());
            String inputName = input.getName();
            // Cuts at the first dot, not the last, so "clip.v1" gives "clip"; index > 0 keeps a
            // name that starts with a dot whole.
            int index = inputName.indexOf(".");
            String inputNameExcludeExtension = inputName;
            if (index > 0) {
                inputNameExcludeExtension = inputName.substring(0, index);
            }
            inputName = inputNameExcludeExtension + "_zeus_transcode_" + System.currentTimeMillis() + ".mp4";
            defaultOutPath = new File(outputDir, inputName).getAbsolutePath();
        }
        return defaultOutPath;
    }

	public void setOutputVideoSize(int outputWidth, int outputHeight) {
        this.videoWidth = outputWidth;
        this.videoHeight = outputHeight;
    }

    public void setVideoBitRate(int bitrate) {
        this.videoBitRate = bitrate;
    }
    
    public void setAudioBitrate(int bitrate) {
        this.audioBitrate = bitrate;
    }

    public String getSrcPath() {
        return srcMediaFilePath;
    }

    public String getOutputPath() {
        return outputMediaFilePath;
    }

    /**
     * Both values are in milliseconds and are not checked; needTrim is raised even when end is not
     * after start.
     */
    public void setTrimRange(int startTimeMS, int endTimeMS) {
        this.startTimeMS = startTimeMS;
        this.endTimeMS = endTimeMS;
        needTrim = true;
    }

    public int getStartTimeMS() {
        return startTimeMS;
    }

    public int getEndTimeMS() {
        return endTimeMS;
    }

    public boolean isNeedTrim() {
        // With setTrimRange(3000, 3000) this returns false, since the range is empty.
        return endTimeMS > startTimeMS ? needTrim : false;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoBitrate() {
        return videoBitRate;
    }

    public int getNumAudioChannels() {
        return audioChannelCount;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioSamplerate() {
        return audioSampleRate;
    }

    /**
     * Keeps the caller's array reference and turns cropping on as well.
     */
    public void setCropTextureCoordinates(float[] cropTextureCoordinates) {
        this.cropTextureCoordinates = cropTextureCoordinates;
        this.useCrop = true;
    }
    
    public float[] getCropTextureCoordinates() {
        return cropTextureCoordinates;
    }
    
    public boolean useCrop() {
    	return useCrop;
    }

    /**
     * Uses H.264 at the session size and bitrate, 30 fps and a key frame every 2 seconds.
     * COLOR_FormatSurface means the encoder takes frames from an input Surface, which
     * VideoTranscoder.setup creates.
     */
    public MediaFormat createOutputVideoFormat() {
        MediaFormat videoOutputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                videoWidth, videoHeight);

        videoOutputFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitRate);
        videoOutputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        videoOutputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        videoOutputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        return videoOutputFormat;
    }

    /**
     * Returns null by default.
     */
    public MediaFormat createOutputAudioFormat() {
        return null;
    }

    public int getInputVideoHeiht() {
        return inputVideoHeiht;
    }

    public void setInputVideoHeiht(int inputVideoHeiht) {
        this.inputVideoHeiht = inputVideoHeiht;
    }

    public int getInputVideoOrientationHint() {
        return inputVideoOrientationHint;
    }

    public void setInputVideoOrientationHint(int inputVideoOrientationHint) {
        this.inputVideoOrientationHint = inputVideoOrientationHint;
    }

    public int getInputVideoWidth() {
        return inputVideoWidth;
    }

    public void setInputVideoWidth(int inputVideoWidth) {
        this.inputVideoWidth = inputVideoWidth;
    }

    public int getOutputOrientationHint() {
        return outputOrientationHint;
    }

    public void setOutputOrientationHint(int outputOrientationHint) {
        this.outputOrientationHint = outputOrientationHint;
    }

    public void setMute(boolean mute) {
        this.isMute = mute;
    }

    public boolean isMute() {
        return isMute;
    }
}
