package com.linecorp.lineblog.util;

import java.util.Locale;

/**
 * Utility class for number operations.
 */
public class NumberUtil {

    /**
     * Gets formatted string text of a number with commas for every 3 digits.
     *
     * @param  number a number to be formatted.
     * @return        a formatted string of a number.
     */
    public static String addComma(long number) {
        // Locale.US keeps the separator a comma whatever the device locale, e.g. 1234567 gives
        // "1,234,567" and -1234 gives "-1,234".
        return String.format(Locale.US, "%,d", number);
    }
}
