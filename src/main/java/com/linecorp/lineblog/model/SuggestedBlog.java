/*
 * Blog subtype that adds a suggestion reason, an introduction, tags and articles; equality builds
 * on Blog's but ignores suggestingReason.
 */
package com.linecorp.lineblog.model;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.parceler.Parcel;

@EqualsAndHashCode(callSuper = true, exclude = "suggestingReason")
@Getter
@ToString
@Setter
@Parcel
public class SuggestedBlog extends Blog implements Serializable {
    String suggestingReason;
    String introduction;
    ArrayList<Tag> tags;
    ArrayList<SuggestedArticle> articles;

    /**
     * Returns a new SuggestedBlog filled by setFields, so the copy keeps its subtype even though
     * the declared return type is Blog.
     */
    @Override
    public Blog copy() {
        SuggestedBlog suggestedBlog = new SuggestedBlog();
        setFields(suggestedBlog);
        return suggestedBlog;
    }

    protected void setFields(SuggestedBlog suggestedBlog) {
        super.setFields(suggestedBlog);
        suggestedBlog.setSuggestingReason(suggestingReason);
        suggestedBlog.setIntroduction(introduction);
        // Lists are copied shallowly: the copy gets its own ArrayList holding the same Tag and
        // article objects, and a null list is left unset.
        if (tags != null) {
            suggestedBlog.setTags(new ArrayList<>(tags));
        }
        if (articles != null) {
            suggestedBlog.setArticles(new ArrayList<>(articles));
        }
    }
}
