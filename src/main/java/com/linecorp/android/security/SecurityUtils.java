package com.linecorp.android.security;

import android.util.Base64;

import java.security.SecureRandom;

public final class SecurityUtils {

    private static final SecureRandom secureRandom = new SecureRandom();

    private SecurityUtils() {}

    /**
     * length is a byte count, not a character count. The Base64 result is URL-safe, unpadded and
     * on one line, so 32 bytes give 43 characters.
     */
    public static String createRandomString(int length) {
        byte[] randomBytes = new byte[length];
        secureRandom.nextBytes(randomBytes);
        return Base64.encodeToString(randomBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Returns a string which masks the given argument.
     *
     * @param secretInfo a secret information.
     * @return "#####" regardless of the given value.
     * */
    public static Object hideIfNotDebug(Object secretInfo) {
        return "#####";
    }
}
