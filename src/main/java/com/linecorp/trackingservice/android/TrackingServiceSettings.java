/*
 * Parses a settings JSON string into flush parameters, falling back to defaults for missing,
 * malformed or out-of-range values so each getter returns a usable number. Fields are final and
 * set once in the constructor.
 */
package com.linecorp.trackingservice.android;

import org.json.JSONObject;

class TrackingServiceSettings {
    private final long timestamp;
    private final int flushSize;
    private final int flushIntervalSec;
    private final boolean flushEnabled;

    public TrackingServiceSettings() {
        this(null);
    }

    public TrackingServiceSettings(String json) {
        JSONObject root;

        try {
            // Any parse failure leaves an empty object, so all defaults below apply.
            root = new JSONObject(json);
        } catch (Exception e) {
            root = new JSONObject();
        }

        timestamp = root.optLong("timestamp", 0);

        // A missing or non-object flush field yields an empty object so the defaults below apply.
        JSONObject flush = root.optJSONObject("flush");
        if (flush == null) {
            flush = new JSONObject();
        }

        // Clamped to 1..200 with default 1: 500 becomes 200, 0 becomes 1.
        flushSize = Math.min(200, Math.max(1, flush.optInt("size", 1)));
        // Clamped to 0..86400 seconds with default 0: -5 becomes 0, 100000 becomes 86400.
        flushIntervalSec = Math.min(86400, Math.max(0, flush.optInt("interval", 0)));
        // Enabled unless the JSON sets it to false.
        flushEnabled = flush.optBoolean("enabled", true);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getFlushSize() {
        return flushSize;
    }

    public int getFlushIntervalSec() {
        return flushIntervalSec;
    }

    public Boolean isFlushEnabled() {
        return flushEnabled;
    }

    @Override
    public String toString() {
        return "TrackingServiceSettings{"
                + "timestamp=" + timestamp
                + ", size=" + flushSize
                + ", interval=" + flushIntervalSec
                + ", enabled=" + flushEnabled
                + '}';
    }
}
