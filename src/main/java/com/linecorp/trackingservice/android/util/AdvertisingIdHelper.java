/*
 * Binds to the advertising-id service and waits on a one-slot queue for the binder that the
 * connection callback delivers. It then makes two raw binder transactions to read the id and the
 * limit-ad-tracking flag, and unbinds once the bind has succeeded, whatever happens next. Each
 * failing step is logged at debug level and turns into a null result, so callers only handle null.
 * Both read helpers follow one pattern: write the interface token, transact, rethrow any remote
 * exception, then read the reply.
 */
package com.linecorp.trackingservice.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from the Google Play services advertising-id service over a plain
 * binder connection, so no client library is needed. Returns null when the service is missing or
 * not visible to the app, does not answer in time, or when called on the main thread (the bind
 * callback arrives there).
 */
public final class AdvertisingIdHelper {
    private static final String TAG = "TrackingService.AdvertisingIdHelper";
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int TRANSACTION_GET_ID = IBinder.FIRST_CALL_TRANSACTION;
    private static final int TRANSACTION_IS_LIMIT_AD_TRACKING_ENABLED = IBinder.FIRST_CALL_TRANSACTION + 1;
    /**
     * Upper bound for the poll below; if the service never connects, the calling thread blocks for
     * up to 10 seconds.
     */
    private static final long BIND_TIMEOUT_SECONDS = 10;

    public static class AdvertisingInfo {
        public final String id;
        public final boolean limitAdTrackingEnabled;

        AdvertisingInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }
    }

    private AdvertisingIdHelper() {
    }

    public static AdvertisingInfo getAdvertisingInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.d(TAG, "getAdvertisingInfo must not be called on the main thread");
            return null;
        }

        // With a capacity of one, offer drops a second binder if the service reconnects before
        // poll, and a null binder is never queued, so poll sees at most the first one.
        final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        // Without an installed (and visible) service there is nothing to bind, so no wait.
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            Log.d(TAG, "advertising id service is not installed");
            return null;
        }
        boolean bound;
        try {
            // bindService can throw, for example a SecurityException, and that is handled the same
            // way as a false return.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.d(TAG, "advertising id service is not available : " + e.getMessage());
            return null;
        }
        if (!bound) {
            Log.d(TAG, "advertising id service is not available");
            return null;
        }

        try {
            // Returns null after the timeout, which the next line turns into a null result; the
            // finally block still unbinds.
            IBinder binder = binders.poll(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            String id = readId(binder);
            // Both reads use the same binder; if either one throws, the catch below returns null
            // rather than a partial result.
            boolean limitAdTracking = readLimitAdTrackingEnabled(binder);
            return new AdvertisingInfo(id, limitAdTracking);
        } catch (Exception e) {
            Log.d(TAG, "failed to read advertising id : " + e.getMessage());
            return null;
        } finally {
            try {
                // Errors from unbinding are swallowed so they cannot replace the result or the
                // exception already chosen.
                context.unbindService(connection);
            } catch (Exception ignored) {
            }
        }
    }

    private static String readId(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            binder.transact(TRANSACTION_GET_ID, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply before the string is
            // read.
            reply.readException();
            return reply.readString();
        } finally {
            // Parcels come from a shared pool and are recycled even when the transaction throws.
            reply.recycle();
            data.recycle();
        }
    }

    private static boolean readLimitAdTrackingEnabled(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            data.writeInt(1);
            binder.transact(TRANSACTION_IS_LIMIT_AD_TRACKING_ENABLED, data, reply, 0);
            reply.readException();
            // Any non-zero int in the reply counts as true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
