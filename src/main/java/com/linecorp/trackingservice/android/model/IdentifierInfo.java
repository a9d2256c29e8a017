/*
 * Holds user and device identifiers and the ad-tracking flags that getIdentifierInfo turns into a
 * map with short keys. After disableAdvertisingIdTracking(true), the advertising id is cleared,
 * the limit flag is forced on, and both setters ignore new values until tracking is re-enabled.
 */
package com.linecorp.trackingservice.android.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class IdentifierInfo {
    public String mid;
    public String userId;
    public String terminalId;
    public String advertisingId;
    public Boolean limitAdTrackingEnabled;
    public Boolean disableAdvertisingIdTracking;

    public IdentifierInfo() {
        this.disableAdvertisingIdTracking = this.limitAdTrackingEnabled = false;
    }

    public Map<String, String> getIdentifierInfo() {
        // raw map: "ad_limit" holds a Boolean value
        final Map map = new LinkedHashMap<>();
        map.put("tmid", mid);
        map.put("tuid", userId);
        map.put("ttid", terminalId);
        map.put("taid", advertisingId);
        // ad_limit is written only when the flag is true, so a false flag leaves the key out
        // rather than sending false.
        if (limitAdTrackingEnabled) {
            map.put("ad_limit", limitAdTrackingEnabled);
        }
        return map;
    }

    public void setAdvertisingId(String advertisingId) {
        if (!disableAdvertisingIdTracking) {
            this.advertisingId = advertisingId;
        }
    }

    public void setLimitAdTrackingEnabled(boolean limitAdTrackingEnabled) {
        if (!disableAdvertisingIdTracking) {
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }
    }

    public void disableAdvertisingIdTracking(boolean disableAdvertisingIdTracking) {
        this.disableAdvertisingIdTracking = disableAdvertisingIdTracking;

        // Passing false only lifts the block; it does not restore the cleared id or reset the
        // limit flag.
        if (disableAdvertisingIdTracking) {
            this.advertisingId = null;
            this.limitAdTrackingEnabled = true;
        }
    }
}
