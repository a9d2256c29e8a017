/*
 * Collects the SDK's own diagnostic records in a local database and uploads them to a configured
 * host and path. The static init builds one shared instance, starts its single-thread executor and
 * queues an upload of whatever earlier runs left stored. debug and error both pass through log,
 * which queues a LogEntry for insertion on that executor. stop shuts the executor down and start
 * creates a new one. A failed upload leaves the stored records in place for the next init.
 */
package com.linecorp.trackingservice.android.log;

import android.content.Context;
import android.text.TextUtils;

import com.linecorp.trackingservice.android.TrackingServiceContext;
import com.linecorp.trackingservice.android.db.DatabaseHelper;
import com.linecorp.trackingservice.android.model.Entry;
import com.linecorp.trackingservice.android.network.TrackingServiceNetworkClient;
import com.linecorp.trackingservice.android.network.TrackingServiceNetworkRequest;
import com.linecorp.trackingservice.android.network.TrackingServiceNetworkResponse;
import com.linecorp.trackingservice.android.util.DeviceUtils;
import com.linecorp.trackingservice.android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class Logger {
    private static final String TAG = "TrackingService" + "." + "Logger";
    private static final String DB_TS_LOG = "TsLog";

    /**
     * Assigned only inside the synchronized static init and stays null until a construction
     * succeeds; stop leaves it set so start can reuse the same instance.
     */
    private static Logger sharedInstance;
    /**
     * Read only by the constructor and passed to the DatabaseHelper, whose truncate() is called
     * before each insert and each read of stored records.
     */
    private static int MAX_ENTRY_SIZE = 200;
    private static int MAX_TRUNCATE_ENTRY_SIZE = 20;

    private final Context appContext;
    private final TrackingServiceContext serviceContext;
    private final String urlHost;
    private final String urlPath;
    private final TrackingServiceNetworkClient networkClient;
    private DatabaseHelper entryDB;

    /**
     * Null while stopped; close sets it back to null and the private init creates a fresh
     * single-thread executor, so each run's queued work shares one thread.
     */
    private ExecutorService executor;

    private Logger(final Context context, final TrackingServiceContext serviceContext,
                   final String urlHost, final String urlPath,
                   final TrackingServiceNetworkClient networkClient) throws IllegalArgumentException {
        this.appContext = context;
        this.serviceContext = serviceContext;
        this.urlHost = urlHost;
        this.urlPath = urlPath;

        this.networkClient = networkClient;
        this.entryDB = new DatabaseHelper(context, DB_TS_LOG);
        this.entryDB.setMaxCount(MAX_ENTRY_SIZE);
        this.entryDB.setTruncateCount(MAX_TRUNCATE_ENTRY_SIZE);

        // The executor must exist before the static init calls sendLogFromDB, which uses it
        // without a null check.
        init();
    }

    public static synchronized void init(final Context context, final TrackingServiceContext serviceContext,
                            final String urlHost, final String urlPath,
                            final TrackingServiceNetworkClient networkClient) {
        // A second call returns here, so its arguments are ignored even if they differ from the
        // first call's.
        if (sharedInstance != null) {
            return;
        }

        if (context == null) {
            throw new NullPointerException("context");
        }

        if (serviceContext == null) {
            throw new NullPointerException("serviceContext");
        }

        if (TextUtils.isEmpty(urlHost)) {
            throw new IllegalArgumentException("urlHost");
        }

        if (TextUtils.isEmpty(urlPath)) {
            throw new IllegalArgumentException("urlPath");
        }

        if (networkClient == null) {
            throw new NullPointerException("networkClient");
        }

        // Any failure while constructing or queuing the upload resets sharedInstance to null, so a
        // later init call can try again; the exception itself is swallowed.
        try {
            sharedInstance = new Logger(context, serviceContext, urlHost, urlPath, networkClient);
            // The upload of leftover records is queued only here, not by start.
            sharedInstance.sendLogFromDB();
        } catch (Exception e) {
            sharedInstance = null;
        }
    }

    public static synchronized void start() {
        if (sharedInstance == null) {
            Log.d(TAG, "logger is not initialized!");
            return;
        }

        try {
            // Creates a new executor only if stop cleared it; records logged between stop and
            // start are dropped by addLog.
            sharedInstance.init();
        } catch (Exception e) {
            // Ignore exception
        }
        Log.i(TAG, "logger started");
    }

    public static synchronized void stop() {
        if (sharedInstance == null) {
            Log.d(TAG, "logger is not initialized!");
            return;
        }

        try {
            sharedInstance.close();
        } catch (Exception e) {
            // Ignore exception
        }
        Log.i(TAG, "logger stopped");
    }

    /**
     * debug and error go through the same log call, so nothing in the stored record marks which
     * one was used.
     */
    public static void debug(final String errorCode, final String message, final String location) {
        log(errorCode, message, location);
    }

    public static void error(final String errorCode, final String message, final String location) {
        log(errorCode, message, location);
    }

    private static void log(final String errorCode, final String message, final String location) {
        // An empty or null errorCode or message drops the call after a debug line; location is not
        // checked and may be null.
        if (TextUtils.isEmpty(errorCode)) {
            Log.d(TAG, "errorCode is invalid!");
            return;
        }

        if (TextUtils.isEmpty(message)) {
            Log.d(TAG, "message is invalid!");
            return;
        }

        // Read once into a local so the null check and the call use the same instance.
        Logger logger = sharedInstance;
        if (logger == null) {
            Log.d(TAG, "Logger is not initialized!");
            return;
        }

        logger.addLog(errorCode, message, location);
    }


    private void init() {
        // Guard so start on a running logger keeps the current executor and its queued tasks.
        if (executor != null) {
            Log.d(TAG, "logger is already started!");
            return;
        }

        try {
            executor = Executors.newSingleThreadExecutor();
        } catch (Exception e) {
            // Ignore
        }
    }

    private void close() {
        if (executor == null) {
            Log.i(TAG, "logger is already closed");
            return;
        }

        try {
            // shutdownNow interrupts the running task and discards queued ones, and the wait is
            // only 1 ms, so pending inserts or an upload in progress may be lost.
            executor.shutdownNow();
            executor.awaitTermination(1, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // Ignore
        } finally {
            // Cleared even if shutdown or waiting throws, so a later start creates a new executor.
            executor = null;
        }
    }

    private void addLog(final String errorCode, final String message, final String location) {
        // Copied to a local because close may null the field from another thread; a shutdown after
        // this check surfaces as the RejectedExecutionException caught below.
        final ExecutorService current = executor;
        if (current == null || current.isShutdown()) {
            Log.d(TAG, "executor is shutdown.");
            return;
        }

        final LogEntry logEntry = new LogEntry(errorCode, message, location);

        try {
            current.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // truncate() runs before each insert, using the max and truncate counts
                        // set in the constructor.
                        entryDB.truncate();

                        byte [] data = logEntry.serialize();
                        // serialize returns null on a JSON failure and Entry.create returns null
                        // for data over MAX_ENTRY_DATA_SIZE; either way the record is dropped
                        // without an insert.
                        if (data == null) {
                            return;
                        }
                        final Entry entry = Entry.create(data);
                        if (entry == null) {
                            return;
                        }
                        entryDB.insertEntry(entry);

                        Log.d(TAG, "addLog : " + entry.jsonString() + " (" + entryDB.count() + ")");
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            Log.d(TAG, "executor is shutdown.");
        }
    }

    private void sendLogFromDB() {
        // No null or shutdown check here; it is reached only from the static init right after the
        // constructor created the executor.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    entryDB.truncate();
                    List<Entry> entries = entryDB.getEntries();
                    if (entries == null || entries.isEmpty()) {
                        return;
                    }
                    Log.d(TAG, "sendLogFromFile : count " + entries.size());

                    // sendLog throws when the network is unavailable, when building the body fails
                    // or when the post fails; the catch below then skips deleteAllEntries, so the
                    // records stay stored for the next init.
                    sendLog(entries);
                    // Deletes every stored row, including entries toJSONArray marked dirty and
                    // skipped, and also runs when sendLog returned early with an empty array.
                    entryDB.deleteAllEntries();
                } catch (Exception e) {
                    // Ignore
                }
            }
        });
    }

    private void sendLog(final List<Entry> entries) {
        final JSONArray logs = Entry.toJSONArray(entries);
        // If every entry was invalid the array is empty and this returns normally, which still
        // lets the caller delete them.
        if (logs.length() == 0) {
            return;
        }

        // Thrown rather than returned so the caller keeps the records for a later attempt.
        if (!DeviceUtils.isNetworkAvailable(appContext)) {
            throw new RuntimeException("network is not available");
        }

        try {
            final String content = makeRequestContent(logs);
            Log.d(TAG, "send error request: " + content);

            sendRequest(content);
        } catch (IllegalArgumentException e) {
            // empty content is silently dropped
        } catch (Exception e) {
            // Other failures are rewrapped so they reach the runnable's catch in sendLogFromDB and
            // block the delete.
            throw new RuntimeException(e);
        }
    }

    private String makeRequestContent(final JSONArray entries) {
        try {
            final Map<String, Object> map = new LinkedHashMap<>();
            // Device fields go in first, then the tracking ids; the timestamp here is the send
            // time, while each record inside logs keeps its own creation time.
            map.putAll(serviceContext.deviceInfo.getDeviceInfo());
            map.put("tdid", serviceContext.deviceId);
            map.put("tcid", serviceContext.clientId);
            map.put("tsid", serviceContext.serviceId);
            map.put("timestamp", System.currentTimeMillis());
            map.put("logs", entries);

            return new JSONObject(map).toString();
        } catch (final Exception e) {
            // Wrapped as RuntimeException, so sendLog rethrows it instead of treating it like the
            // empty-content case.
            throw new RuntimeException("failed to make content of event request", e);
        }
    }

    private void sendRequest(final String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException("content");
        }

        final TrackingServiceNetworkRequest networkRequest = new TrackingServiceNetworkRequest(urlHost, urlPath, null, content);
        networkRequest.deflate();

        // if an exception occurred, caller must handle it.
        TrackingServiceNetworkResponse networkResponse = networkClient.post(networkRequest);
        // A null response is treated as a failure so the caller keeps the stored records.
        if (networkResponse == null) {
            throw new RuntimeException("networkResponse is null.");
        }

        // do NOT retry if an error occurred.
        if (!networkResponse.isSuccess()) {
            Log.d(TAG, "sendRequest is failed : " + networkResponse.getStatusString());
            throw new RuntimeException(networkResponse.getStatusString());
        }
        Log.d(TAG, "sendRequest is success!");
    }
}
