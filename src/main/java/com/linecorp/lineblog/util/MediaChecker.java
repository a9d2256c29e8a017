/*
 * Filters the allowed media types and checks a file's MIME type and byte size against them. Each
 * instance serves either images or videos, chosen in the constructor, and a single maxSize applies
 * to every size check.
 */
package com.linecorp.lineblog.util;

import java.util.ArrayList;
import java.util.List;

public class MediaChecker {
    public static final String MEDIA_TYPE_IMAGE = "image";
    public static final String MEDIA_TYPE_VIDEO = "video";

    private List<MediaType> validImageTypeList;
    private List<MediaType> validVideoTypeList;

    private long maxSize;

    public List<MediaType> getValidImageTypeList() {
        return validImageTypeList;
    }

    public List<MediaType> getValidVideoTypeList() {
        return validVideoTypeList;
    }

    /**
     * Only the list for the chosen kind is created and the other stays null, so only that kind's
     * type checks may be called on the instance. Example: imageType true with [JPEG, MP4] keeps
     * [JPEG].
     */
    public MediaChecker(boolean imageType, long maxSize, List<MediaType> typeList) {
        this.maxSize = maxSize;
        if (imageType) {
            validImageTypeList = new ArrayList<>();
            for (MediaType type : typeList) {
                if (type.isImage()) {
                    validImageTypeList.add(type);
                }
            }
        } else {
            validVideoTypeList = new ArrayList<>();
            for (MediaType type : typeList) {
                if (type.isVideo()) {
                    validVideoTypeList.add(type);
                }
            }
        }
    }

    public boolean checkValidImageType(String mimeType) {
        boolean valid = false;
        for (MediaType type : validImageTypeList) {
            // Image MIME types match ignoring case, so "IMAGE/PNG" passes.
            if (type.getMimeType().equalsIgnoreCase(mimeType)) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    public boolean checkValidImageSize(long filelength) {
        return filelength <= maxSize;
    }

    public boolean checkValidGifSize(String mimeType, long filelength) {
        // Non-GIF types always pass, and a GIF passes only within maxSize. With a maxSize of
        // 10000000, a 12000000-byte GIF fails while a PNG of the same size passes.
        return !MediaType.IMAGE_GIF.getMimeType().equals(mimeType) || filelength <= maxSize;
    }

    public boolean checkValidVideoType(String mimeType) {
        boolean valid = false;
        for (MediaType type : validVideoTypeList) {
            // Video MIME types must match exactly, including case.
            if (type.getMimeType().equals(mimeType)) {
                valid = true;
                break;
            }
        }

        return valid;
    }

    public boolean checkValidVideoSize(long filelength) {
        return filelength <= maxSize;
    }

    public enum MediaType {
        IMAGE_JPEG(MEDIA_TYPE_IMAGE, "image/jpeg", "JPEG"),
        IMAGE_PNG(MEDIA_TYPE_IMAGE, "image/png", "PNG"),
        IMAGE_GIF(MEDIA_TYPE_IMAGE, "image/gif", "GIF"),
        VIDEO_MP4(MEDIA_TYPE_VIDEO, "video/mp4", "MP4"),
        VIDEO_MOV(MEDIA_TYPE_VIDEO, "video/quicktime", "MOV"),
        VIDEO_3GP(MEDIA_TYPE_VIDEO, "video/3gpp", "3GP");

        private String type;
        private String mimeType;
        private String displayName;

        MediaType(String type, String mimeType, String displayName) {
            this.type = type;
            this.mimeType = mimeType;
            this.displayName = displayName;
        }

        public String getType() {
            return type;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getDisplayName() {
            return displayName;
        }

        public boolean isImage() {
            return type.equalsIgnoreCase(MediaChecker.MEDIA_TYPE_IMAGE);
        }

        public boolean isVideo() {
            // Any type whose value is not "image" counts as video.
            return !isImage();
        }
    }
}
