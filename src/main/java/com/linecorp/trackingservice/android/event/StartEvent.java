/*
 * Event of type START whose body is built from the device info map, so each entry becomes a
 * top-level key beside the common fields.
 */
package com.linecorp.trackingservice.android.event;

import com.linecorp.trackingservice.android.TrackingServiceContext;

import org.json.JSONException;
import org.json.JSONObject;

public class StartEvent extends Event {
    private static final Type type = Type.START;

    public StartEvent(final TrackingServiceContext context) {
        super(type, context);
    }

    @Override
    protected JSONObject toJsonObject() throws JSONException {
        return new JSONObject(this.deviceInfo.getDeviceInfo());
    }
}
