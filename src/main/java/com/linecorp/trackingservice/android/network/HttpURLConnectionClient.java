/*
 * Sends a tracking request as a single POST with HttpURLConnection and turns the reply into a
 * TrackingServiceNetworkResponse of status code, status message and body text. post sets timeouts,
 * the JSON content type, an optional deflate encoding and the request's own headers, then streams
 * the body with a fixed length. It then reads whichever response stream fits the status code, and
 * disconnects the connection in every case, including when an exception is thrown.
 */
package com.linecorp.trackingservice.android.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The default client: one HttpURLConnection per request.
 */
public class HttpURLConnectionClient implements TrackingServiceNetworkClient {
    private static final int CONNECT_TIMEOUT_MILLIS = 15 * 1000;
    private static final int READ_TIMEOUT_MILLIS = 15 * 1000;

    @Override
    public TrackingServiceNetworkResponse post(TrackingServiceNetworkRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            byte[] body = request.getBody();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(READ_TIMEOUT_MILLIS);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (request.isDeflated()) {
                connection.setRequestProperty("Content-Encoding", "deflate");
            }
            // Request headers are set after the defaults, so a header of the same name replaces
            // Content-Type or Content-Encoding.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // The exact length is set so the body streams without buffering and Content-Length is
            // sent.
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            int statusCode = connection.getResponseCode();
            String statusMessage = connection.getResponseMessage();
            // Status 400 and above have their body on the error stream, and getInputStream throws
            // for them; the error stream may be null, which is checked next.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String responseBody = in == null ? null : readAll(in);
            // An empty body is reported as null, the same as no stream at all.
            if (responseBody != null && responseBody.isEmpty()) {
                responseBody = null;
            }
            return new TrackingServiceNetworkResponse(statusCode, statusMessage, responseBody);
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across reads stays whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
