/*
 * Holds one tracking-server request. The constructor copies the headers into its own
 * insertion-ordered map and encodes the content as UTF-8 bytes, so later changes to the caller's
 * map do not reach it, and getHeaders hands out a read-only view. The body starts uncompressed,
 * and deflate replaces it at most once.
 */
package com.linecorp.trackingservice.android.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * A POST to urlHost + urlPath with a JSON body. deflate() compresses the body in place, and the
 * client then sends it with "Content-Encoding: deflate".
 */
public class TrackingServiceNetworkRequest {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String urlHost;
    private final String urlPath;
    private final Map<String, String> headers;
    private byte[] body;
    private boolean deflated;

    public TrackingServiceNetworkRequest(String urlHost, String urlPath, Map<String, String> headers, String content) {
        this.urlHost = urlHost;
        this.urlPath = urlPath;
        // A null headers map becomes an empty map and null content becomes an empty body, so
        // getHeaders and getBody never return null.
        this.headers = headers == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(headers);
        this.body = content == null ? new byte[0] : content.getBytes(UTF_8);
        this.deflated = false;
    }

    /**
     * Compresses the body with zlib deflate. A second call does nothing.
     */
    public void deflate() {
        if (deflated) {
            return;
        }
        Deflater deflater = new Deflater();
        try {
            deflater.setInput(body);
            deflater.finish();
            // The output buffer starts at half the input size but at least 64 bytes and grows as
            // needed; a 1000-byte body starts at 500.
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, body.length / 2));
            byte[] buffer = new byte[4096];
            // Because finish() was called, deflate drains all the input and closes the stream, so
            // the loop stops once every compressed byte has been copied out.
            while (!deflater.finished()) {
                int count = deflater.deflate(buffer);
                out.write(buffer, 0, count);
            }
            body = out.toByteArray();
            deflated = true;
        } finally {
            // end() frees zlib's native memory even when compression throws; in that case body and
            // the flag stay unchanged.
            deflater.end();
        }
    }

    public String getUrl() {
        return urlHost + urlPath;
    }

    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }

    public byte[] getBody() {
        return body;
    }

    public boolean isDeflated() {
        return deflated;
    }
}
