/*
 * Turns millisecond timestamps into short Japanese-locale display strings and converts between
 * second and millisecond timestamps. formatUnixTimestamp and formatJavaTimestamp pick a relative
 * label ("just now", minutes ago, today, yesterday) or an absolute date. The absolute forms use
 * three shared static formatters. The private Calendar helpers give local midnight boundaries and
 * years in the default time zone.
 */
package com.linecorp.lineblog.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
  private static final Locale LOCALE = Locale.JAPANESE;

  private static final String FORMAT_TIME = "HH:mm";
  private static final String FORMAT_DATETIME_NO_YEAR = "MM/dd HH:mm";
  private static final String FORMAT_DATETIME_FULL = "yyyy/MM/dd HH:mm";

  /**
   * SimpleDateFormat keeps mutable state, so these shared instances are only used inside the
   * synchronized format methods below.
   */
  private static final DateFormat FORMATTER_TIME = new SimpleDateFormat(FORMAT_TIME, LOCALE);
  private static final DateFormat FORMATTER_DATETIME_NO_YEAR = new SimpleDateFormat(FORMAT_DATETIME_NO_YEAR, LOCALE);
  private static final DateFormat FORMATTER_DATETIME_FULL = new SimpleDateFormat(FORMAT_DATETIME_FULL, LOCALE);

  public static CharSequence formatUnixTimestamp(long unixTimestamp) {
    return formatJavaTimestamp(convertToJavaTimestamp(unixTimestamp));
  }

  /**
   * Checks run from the nearest past to the furthest. Example: 150,000 ms ago gives minutes ago
   * with 150000 / 60000 = 2. Any future timestamp skips every relative branch and gets the full
   * date with year.
   */
  public static CharSequence formatJavaTimestamp(long javaTimestamp) {
    long nowInMillis = System.currentTimeMillis();
    Context context = LineBlogApp.getInstance();

    long diffInMillis = nowInMillis - javaTimestamp;
    boolean isFuture = javaTimestamp > nowInMillis;

    if (!isFuture && diffInMillis < DateUtils.MINUTE_IN_MILLIS) {
      return context.getString(R.string.common_just_now);
    } else if (!isFuture && diffInMillis < DateUtils.HOUR_IN_MILLIS) {
      return context.getString(R.string.common_minutes_ago, diffInMillis / DateUtils.MINUTE_IN_MILLIS);
    } else {
      // Past an hour but at or after local midnight today; the check just below then catches
      // anything since midnight yesterday.
      if (!isFuture && javaTimestamp >= getTodayTimestamp(nowInMillis)) {
        return context.getString(R.string.common_today) + " " + formatTime(javaTimestamp);
      } else if (!isFuture && javaTimestamp >= getYesterdayTimestamp(nowInMillis)) {
        return context.getString(R.string.common_yesterday) + " " + formatTime(javaTimestamp);
      } else {
        // Past dates earlier in the current year omit the year; earlier years keep it.
        if (isFuture || getYear(javaTimestamp) != getYear(nowInMillis)) {
          return formatDatetimeFull(javaTimestamp);
        } else {
          return formatDatetimeNoYear(javaTimestamp);
        }
      }
    }
  }

  /**
   * The time zone is reset on every call, so a change of the device's default zone shows up
   * without rebuilding the formatter; synchronized keeps that reset and the format together.
   */
  public synchronized static CharSequence formatTime(long javaTimestamp) {
    DateFormat formatterTime = FORMATTER_TIME;
    formatterTime.setTimeZone(TimeZone.getDefault());
    return formatterTime.format(new Date(javaTimestamp));
  }

  public synchronized static CharSequence formatDatetimeNoYear(long javaTimestamp) {
    DateFormat datetimeNoYearFormatter = FORMATTER_DATETIME_NO_YEAR;
    datetimeNoYearFormatter.setTimeZone(TimeZone.getDefault());
    return datetimeNoYearFormatter.format(new Date(javaTimestamp));
  }

  public synchronized static CharSequence formatDatetimeFull(long javaTimestamp) {
    DateFormat datetimeFullFormatter = FORMATTER_DATETIME_FULL;
    datetimeFullFormatter.setTimeZone(TimeZone.getDefault());
    return datetimeFullFormatter.format(new Date(javaTimestamp));
  }

  /**
   * Integer division truncates, so 1,999 ms becomes 1 second.
   */
  public static long convertToUnixTimestamp(long javaTimestamp) {
    return javaTimestamp / 1000;
  }

  /**
   * Overflows a long for inputs beyond about 9.2e15 seconds.
   */
  public static long convertToJavaTimestamp(long unixTimestamp) {
    return unixTimestamp * 1000;
  }

  /**
   * Calendar adds the year in the default time zone and calendar, so a February 29 start lands on
   * February 28.
   */
  public static long getOneYearLaterTimestamp(long fromJavaTimestamp) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(fromJavaTimestamp);
    cal.add(Calendar.YEAR, 1);
    return cal.getTimeInMillis();
  }

  /**
   * Returns local midnight at the start of the given moment's day, the lower bound for "today".
   */
  private static long getTodayTimestamp(long fromJavaTimestamp) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(fromJavaTimestamp);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTimeInMillis();
  }

  private static long getYesterdayTimestamp(long fromJavaTimestamp) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(fromJavaTimestamp);
    // The day is stepped back before the fields are cleared, giving midnight at the start of the
    // previous local day, even across month or year ends.
    cal.add(Calendar.DATE, -1);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTimeInMillis();
  }

  private static int getYear(long fromJavaTimestamp) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(fromJavaTimestamp);
    return cal.get(Calendar.YEAR);
  }
}
