/*
 * Holds the editor's article draft: text, status, tags, media upload bookkeeping and share
 * settings. Lombok supplies the accessors, and the Parceler wrapper classes copy its
 * package-private fields directly. Tags live in two lists: tags is the full list, and
 * userAddedTags holds the ones added through addUserTag. The tag methods rebuild tags from
 * extracted names plus the user list, capped by TAG_MAX_COUNT. The media methods lock on the
 * document while they update the uploaded map and the failed set.
 */
package com.linecorp.lineblog.editor.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.Font;
import com.linecorp.lineblog.model.Media;
import com.linecorp.lineblog.model.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.parceler.Parcel;

import lombok.Data;

@Data
@Parcel
public class SallyDocument {

    public static final long ARTICLE_UNCREATED = 0L;
    public static final int TAG_MAX_COUNT      = 30;

    /**
     * A new document starts with id 0, which isNewArticle treats as not yet created.
     */
    Long id = ARTICLE_UNCREATED;

    String title;
    String body;
    String status;

    int fontId;

    List<String> tags = new ArrayList<>();
    List<String> userAddedTags = new ArrayList<>();
    Map<String, Media> uploadedMediaMap = new HashMap<>();
    Set<String>   failedMediaSet   = new HashSet<>();
    Map<String, String> originalImageMap = new HashMap<>();
    Map<String, String> originalVideoMap = new HashMap<>();

    boolean allowComment;
    Long createdAt;
    Share share;

    /**
     * Creates a Share on first access, so callers and copy never get null from here.
     */
    public Share getShare() {
        if (share == null) {
            share = new Share();
        }
        return share;
    }

    public Article.Status getStatusEnum() {
        return Article.Status.getEnum(status);
    }

    public void setStatusEnum(Article.Status status) {
        setStatus((status == null) ? null : status.name());
    }

    public Font getFont() {
        return Font.getFontById(0); // only the default font is used
    }

    public void setFont(Font font) {
        this.fontId = 0; // only the default font is used
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    /**
     * The tag goes into both lists; List.remove later drops only the first match, so a tag added
     * twice needs two removals.
     */
    public void addUserTag(String tag) {
        addTag(tag);
        userAddedTags.add(tag);
    }

    public void removeTag(String tag) {
        tags.remove(tag);
    }

    public void removeUserTag(String tag) {
        removeTag(tag);
        userAddedTags.remove(tag);
    }

    /**
     * Rebuilds userAddedTags as every current tag whose name is not in the given list; removeAll
     * drops all matching occurrences.
     */
    public void initUserTags(List<Tag> userTagList) {
        List<String> userTagNameList = convertToTagNameList(userTagList);

        this.userAddedTags.clear();
        this.userAddedTags.addAll(getTags());
        this.userAddedTags.removeAll(userTagNameList);
    }

    public void addExtractedTags(List<Tag> tagList) {
        List<String> tagNameList = convertToTagNameList(tagList);

        // Extracted names come first and user tags fill the rest; a name in both lists is first
        // removed from userAddedTags, so it counts only as an extracted one.
        this.tags.clear();

        userAddedTags.removeAll(tagNameList);

        // For example, 25 user tags and 10 extracted names leave room for 5, so the first 5 names
        // are kept and tags ends up with 30 entries.
        int remainCount = SallyDocument.TAG_MAX_COUNT - userAddedTags.size();
        if (tagNameList.size() > remainCount) {
            tagNameList.subList(remainCount, tagNameList.size()).clear();
        }

        this.tags.addAll(tagNameList);
        this.tags.addAll(userAddedTags);
    }

    public void removeAllExtractedTags() {
        this.tags.clear();
        this.tags.addAll(userAddedTags);
    }

    private List<String> convertToTagNameList(List<Tag> tagList) {
        List<String> tagNameList = new ArrayList<>();
        for (Tag tag : tagList) {
            tagNameList.add(tag.getName());
        }
        return tagNameList;
    }

    /**
     * Copies id, title, body, status, createdAt, a new tags list and a copied Share;
     * userAddedTags, the media maps and the failed set keep the new instance's empty defaults.
     */
    public SallyDocument copy() {
        SallyDocument target = new SallyDocument();

        target.setId(id);
        target.setTitle(title);
        target.setBody(body);
        target.setStatus(status);
        target.setFontId(0); // only the default font is used
        target.setTags(new ArrayList<>(tags));
        target.setAllowComment(allowComment);
        target.setCreatedAt(createdAt);
        target.setShare(getShare().copy());

        return target;
    }

    /**
     * Marks an upload as done: it clears any failed entry for the id and returns the Media
     * previously stored under it, or null.
     */
    public synchronized Media putUploadedMedia(String id, Media media) {
        removeFailedMedia(id);
        return uploadedMediaMap.put(id, media);
    }

    public synchronized Media removeUploadedMedia(String id) {
        return uploadedMediaMap.remove(id);
    }

    public synchronized boolean addFailedMedia(String id) {
        return failedMediaSet.add(id);
    }

    public synchronized boolean removeFailedMedia(String id) {
        return failedMediaSet.remove(id);
    }

    /**
     * Compares by value because id is unboxed against the long constant, so id must not be null
     * when this is called.
     */
    public boolean isNewArticle() {
        return id == ARTICLE_UNCREATED;
    }

    /**
     * Only title and body count, and TextUtils.equals treats two nulls as equal.
     */
    public boolean isContentChanged(SallyDocument document) {
        return !TextUtils.equals(document.getTitle(), title) ||
               !TextUtils.equals(document.getBody(), body);
    }


    @Parcel
    @Data
    public static class Share {
        String comment;
        /**
         * These names set the JSON keys Gson uses for the three flags; comment keeps its field
         * name.
         */
        @SerializedName("twitter")
        boolean twitterEnabled;
        @SerializedName("lineHome")
        boolean lineHomeEnabled;
        @SerializedName("lineTalk")
        boolean lineTalkEnabled;

        /**
         * Copies all four fields into a new Share, so changing the copy leaves the original
         * untouched.
         */
        public Share copy() {
            Share document = new Share();
            document.setTwitterEnabled(twitterEnabled);
            document.setLineHomeEnabled(lineHomeEnabled);
            document.setLineTalkEnabled(lineTalkEnabled);
            document.setComment(comment);

            return document;
        }

    }

}
