package com.linecorp.trackingservice.android.model;

import com.linecorp.trackingservice.android.util.Log;

import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * entryId -1 means the entry has not been stored yet; isInserted checks for a value above -1.
 */
public class Entry {
    private static final String TAG = "TrackingService" + "." + "Entry";

    /**
     * 100 * 1024 = 102400. create(byte[]) compares this to the UTF-8 byte length, and create(long,
     * String, long) compares it to the char count. A string of up to 102400 chars can therefore
     * exceed 102400 bytes when it contains multi-byte characters.
     */
    public static final int MAX_ENTRY_DATA_SIZE = 100 * 1024;
    public static final Charset CHARSET = Charset.forName("utf-8");

    public volatile long entryId;

    private final String data;
    public final long timestamp;

    /**
     * Set only by toJSONArray and never cleared. A dirty entry is skipped in every later
     * conversion.
     */
    private volatile boolean dirty = false;

    private Entry(long timestamp, String data, long entryId) {
        this.entryId = entryId;
        this.data = data;
        this.timestamp = timestamp;
    }

    /**
     * Get bytes string of this entry.
     *
     * @return a bytes string.
     */
    public String dataString() {
        return data;
    }

    /**
     * Get json string of this entry.
     *
     * @return a json string.
     */
    public String jsonString() {
        return data;
    }

    /**
     * Check if this entry is inserted in database
     * @return true if this entry is inserted in DB
     */
    public boolean isInserted() {
        return this.entryId > -1;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Convert entries to a JSON array.
     * Entries that are not valid JSON objects are marked dirty and skipped.
     *
     * @param entries entries to convert
     * @return json array
     */
    public static JSONArray toJSONArray(List<Entry> entries) {
        final JSONArray array = new JSONArray();
        for (final Entry entry : entries) {
            if (entry.dirty) {
                continue;
            }
            final String entryString = entry.jsonString();
            try {
                final JSONObject obj = new JSONObject(entryString);
                // An empty object such as {} counts as invalid.
                if (obj.length() > 0) {
                    array.put(obj);
                } else {
                    entry.dirty = true;
                    Log.e(TAG, "entry object is invalid.");
                }
            } catch (final Exception e) {
                entry.dirty = true;
                Log.w(TAG, "invalid bytes of event received. ignore it.", e);
                // ignore it.
            }
        }
        Log.d(TAG, "toJSONArray : " + array.length());
        return array;
    }

    /**
     * Create an entry.

     * @param bytes entry data in UTF-8.
     * @return a entry if success, null if failed.
     *
     * This entry is not saved yet.
     */
    public static Entry create(final byte [] bytes) {
        if (bytes == null) {
            Log.d(TAG, "bytes is null.");
            return null;
        }

        if (bytes.length > MAX_ENTRY_DATA_SIZE) {
            Log.d(TAG, "bytes is too long.");
            return null;
        }

        // Stamped with the current time, not the timestamp inside the data. -1 marks the entry as
        // not inserted.
        return create(System.currentTimeMillis(), new String(bytes, CHARSET), -1);
    }

    /**
     * Create an entry.

     * @param data entry data; null or empty fails.
     * @return a entry if success, null if failed.
     */
    public static Entry create(final long timestamp, final String data, long entryId) {
        // Null or empty data is rejected.
        if (data == null || data.isEmpty()) {
            Log.d(TAG, "data is empty.");
            return null;
        }

        if (data.length() > MAX_ENTRY_DATA_SIZE) {
            Log.d(TAG, "bytes is too long.");
            return null;
        }

        return new Entry(timestamp, data, entryId);
    }
}
