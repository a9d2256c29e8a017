/*
 * Reads an asset file into a string with a single read into a buffer sized by available(),
 * decoding it as UTF-8; an IOException is printed and yields null.
 */
package com.linecorp.zeus.gles.svg;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SVGUtils {
    private static final String TAG = SVGUtils.class.getSimpleName();


    public static String loadString(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String ss = new String(buffer, "utf8");
            return ss;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


}
