/*
 * Lets Icepick save a Blog in a Bundle by wrapping it with Parceler under the given key, and
 * restore it by unwrapping that Parcelable.
 */
package com.linecorp.lineblog.model;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Bundler;

import org.parceler.Parcels;

public class BlogBundler implements Bundler<Blog> {

    @Override
    public void put(String key, Blog value, Bundle bundle) {
        bundle.putParcelable(key, Parcels.wrap(value));
    }

    @Override
    public Blog get(String key, Bundle bundle) {
        Parcelable parcelable = bundle.getParcelable(key);
        return Parcels.unwrap(parcelable);
    }
}
