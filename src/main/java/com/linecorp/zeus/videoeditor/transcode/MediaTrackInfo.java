/*
 * Finds the first video and/or audio track of a media source and stores each track's index, MIME
 * type and MediaFormat in public fields. The three getFirst methods scan an already configured
 * MediaExtractor in track order and throw IllegalArgumentException when a track they require is
 * missing. haveAudioTrack and getDurationByRetriever open the file by path themselves and return
 * false or 0 on any failure instead of throwing.
 */
package com.linecorp.zeus.videoeditor.transcode;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

public class MediaTrackInfo {
    /**
     * Each scan sets its own index to -1 first, but a method that looks only for audio leaves this
     * at its default 0, so read it only after getFirstVideoAndAudioTrack or getFirstVideoTrack.
     */
    public int videoTrackIndex;

    public int audioTrackIndex;

    public String videoTrackMime;

    public String audioTrackMime;

    public MediaFormat videoTrackFormat;

    public MediaFormat audioTrackFormat;

    public static MediaTrackInfo getFirstVideoAndAudioTrack(MediaExtractor extractor) {
        MediaTrackInfo mediaTrackInfo = new MediaTrackInfo();
        mediaTrackInfo.videoTrackIndex = -1;
        mediaTrackInfo.audioTrackIndex = -1;

        // Example: tracks [audio/mp4a, video/avc, audio/mp4a] give audio index 0 and video index
        // 1, and the loop stops at index 1 without reading the third track.
        for (int index = 0, count = extractor.getTrackCount(); index < count; index++) {
            MediaFormat format = extractor.getTrackFormat(index);
            String mime = format.getString(MediaFormat.KEY_MIME);

            // The index < 0 guards keep only the first match of each kind, and the else-if lets
            // one track fill at most one slot.
            if (mediaTrackInfo.videoTrackIndex < 0 && mime.startsWith("video/")) {

                mediaTrackInfo.videoTrackIndex = index;
                mediaTrackInfo.videoTrackMime = mime;
                mediaTrackInfo.videoTrackFormat = format;

            } else if (mediaTrackInfo.audioTrackIndex < 0 && mime.startsWith("audio/")) {

                mediaTrackInfo.audioTrackIndex = index;
                mediaTrackInfo.audioTrackMime = mime;
                mediaTrackInfo.audioTrackFormat = format;
            }

            if (mediaTrackInfo.videoTrackIndex >= 0 && mediaTrackInfo.audioTrackIndex >= 0) {
                break;
            }
        }

        // Both kinds are required here, so a video-only or audio-only source is rejected rather
        // than returned with a -1 index.
        if (mediaTrackInfo.videoTrackIndex < 0 || mediaTrackInfo.audioTrackIndex < 0) {
            throw new IllegalArgumentException("extractor does not contain video and/or audio tracks.");
        }

        return mediaTrackInfo;
    }

    public static MediaTrackInfo getFirstAudioTrack(MediaExtractor extractor) {
        MediaTrackInfo mediaTrackInfo = new MediaTrackInfo();
        mediaTrackInfo.audioTrackIndex = -1;
        for (int index = 0, count = extractor.getTrackCount(); index < count; index++) {
            MediaFormat format = extractor.getTrackFormat(index);
            String mime = format.getString(MediaFormat.KEY_MIME);

            if (mediaTrackInfo.audioTrackIndex < 0 && mime.startsWith("audio/")) {
                mediaTrackInfo.audioTrackIndex = index;
                mediaTrackInfo.audioTrackMime = mime;
                mediaTrackInfo.audioTrackFormat = format;
            }

            // The loop ends at the first audio track; the video fields stay unset, with null MIME
            // and format and index 0.
            if (mediaTrackInfo.audioTrackIndex >= 0) {
                break;
            }
        }

        if (mediaTrackInfo.audioTrackIndex < 0) {
            throw new IllegalArgumentException("extractor does not contain video and/or audio tracks.");
        }

        return mediaTrackInfo;
    }


    public static MediaTrackInfo getFirstVideoTrack(MediaExtractor extractor) {
        MediaTrackInfo mediaTrackInfo = new MediaTrackInfo();
        mediaTrackInfo.videoTrackIndex = -1;

        for (int index = 0, count = extractor.getTrackCount(); index < count; index++) {
            MediaFormat format = extractor.getTrackFormat(index);
            String mime = format.getString(MediaFormat.KEY_MIME);

            if (mediaTrackInfo.videoTrackIndex < 0 && mime.startsWith("video/")) {

                mediaTrackInfo.videoTrackIndex = index;
                mediaTrackInfo.videoTrackMime = mime;
                mediaTrackInfo.videoTrackFormat = format;

            }

            if (mediaTrackInfo.videoTrackIndex >= 0) {
                break;
            }
        }

        // Same contract as the audio variant: missing video throws, and the audio fields keep
        // their defaults.
        if (mediaTrackInfo.videoTrackIndex < 0) {
            throw new IllegalArgumentException("extractor does not contain video and/or audio tracks.");
        }

        return mediaTrackInfo;
    }

    public static boolean haveAudioTrack(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            // Failures here, such as a missing or unreadable file, fall into the catch and yield
            // false.
            extractor.setDataSource(path);

            for (int index = 0, count = extractor.getTrackCount(); index < count; index++) {
                MediaFormat format = extractor.getTrackFormat(index);
                String mime = format.getString(MediaFormat.KEY_MIME);

                if (mime.startsWith("audio/")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Ignore it.
        } finally {
            // The finally block runs on every path, including the early return true inside the
            // loop, and swallows any error from release.
            if (extractor != null) {
                try {
                    extractor.release();
                } catch (Exception e) {
                }
            }
        }

        return false;
    }

    public static int getDurationByRetriever(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration_string = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//获得视频时长
            if (!TextUtils.isEmpty(duration_string)) {
                // The value is a millisecond count as text, such as "15033" giving 15033; a value
                // too large for int makes parseInt throw, the catch swallows it and the result
                // stays 0.
                duration = Integer.parseInt(duration_string);
            }
        } catch (Exception e) {
            // Ignore it.
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // Ignore it.
            }
        }
        return duration;
    }
}
