/*
 * Reads a media file's properties in two passes: a MediaExtractor, through
 * MediaTrackInfo.getFirstVideoAndAudioTrack, supplies the first video and audio track's index,
 * MediaFormat and MIME type, then a MediaMetadataRetriever supplies rotation, duration, width and
 * height. The results live in mutable fields exposed by plain getters and setters, so callers must
 * run load before reading them; until then the indices are -1 and the numbers 0. dump writes the
 * scalar fields through Logger.d, so it prints only while Logger's DEBUG switch is on.
 */
package com.linecorp.zeus.videoeditor;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.linecorp.zeus.videoeditor.transcode.MediaTrackInfo;

public class VideoInfo {
    private static final String TAG = VideoInfo.class.getSimpleName();
    private String videoPath;
    private String videoTrackMime;
    /**
     * -1 until load assigns it; it keeps its previous value when the extractor pass throws before
     * the assignment.
     */
    private int videoTrackIndex = -1;
    private MediaFormat videotrackFormat;
    private String audioTrackMime;
    
    private int audioTrackIndex = -1;
    /**
     * Rotation from the retriever's metadata; unlike the other numbers it is not reset when that
     * string is missing or unparsable, so it keeps its previous value (0 on a fresh object).
     */
    private int orientationHint;
    /**
     * Milliseconds, as METADATA_KEY_DURATION reports them; 0 when the value is missing or
     * unparsable.
     */
    private long duration;
    private int videoWidth;
    private int videoHeight;
    private MediaFormat audioTrackFormat;

    
    public void load(String videoPath){
        this.videoPath = videoPath;
        MediaExtractor extractor = null;
        // Any failure in this pass is printed and swallowed: the track fields keep their earlier
        // values and the metadata pass still runs.
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(this.videoPath);
            MediaTrackInfo mediaTrackInfo = MediaTrackInfo.getFirstVideoAndAudioTrack(extractor);
            videoTrackIndex = mediaTrackInfo.videoTrackIndex;
            audioTrackIndex = mediaTrackInfo.audioTrackIndex;
            videotrackFormat = mediaTrackInfo.videoTrackFormat;
            audioTrackFormat = mediaTrackInfo.audioTrackFormat;
            videoTrackMime = mediaTrackInfo.videoTrackMime;
            audioTrackMime = mediaTrackInfo.audioTrackMime;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally so the native extractor is freed whether or not setDataSource or
            // the track lookup threw; a failing release is ignored.
            if(extractor != null){
                try {
                    extractor.release();
                } catch (Exception e) {
                }
            }
        }
        
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // This try has no catch: an exception from setDataSource or extractMetadata leaves load,
        // after the finally releases the retriever.
        try {
            mmr.setDataSource(this.videoPath);
            String stringRotate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            try {
                // extractMetadata returns null for an absent key and parseInt(null) throws
                // NumberFormatException, so a missing rotation lands in the empty catch.
                orientationHint = Integer.parseInt(stringRotate);
            }catch(NumberFormatException e){
            }
        
            try {
                String duration_str = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // For example "12345" gives 12345 ms; null or non-numeric text falls to 0.
                duration = Long.parseLong(duration_str);
            } catch(NumberFormatException e){
                duration = 0;
            }
        
            try {
                String videolength_str = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                // Width and height are stored as reported, without swapping for orientationHint;
                // each falls back to 0 on a missing or bad value.
                videoWidth = Integer.parseInt(videolength_str);
            } catch(NumberFormatException e){
                videoWidth = 0;
            }
        
            try {
                String videoheight_str = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                videoHeight = Integer.parseInt(videoheight_str);
            } catch(NumberFormatException e){
                videoHeight = 0;
            }
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }
        
    }


    public MediaFormat getAudioTrackFormat() {
        return audioTrackFormat;
    }


    public void setAudioTrackFormat(MediaFormat audioTrackFormat) {
        this.audioTrackFormat = audioTrackFormat;
    }


    public int getAudioTrackIndex() {
        return audioTrackIndex;
    }


    public void setAudioTrackIndex(int audioTrackIndex) {
        this.audioTrackIndex = audioTrackIndex;
    }


    public long getDuration() {
        return duration;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }


    public int getOrientationHint() {
        return orientationHint;
    }


    public void setOrientationHint(int orientationHint) {
        this.orientationHint = orientationHint;
    }


    public static String getTAG() {
        return TAG;
    }


    public int getVideoHeight() {
        return videoHeight;
    }


    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }


    public String getVideoPath() {
        return videoPath;
    }


    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }


    public MediaFormat getVideotrackFormat() {
        return videotrackFormat;
    }


    public void setVideotrackFormat(MediaFormat videotrackFormat) {
        this.videotrackFormat = videotrackFormat;
    }


    public int getVideoTrackIndex() {
        return videoTrackIndex;
    }


    public void setVideoTrackIndex(int videoTrackIndex) {
        this.videoTrackIndex = videoTrackIndex;
    }


    public int getVideoWidth() {
        return videoWidth;
    }


    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }


    public String getAudioTrackMime() {
        return audioTrackMime;
    }


    public void setAudioTrackMime(String audioTrackMime) {
        this.audioTrackMime = audioTrackMime;
    }


    public String getVideoTrackMime() {
        return videoTrackMime;
    }


    public void setVideoTrackMime(String videoTrackMime) {
        this.videoTrackMime = videoTrackMime;
    }


    /**
     * Logs every scalar field, but not the two MediaFormat objects.
     */
    public void dump(){
        Logger.d(TAG, "videoinfo trace -- > dump : videoPath = " + videoPath);
        Logger.d(TAG, "videoinfo trace -- > dump : videoTrackIndex = " + videoTrackIndex);
        Logger.d(TAG, "videoinfo trace -- > dump : videoTrackMime = " + videoTrackMime);
        Logger.d(TAG, "videoinfo trace -- > dump : audioTrackIndex = " + audioTrackIndex);
        Logger.d(TAG, "videoinfo trace -- > dump : audioTrackMime = " + audioTrackMime);
        Logger.d(TAG, "videoinfo trace -- > dump : duration = " + duration);
        Logger.d(TAG, "videoinfo trace -- > dump : videoWidth = " + videoWidth);
        Logger.d(TAG, "videoinfo trace -- > dump : videoHeight = " + videoHeight);
        Logger.d(TAG, "videoinfo trace -- > dump : orientationHint = " + orientationHint);
    }
    
}
