/*
 * Icepick bundler that saves any Parceler-annotated value into a Bundle by wrapping it with
 * Parcels.wrap, and restores it by unwrapping the Parcelable stored under that key.
 */
package com.linecorp.lineblog.util;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Bundler;

import org.parceler.Parcels;

public class ParcelerBundler<T> implements Bundler<T> {
    @Override
    public void put(String key, T value, Bundle bundle) {
        bundle.putParcelable(key, Parcels.wrap(value));
    }

    @Override
    public T get(String key, Bundle bundle) {
        final Parcelable parcelable = bundle.getParcelable(key);

        @SuppressWarnings("unchecked")
        final T unwrapped = (T) Parcels.unwrap(parcelable);

        return unwrapped;
    }
}
