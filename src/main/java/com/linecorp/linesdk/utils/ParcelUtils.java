/*
 * Writes dates and enums to a Parcel and reads them back. Null is encoded as the sentinel -1 or as
 * a null string, and reads must follow writes in the same order.
 */
package com.linecorp.linesdk.utils;

import android.os.Parcel;

import java.util.Date;

public final class ParcelUtils {

    private static final long TIME_NONE = -1;

    private ParcelUtils() {
    }

    public static void writeDate(Parcel out, Date date) {
        out.writeLong(date != null ? date.getTime() : TIME_NONE);
    }

    public static Date readDate(Parcel in) {
        long time = in.readLong();
        return time != TIME_NONE ? new Date(time) : null;
    }

    public static <T extends Enum> void writeEnum(Parcel out, T enumeration) {
        out.writeString(enumeration != null ? enumeration.name() : null);
    }

    /**
     * A name that matches no constant makes Enum.valueOf throw IllegalArgumentException.
     */
    public static <T extends Enum<T>> T readEnum(Parcel in, Class<T> enumeration) {
        String name = in.readString();
        return name != null ? Enum.valueOf(enumeration, name) : null;
    }
}
