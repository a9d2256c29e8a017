package com.linecorp.lineblog.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A date and a time of day as picked in the editor. month is zero-based as in Calendar.
 */
@Getter
@AllArgsConstructor
public class DateTime {
    private final int year;
    private final int month;
    private final int dayOfMonth;
    private final int hour;
    private final int minute;
}
