/*
 * Picks an output size for a video transcode from the source's width and height metadata and
 * builds a session with fixed encoder settings. generateTranscodeSession reads the size, reduces
 * it through calculateVideoOutputSize, and hands the result to BlogVideoTranscodeSession.
 */
package com.linecorp.lineblog.util;

import android.media.MediaMetadataRetriever;
import android.util.Pair;

import com.linecorp.zeus.videoeditor.transcode.TranscodeSession;

import timber.log.Timber;

public class VideoUtil {
    /**
     * Marks a dimension whose metadata could not be read; calculateVideoOutputSize maps any such
     * pair to 640x480.
     */
    public static final int UNKNOWN_SIZE = -1;

    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 480;
    private static final int PRESET_WIDTH_4_TO_3 = 640;
    private static final int PRESET_HEIGHT_4_TO_3 = 480;

    private static final int PRESET_WIDTH_16_TO_9_LARGE = 854;
    private static final int PRESET_HEIGHT_16_TO_9_LARGE = 480;
    private static final int PRESET_WIDTH_16_TO_9_SMALL = 640;
    private static final int PRESET_HEIGHT_16_TO_9_SMALL = 360;

    public static TranscodeSession generateTranscodeSession(String srcPath, String destPath) {
        Pair<Integer, Integer> sizeInPixelsPair = getSizeInPixels(srcPath);
        sizeInPixelsPair = calculateVideoOutputSize(sizeInPixelsPair);

        final TranscodeSession session = new BlogVideoTranscodeSession(srcPath, destPath, sizeInPixelsPair);
        return session;
    }

    /**
     * The retriever is released in finally even if setDataSource throws, and that exception still
     * reaches the caller. Missing or unparsable values leave -1; if only the height fails, the
     * parsed width is kept beside -1.
     */
    public static Pair<Integer, Integer> getSizeInPixels(String srcPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String widthStr;
        String heightStr;
        try {
            mmr.setDataSource(srcPath);
            widthStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            heightStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                Timber.w(e, "Failed to release metadata retriever. -> %s", srcPath);
            }
        }
        int width = UNKNOWN_SIZE;
        int height = UNKNOWN_SIZE;
        try {
            width = Integer.parseInt(widthStr);
            height = Integer.parseInt(heightStr);
        } catch (NumberFormatException | NullPointerException e) {
            Timber.w(e, "Failed to get video size. -> %s", srcPath);

        }

        Pair<Integer, Integer> size = new Pair<>(width, height);
        return size;
    }

    /**
     * Works on the long side, then swaps back for portrait. For example, 1920x1080 has ratio 177
     * and becomes 854x480; 1080x1920 becomes 480x854; 800x450 becomes 640x360; 1024x768 becomes
     * 640x480; and 1000x500 becomes 640x320 by scaling.
     */
    static Pair<Integer, Integer> calculateVideoOutputSize(Pair<Integer, Integer> sizeInPixels) {
        int width = sizeInPixels.first;
        int height = sizeInPixels.second;
        if (width <= 0 || height <= 0) {
            // Returns the default size.
            return new Pair<>(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        }

        boolean isLandscape = width > height;
        // Work with the long side as width and the short side as height.
        if (!isLandscape) {
            int tmp = (width);
            width = (height);
            height = tmp;
        }
        // The original pair is returned unswapped, so a 480x640 portrait source stays 480x640.
        if (width <= PRESET_WIDTH_4_TO_3) {
            // Returns original size if the original size is smaller than the preset value.
            return sizeInPixels;
        }

        if (is4to3(width, height)) {
            width = PRESET_WIDTH_4_TO_3;
            height = PRESET_HEIGHT_4_TO_3;
        } else {
            if (is16to9(width, height)) {
                if (width >= PRESET_WIDTH_16_TO_9_LARGE) {
                    width = PRESET_WIDTH_16_TO_9_LARGE;
                    height = PRESET_HEIGHT_16_TO_9_LARGE;
                } else {
                    width = PRESET_WIDTH_16_TO_9_SMALL;
                    height = PRESET_HEIGHT_16_TO_9_SMALL;
                }
            } else {
                // Keeps the aspect ratio with truncating integer division, so 700x700 becomes
                // 640x640.
                height = height * PRESET_WIDTH_4_TO_3 / width;
                width = PRESET_WIDTH_4_TO_3;
            }
        }

        if (!isLandscape) {
            int tmp = height;
            height = width;
            width = tmp;
        }


        return new Pair<>(width, height);
    }

    /**
     * Compares truncated percentages: 1024x768 gives 133 and 1920x1080 gives 177, while 1280x800
     * gives 160 and matches neither.
     */
    private static boolean is4to3(int width, int height) {
        return (width * 100 / height) == 133;
    }

    private static boolean is16to9(int width, int height) {
        return (width * 100 / height) == 177;
    }

    /**
     * Sets inherited TranscodeSession fields: video at 650000 bps, mono audio at 8000 Hz and 16000
     * bps, and no cropping.
     */
    private static class BlogVideoTranscodeSession extends TranscodeSession {
        private BlogVideoTranscodeSession(String srcPath, String destPath, Pair<Integer, Integer> sizeInPixelsPair) {
            super(srcPath, destPath);

            videoWidth = sizeInPixelsPair.first;
            videoHeight = sizeInPixelsPair.second;
            videoBitRate = 650000;
            audioChannelCount = 1;
            audioSampleRate = 8000;
            audioBitrate = 16000;
            useCrop = false;
        }
    }
}
