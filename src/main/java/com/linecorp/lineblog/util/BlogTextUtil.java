package com.linecorp.lineblog.util;

/**
 * Text helpers for user input.
 */
public class BlogTextUtil {

    /**
     * Removes leading and trailing white space, including full-width (ideographic) spaces.
     */
    public static String trimSpace(String text) {
        if (text == null) {
            return null;
        }
        int start = 0;
        int end = text.length();
        while (start < end && isSpace(text.charAt(start))) {
            start++;
        }
        while (end > start && isSpace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(start, end);
    }

    private static boolean isSpace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
