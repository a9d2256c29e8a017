/*
 * Comment model parsed by Gson (the author comes from "member"), with its status kept as a raw
 * string and converted through the Status enum. Each Status carries a menu resource id, and
 * DELETED carries 0 instead of a resource.
 */
package com.linecorp.lineblog.model;

import com.google.gson.annotations.SerializedName;
import com.linecorp.lineblog.R;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.parceler.Parcel;

@Parcel
@EqualsAndHashCode
@ToString
@Getter
@Setter
@NoArgsConstructor
public class Comment implements Serializable {

    long id;
    long createdAt;
    String body;
    String htmlBody;
    @SerializedName("member")
    User user;
    String status;
    Article article;

    public enum Status {
        PUBLIC(R.menu.comment_management_menu_public),
        PRIVATE(R.menu.comment_management_menu_private),
        DELETED(0);

        private int menuId;

        Status(int menuId) {
            this.menuId = menuId;
        }

        public int getMenuId() {
            return menuId;
        }

        /**
         * Matches constant names without regard to case, so "public" gives PUBLIC; null or an
         * unknown value returns null.
         */
        public static Status getEnum(String value) {

            for (Status v : values()) {
                if (v.name().equalsIgnoreCase(value)) { return v; }
            }
            return null;
        }
    }

    public Status getStatusEnum() {
        return Status.getEnum(status);
    }

    public void setStatusEnum(Status status) {
        // Stores the constant's name, for example "PRIVATE", and a null status clears the field.
        this.status = (status == null ? null : status.name());
    }

}
