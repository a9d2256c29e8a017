/*
 * Event of type CHANGE_USER with no fields of its own. Its body is an empty JSON object, so
 * serialize sends only the common fields.
 */
package com.linecorp.trackingservice.android.event;

import com.linecorp.trackingservice.android.TrackingServiceContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserEvent extends Event {
    private static final Type type = Type.CHANGE_USER;

    public ChangeUserEvent(final TrackingServiceContext context) {
        super(type, context);
    }

    @Override
    protected JSONObject toJsonObject() throws JSONException {
        return new JSONObject();
    }
}
