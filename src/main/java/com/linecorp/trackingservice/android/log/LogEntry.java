/*
 * Captures one diagnostic record, stamped with its construction time, and turns it into UTF-8 JSON
 * bytes that Logger hands to Entry.create for storage.
 */
package com.linecorp.trackingservice.android.log;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

class LogEntry {
    public final Charset CHARSET = Charset.forName("utf-8");

    private final long timestamp;
    private final String errorCode;
    private final String message;
    private final String location;

    public LogEntry(final String errorCode, final String message, final String location) {
        // Set here rather than in serialize, so the stored time is when the record was made.
        this.timestamp = System.currentTimeMillis();
        this.errorCode = errorCode;
        this.message = message;
        this.location = location;
    }

    public byte[] serialize() {
        try {
            final JSONObject obj = new JSONObject();
            obj.put("timestamp", timestamp);
            obj.put("errorCode", errorCode);
            obj.put("message", message);
            obj.put("location", location);
            return obj.toString().getBytes(CHARSET);
        } catch (final JSONException e) {
            // Null signals failure; Logger's insert task checks for it and drops the record.
            return null;
        }
    }
}
