/*
 * Holds one blog post's content, counters and publish state, which Gson fills from JSON and which
 * travels between screens through Parceler or Java serialization. The status is kept as a raw
 * string, and getStatusEnum and setStatusEnum convert it to the Status enum, whose constants carry
 * string resource ids for UI labels.
 */
package com.linecorp.lineblog.model;

import com.google.gson.annotations.SerializedName;
import com.linecorp.lineblog.R;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * Equality and hash use only id and blog, so two articles with differing text or counters still
 * compare equal.
 */
@lombok.Setter
@lombok.ToString
@lombok.EqualsAndHashCode(of = {"id", "blog"})
@lombok.Getter
@lombok.NoArgsConstructor
@Parcel
public class Article implements Serializable {

    long id;

    String url;

    String inAppUrl;

    String title;

    String body;

    String bodyPlain;

    String articleImageUrl;

    boolean allowComment;

    int commentCount;

    int likeCount;

    boolean isLiked;

    String status;

    // Matches case-insensitively and returns null for a null or unknown status string.
    public Status getStatusEnum() {
        return Status.getEnum(status);
    }

    // Stores the constant's name, so DRAFT becomes "DRAFT", while null clears the status.
    public void setStatusEnum(Status status) {
        setStatus(status == null ? null : status.name());
    }

    long createdAt;

    Blog blog;

    // Gson reads this field from the JSON key webfont.
    @SerializedName("webfont")
    WebFont webFont;

    // Blog and WebFont get their own copies, so changing the copy's nested objects leaves this
    // article untouched. String fields are shared, which is harmless because strings are
    // immutable.
    public Article copy() {
        Article copied = new Article();
        copied.setId(id);
        copied.setUrl(url);
        copied.setInAppUrl(inAppUrl);
        copied.setTitle(title);
        copied.setBody(body);
        copied.setBodyPlain(bodyPlain);
        copied.setArticleImageUrl(articleImageUrl);
        copied.setAllowComment(allowComment);
        copied.setCommentCount(commentCount);
        copied.setLikeCount(likeCount);
        copied.setLiked(isLiked);
        copied.setStatus(status);
        copied.setCreatedAt(createdAt);
        copied.setBlog(blog != null ? blog.copy() : null);
        copied.setWebFont(webFont != null ? webFont.copy() : null);
        return copied;
    }

    public enum Status {

        PUBLISHED(R.string.article_status_published, R.string.article_management_published_empty_text),

        DRAFT(R.string.article_status_draft, R.string.article_management_draft_empty_text),

        RESERVED(R.string.article_status_reserved, R.string.article_management_reserved_empty_text);

        private int titleId;

        private int emptyMessageId;

        Status(int titleId, int emptyMessageId) {
            this.titleId = titleId;
            this.emptyMessageId = emptyMessageId;
        }

        public int getTitleId() {
            return titleId;
        }

        public int getEmptyMessageId() {
            return emptyMessageId;
        }

        /**
         * Looks up by ordinal: 0 is PUBLISHED, 1 DRAFT, 2 RESERVED. Any other index throws
         * ArrayIndexOutOfBoundsException, and reordering the constants changes the mapping.
         */
        public static Status valueOf(int status) {
            return Status.values()[status];
        }

        public static Status getEnum(String status){
            for (Status s : Status.values()) {
                if(s.name().equalsIgnoreCase(status)) {
                    return s;
                }
            }
            return null;
        }

    }

}
