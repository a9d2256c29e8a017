/*
 * Saves and restores the profile settings fragment's screen state through a Bundle. The fragment's
 * Icepick.saveInstanceState and Icepick.restoreInstanceState calls reach save and restore here.
 * The two cropped image Uris go in as parcelables, isEdited as a boolean, and both Blog fields go
 * through the BlogBundler entries registered in BUNDLERS under the same field names. HELPER's key
 * prefix keeps these keys apart from other entries in the Bundle. Both methods read and write the
 * target's package-private fields directly.
 */
package com.linecorp.lineblog.fragment;

import android.net.Uri;
import android.os.Bundle;

import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.BlogBundler;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ProfileSettingsFragment$$Icepick<T extends ProfileSettingsFragment>
        extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

    private static final Injector.Helper HELPER;

    static {
        BUNDLERS.put("editBlog", new BlogBundler());
        BUNDLERS.put("currentBlog", new BlogBundler());
        HELPER = new Injector.Helper("com.linecorp.lineblog.fragment.ProfileSettingsFragment$$Icepick.",
                                     BUNDLERS);
    }

    @Override
    public void restore(T target, Bundle state) {
        // A null Bundle means there is no saved state, so the fields keep their defaults and
        // super.restore is skipped as well.
        if (state == null) {
            return;
        }
        target.croppedHeaderUri = (Uri) HELPER.getParcelable(state, "croppedHeaderUri");
        target.croppedProfileUri =
                (Uri) HELPER.getParcelable(state, "croppedProfileUri");
        target.editBlog = (Blog) HELPER.getWithBundler(state, "editBlog");
        target.currentBlog = (Blog) HELPER.getWithBundler(state, "currentBlog");
        target.isEdited = HELPER.getBoolean(state, "isEdited");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {
        // The superclass's fields are written first, then this class's five fields; restore reads
        // them in the opposite order.
        super.save(target, state);
        HELPER.putParcelable(state, "croppedHeaderUri", target.croppedHeaderUri);
        HELPER.putParcelable(state, "croppedProfileUri", target.croppedProfileUri);
        HELPER.putWithBundler(state, "editBlog", target.editBlog);
        HELPER.putWithBundler(state, "currentBlog", target.currentBlog);
        HELPER.putBoolean(state, "isEdited", target.isEdited);
    }
}
