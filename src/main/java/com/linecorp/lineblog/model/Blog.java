/*
 * Holds a blog's profile data, parsed by Gson (user comes from the JSON key "member") and passed
 * between components through Parceler and Java serialization. Lombok supplies the accessors,
 * toString and the no-argument constructor. Equality and hash code use only id, so two Blogs with
 * the same id but different names are equal. copy builds a new Blog and fills it through
 * setFields.
 */
package com.linecorp.lineblog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.parceler.Parcel;

@Parcel
@EqualsAndHashCode(of = "id")
@ToString
@Getter
@Setter
@NoArgsConstructor
public class Blog implements Serializable {

    long id;
    String name;
    String title;
    String description;
    String url;
    String iconUrl;
    String headerImageUrl;
    int followerCount;
    boolean isFollowed;
    boolean isSubscribed;
    boolean isOfficial;
    boolean hasLineOfficialAccount;
    long createdAt;
    boolean displayExternalServiceLink;
    ArrayList<SnsLink> externalServiceLink;
    @SerializedName("member")
    User user;

    public boolean hasLineOfficialAccount() {
        return hasLineOfficialAccount;
    }

    /**
     * Returns false when either blog is null or this name is null, unlike equals, which compares
     * only id.
     */
    public boolean equalsName(Blog blog) {
        return blog != null && name != null && name.equals(blog.getName());
    }

    public Blog copy() {
        Blog blog = new Blog();
        setFields(blog);

        return blog;
    }

    /**
     * Copies every field into the target through its setters, and the user object is shared rather
     * than duplicated.
     */
    protected void setFields(Blog blog) {
        blog.setId(id);
        blog.setName(name);
        blog.setTitle(title);
        blog.setDescription(description);
        blog.setUrl(url);
        blog.setIconUrl(iconUrl);
        blog.setHeaderImageUrl(headerImageUrl);
        blog.setFollowerCount(followerCount);
        blog.setFollowed(isFollowed);
        blog.setSubscribed(isSubscribed);
        blog.setOfficial(isOfficial);
        blog.setHasLineOfficialAccount(hasLineOfficialAccount);
        blog.setCreatedAt(createdAt);
        blog.setDisplayExternalServiceLink(displayExternalServiceLink);
        blog.setUser(user);
        // The link list gets a new ArrayList that holds the same SnsLink objects, and a null list
        // leaves the target's list as it was.
        if (externalServiceLink != null) {
            blog.setExternalServiceLink(new ArrayList<>(externalServiceLink));
        }
    }
}
