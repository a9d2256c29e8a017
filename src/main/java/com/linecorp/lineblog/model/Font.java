/*
 * Lists the selectable fonts, each with a numeric id, a string resource for its label and a sample
 * image resource; callers look a font up by ordinal position or by stored id.
 */
package com.linecorp.lineblog.model;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;

public enum Font {
    DEFAULT(0, R.string.font_default, 0);

    private int id;
    private int displayNameId;
    private int sampleImageId;

    Font(int id, int displayNameId, int sampleImageId) {
        this.id = id;
        this.displayNameId = displayNameId;
        this.sampleImageId = sampleImageId;
    }

    public int getId() {
        return id;
    }

    public int getDisplayNameId() {
        return displayNameId;
    }

    public int getSampleImageId() {
        return sampleImageId;
    }

    /**
     * Resolves the label resource through the application object returned by
     * LineBlogApp.getInstance().
     */
    public String getDisplayName() {
        return LineBlogApp.getInstance().getString(displayNameId);
    }

    /**
     * Indexes by ordinal position, not by id; an index outside 0 to values().length - 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Font getFontByIndex(int index) {
        return Font.values()[index];
    }

    /**
     * Linear scan over all constants; an id that matches none falls back to DEFAULT rather than
     * returning null.
     */
    public static Font getFontById(int id) {
        Font[] values = Font.values();
        for (Font font : values) {
            if (font.getId() == id) {
                return font;
            }
        }
        return DEFAULT;
    }
}
