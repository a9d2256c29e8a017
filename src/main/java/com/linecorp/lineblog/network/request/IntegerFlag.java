/*
 * Wraps the integer 0 or 1 as a flag object whose text form is that digit, which keeps it apart
 * from boolean and int.
 */
package com.linecorp.lineblog.network.request;

import android.support.annotation.NonNull;

/**
 * LINE Blogでは int { 0, 1 } で扱っているけど
 * 0 = false, 1 = true に修正して Java原始型と区別をつけるクラス
 */
@SuppressWarnings("unused")
public final class IntegerFlag {

    public static final IntegerFlag FALSE = new IntegerFlag(0);
    public static final IntegerFlag TRUE = new IntegerFlag(1);

    private final int value;

    /**
     * The constructor is private, so FALSE and TRUE are the only instances.
     */
    private IntegerFlag(int integer) {
        value = integer;
    }

    @NonNull
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
