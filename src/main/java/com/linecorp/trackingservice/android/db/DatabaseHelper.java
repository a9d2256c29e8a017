/*
 * Stores tracking entries as rows of ID, timestamp and JSON text in an SQLite table, where the
 * database file and the table share the given name. insertEntry writes one Entry. getEntries reads
 * up to maxCount rows back through Entry.create and deletes rows it cannot rebuild. truncate trims
 * the table once its count reaches maxCount. Every public method returns early when the open
 * helper is missing, and most catch exceptions, log them and return a fallback (-1, an empty list
 * or 0) instead of throwing.
 */
package com.linecorp.trackingservice.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.linecorp.trackingservice.android.log.Logger;
import com.linecorp.trackingservice.android.model.Entry;
import com.linecorp.trackingservice.android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {
    private static final String TAG = "TrackingService." + "DatabaseHelper";
    /**
     * Raising this makes onUpgrade drop and recreate the table, which discards every stored entry.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * getEntries reads columns by index 0, 1 and 2, so this order must match the CREATE TABLE
     * statement.
     */
    public static final String KEY_ID = "ID";
    public static final String KEY_TIMESTAMP = "TIMESTAMP";
    public static final String KEY_JSONDATA = "JSONDATA";

    private final String tableName;
    private SQLiteOpenHelper dbOpenHelper;

    /**
     * Caps the rows getEntries returns and sets the count at which truncate starts deleting;
     * 2*1024 is 2048.
     */
    private int maxCount = 2*1024;
    /**
     * Extra rows truncate removes beyond the excess over maxCount.
     */
    private int truncateCount = 100;

    public DatabaseHelper(Context context, String name) {
        // The name is used both as the database file name and the table name, so null or empty is
        // rejected.
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("tableName");
        }

        this.tableName = name;

        try {
             // Building the helper does not open the database; that happens on the first
             // get*Database call. If construction throws, dbOpenHelper stays null and
             // isNotAvailable disables every method.
             dbOpenHelper = new SQLiteOpenHelper(context, this.tableName, null, DATABASE_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase sqLiteDatabase) {
                    try {
                        String table = "CREATE TABLE IF NOT EXISTS " + tableName + "("
                                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + KEY_TIMESTAMP + " LONG NOT NULL,"
                                + KEY_JSONDATA + " TEXT NOT NULL"
                                + ")";

                        sqLiteDatabase.execSQL(table);

                        Log.d(TAG, "create table : " + tableName);
                    } catch (Exception e) {
                        // ignore
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
                    try {
                        // The old table is dropped rather than migrated, so upgrading loses queued
                        // entries.
                        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
                        onCreate(sqLiteDatabase);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            };
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Returns the new row ID, or -1 if the helper is missing, the insert fails or an exception is
     * caught.
     */
    public synchronized long insertEntry(Entry entry) {
        if (this.isNotAvailable()) {
            return -1;
        }

        try {
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_TIMESTAMP, entry.timestamp);
            values.put(KEY_JSONDATA, entry.jsonString());

            return db.insert(tableName, null, values);
        } catch (Exception e) {
            Log.d(TAG, "exception : " + e.getMessage());
            return -1;
        }
    }

    public List<Entry> getEntries() {
        List<Entry> entries = new ArrayList<Entry>();
        List<Long> errEntries = new ArrayList<Long>();

        if (this.isNotAvailable()) {
            return entries;
        }

        Cursor cursor = null;
        try {
            // SELECT * returns columns in table order; LIMIT bounds one read to maxCount rows.
            String sql = "SELECT * FROM " + tableName + " LIMIT " + maxCount;
            cursor = dbOpenHelper.getReadableDatabase()
                    .rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    Entry entry = Entry.create(cursor.getLong(1), cursor.getString(2), id);
                    // A null from Entry.create means the row could not be rebuilt; its ID is kept
                    // so the row can be removed instead of being returned on every read.
                    if (entry != null) {
                        entries.add(entry);
                    } else {
                        errEntries.add(id);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "exception : " + e.getMessage());
        } finally {
            if (cursor != null) {
               cursor.close();
            }

            // This runs in finally, after the cursor is closed, so bad rows found before an
            // exception are still deleted.
            if (!errEntries.isEmpty()) {
                this.deleteEntries(errEntries);
            }
        }

        Log.d(TAG, "getEntries (" + tableName + ") : " + entries.size());
        return entries;
    }

    public void deleteEntries(List<Long> ids) {
        if (this.isNotAvailable()) {
            return;
        }

        try {
            // IDs become a list such as "3, 7, 9" for the IN clause.
            String idStr = TextUtils.join(", ", ids);
            Log.d(TAG, "deleteEntries (" + tableName + ") : " + ids.size());

            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            db.delete(tableName, KEY_ID + " IN (" + idStr + ")", null);
        } catch (Exception e) {
            Log.d(TAG, "exception : " + e.getMessage());
        }
    }

    public void deleteAllEntries() {
        if (this.isNotAvailable()) {
            return;
        }

        try {
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            db.delete(tableName, null, null);

            Log.d(TAG, "deleteAllEntries (" + tableName + ")");
        } catch (Exception e) {
            Log.d(TAG, "exception : " + e.getMessage());
        }
    }

    /**
     * Example with the defaults 2048 and 100: at 2100 rows, 52 + 100 = 152 rows are deleted. At
     * exactly 2048 rows, 0 + 100 = 100 rows are deleted. Below 2048 rows, nothing is deleted.
     */
    public void truncate() {
        if (this.isNotAvailable()) {
            return;
        }

        int allCount = this.count();
        if (allCount < maxCount) {
            return;
        }

        int count = allCount - maxCount;
        try {
            count = Math.max(0, count);
            count += truncateCount;

            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            // Deletes the rows whose IDs the LIMIT subquery returns, count of them.
            db.delete(tableName,
                    KEY_ID + " IN (SELECT " + KEY_ID + " FROM " + tableName + " LIMIT " + count + " )",
                    null);

            Log.d(TAG, "truncate (" + tableName + ") : " + count);
            Logger.debug("Truncate", "truncate count " + count, Log.getLocation(new Throwable()));
        } catch (Exception e) {
            Log.d(TAG, "exception : " + e.getMessage());
        }
    }

    public int count() {
        int count = 0;

        if (this.isNotAvailable()) {
            return count;
        }

        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            // queryNumEntries returns a long; it is narrowed to int here.
            count = (int) DatabaseUtils.queryNumEntries(db, tableName);
        } catch (Exception e) {
            Log.d(TAG, "exception : " + e.getMessage());
        }

        return count;
    }

    /**
     * Takes effect on later getEntries and truncate calls.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setTruncateCount(int truncateCount) {
        this.truncateCount = truncateCount;
    }

    private boolean isNotAvailable()
    {
        // True only when the constructor failed to build the helper.
        return (dbOpenHelper == null);
    }
}
