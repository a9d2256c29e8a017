/*
 * Downloads a font file over HTTP, turns it into a Typeface and keeps it in a memory-bounded LRU
 * cache keyed by the request URL, so later calls with the same URL skip the network. load checks
 * the cache first; on a miss it runs a blocking OkHttp call, streams the body into a file in the
 * app cache directory, builds a CachedFont from that file, caches it and deletes the file. One
 * static cache instance is shared by all callers.
 */
package com.linecorp.lineblog.util;

import android.graphics.Typeface;
import android.net.Uri;
import android.util.LruCache;

import com.linecorp.lineblog.LineBlogApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebFontUtil {

    private static Cache cache = new Cache();

    public static Typeface load(String resourcePath) throws IOException {
        CachedFont font = cache.get(resourcePath);
        if (font == null) {
            OkHttpClient client = LineBlogApp.getInstance().getOkHttpClient();
            Call call = client.newCall(new Request.Builder().url(resourcePath).build());

            Response response = call.execute();
            // A non-2xx response closes its body before throwing, so nothing is written to disk
            // and nothing is cached.
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Server error: " + response);
            }

            // The temporary file is named after the URL's last path segment, e.g. a URL ending in
            // /fonts/a.ttf is written to a.ttf in the cache directory.
            File cached = new File(LineBlogApp.getInstance().getCacheDir(), Uri.parse(resourcePath).getLastPathSegment());
            OutputStream output = new FileOutputStream(cached);
            try {
                InputStream input = response.body().byteStream();
                try {
                    final byte[] buffer = new byte[1024];
                    int length;
                    while ((length = input.read(buffer)) >= 0) {
                        output.write(buffer, 0, length);
                    }
                    // The CachedFont must be built before the delete below, because its
                    // constructor reads both the font data and the file length from disk.
                    font = new CachedFont(cached);
                    cache.put(resourcePath, font);
                    cached.delete();
                } finally {
                    input.close();
                }
            } finally {
                output.close();
            }
        }
        return font.typeface;
    }

    private static class CachedFont {
        Typeface typeface;
        int size;

        private CachedFont(File font) {
            typeface = Typeface.createFromFile(font);
            // This size is what the LRU counts against its limit, rounded up to whole KiB: a
            // 1500-byte file gives ceil(1.46) = 2, so 2048.
            size = (int) (Math.ceil(font.length() / 1024D) * 1024D);
        }
    }

    private static class Cache extends LruCache<String, CachedFont> {

        private static final int MAX_SIZE_LOWER_BOUND = 1 * 1024 * 1024;
        private static final int MAX_SIZE_UPPER_BOUND = 4 * 1024 * 1024;

        private Cache() {
            super(getMaxSize());
        }

        @Override
        protected int sizeOf(String key, CachedFont value) {
            return value.size;
        }

        private static int getMaxSize() {
            // One sixty-fourth of the heap limit, clamped to 1 to 4 MiB: a 128 MiB heap gives 2
            // MiB, a 512 MiB heap gives 8 MiB and is cut to 4 MiB, and a 32 MiB heap gives 512 KiB
            // and is raised to 1 MiB.
            long maxMem = Runtime.getRuntime().maxMemory() / 64L;
            if (maxMem < MAX_SIZE_LOWER_BOUND) {
                return MAX_SIZE_LOWER_BOUND;
            }
            if (maxMem > MAX_SIZE_UPPER_BOUND) {
                return MAX_SIZE_UPPER_BOUND;
            }
            return (int) maxMem;
        }
    }
}
