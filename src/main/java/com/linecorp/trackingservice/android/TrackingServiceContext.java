/*
 * Eagerly created singleton holding the identifiers, device info, start and session times and user
 * identifiers that events are built from. Its fields are public and written directly by
 * TrackingService, with no locking. init fills the fixed identifiers once, and validate reports
 * whether all four are set.
 */
package com.linecorp.trackingservice.android;

import com.linecorp.trackingservice.android.model.DeviceInfo;
import com.linecorp.trackingservice.android.model.IdentifierInfo;
import com.linecorp.trackingservice.android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TrackingServiceContext {

    private static final String TAG = TrackingServiceContext.class.getSimpleName();

    private static final TrackingServiceContext sharedInstance = new TrackingServiceContext();

    public static TrackingServiceContext getInstance() {
        return sharedInstance;
    }

    private TrackingServiceContext() {
        // empty
    }

    // set by init()
    public DeviceInfo deviceInfo;
    public String serviceId;
    public String clientId;
    public String deviceId;

    // changeable
    public long sessionTime = 0;
    /**
     * Zero means no StartEvent yet; isStarted tests for a positive value.
     */
    public long startTime = 0;

    // IdentifierInfo
    public final IdentifierInfo identifierInfo = new IdentifierInfo();

    /**
     * Ignored once validate passes, so the first complete set of values wins; an earlier partial
     * set, with any value null, is overwritten.
     */
    public void init(String clientId, String deviceId, String serviceId, DeviceInfo deviceInfo) {
        if (validate()) {
            Log.d(TAG, "tracking service context is already initialized");
            return;
        }

        this.clientId = clientId;
        this.deviceId = deviceId;
        this.serviceId = serviceId;
        this.deviceInfo = deviceInfo;
    }

    public void resetSessionTime() {
        sessionTime = System.currentTimeMillis();
    }

    public boolean isStarted() {
        return (startTime > 0);
    }

    public boolean validate() {
        return (deviceId != null && clientId != null && serviceId != null && deviceInfo != null);
    }

    public void dumpContextInfo() {
        try {
            // LinkedHashMap keeps insertion order, so the fixed fields print first; a key repeated
            // by the device or identifier maps overwrites the earlier value in place.
            Map<String, String> info = new LinkedHashMap<>();
            info.put("deviceId", deviceId);
            info.put("clientId", clientId);
            info.put("serviceId", serviceId);
            info.put("startTime", String.valueOf(startTime));
            info.put("sessionTime", String.valueOf(sessionTime));
            // A null deviceInfo throws here and the catch drops the whole dump before anything is
            // logged.
            info.putAll(deviceInfo.getDeviceInfo());
            info.putAll(identifierInfo.getIdentifierInfo());

            Log.d(TAG, "----------- TrackingService Info -----------");
            for (Map.Entry<String, String> entry : info.entrySet()) {
                // The key is left-aligned and padded to 15 characters, e.g. "deviceId" gets seven
                // trailing spaces.
                Log.d(TAG, String.format("%-15s : %s", entry.getKey(), entry.getValue()));
            }
        } catch (Exception e) {
            // dumping is best-effort; failures are ignored
        }
    }
}
