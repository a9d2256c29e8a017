/*
 * Ranking list read through Gson. The JSON key "code" fills codeAlias, which Code.getEnum turns
 * into one of three ranking kinds, each paired with a string resource for its label.
 */
package com.linecorp.lineblog.model;

import com.google.gson.annotations.SerializedName;
import com.linecorp.lineblog.R;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

@Data
public class Ranking implements Serializable {

    public static final int TOP_RANKING_RANGE = 3;

    public enum Code {
        TOTAL("total", R.string.explorer_ranking_total), HOT("hot", R.string.explorer_ranking_hot), NEW("new", R.string.explorer_ranking_new);

        private String alias;
        private int labelId;

        Code(String alias, int labelId) {
            this.alias = alias;
            this.labelId = labelId;
        }

        public String getAlias() {
            return alias;
        }

        public int getLabelId() {
            return labelId;
        }

        /**
         * Looks up by declaration position: 0 is TOTAL, 1 is HOT and 2 is NEW. Any other index
         * throws ArrayIndexOutOfBoundsException.
         */
        public static Ranking.Code valueOf(int index) {
            return values()[index];
        }

        /**
         * Matches while ignoring case, so "Hot" gives HOT. An unknown or null alias returns null.
         */
        public static Ranking.Code getEnum(String alias) {
            for (Ranking.Code code : Ranking.Code.values()) {
                if (code.alias.equalsIgnoreCase(alias)) {
                    return code;
                }
            }
            return null;
        }
    }

    @SerializedName("code")
    String codeAlias;
    String title;
    ArrayList<Blog> blogs;

    public Ranking(String codeAlias, String title, ArrayList<Blog> blogs) {
        this.codeAlias = codeAlias;
        this.title = title;
        this.blogs = blogs;
    }
}
