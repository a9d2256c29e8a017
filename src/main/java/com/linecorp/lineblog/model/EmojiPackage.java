/*
 * Holds one named emoji set read by Gson, with its Emoji list taken from the JSON key "images" and
 * two indicator strings.
 */
package com.linecorp.lineblog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

@Data
public class EmojiPackage implements Serializable {

    private static final String NAME_HISTORY = "history";

    private String name;

    @SerializedName("images")
    private ArrayList<Emoji> itemList;

    private String indicatorOn;

    private String indicatorOff;

    /**
     * True only for the name "history"; calling equals on the constant makes a null name return
     * false instead of throwing.
     */
    public boolean isHistory(){
        return NAME_HISTORY.equals(name);
    }

}
