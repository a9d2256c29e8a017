/*
 * Event of type ACTIVITY that carries one activity name, trimmed and lowercased with the US
 * locale. Its JSON body holds only that name under "activity". A null name throws when the
 * constructor calls trim.
 */
package com.linecorp.trackingservice.android.event;

import com.linecorp.trackingservice.android.TrackingServiceContext;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEvent extends Event {
    private static final Type type = Type.ACTIVITY;
    public final String activity;

    public ActivityEvent(final TrackingServiceContext context, String activity) {
        super(type, context);
        this.activity = activity.trim().toLowerCase(Locale.US);
    }

    @Override
    protected JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("activity", activity);

        return jsonObject;
    }
}
