/*
 * Event of type LOG with a name and optional string parameters. The name is trimmed and lowercased
 * with the US locale, and a null name throws. The body holds "eventName", plus "eventParams" as a
 * nested object only when the map is non-null and non-empty.
 */
package com.linecorp.trackingservice.android.event;

import com.linecorp.trackingservice.android.TrackingServiceContext;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEvent extends Event {
    private static final Event.Type type = Event.Type.LOG;
    private final Map<String, String> eventParams;
    public final String eventName;

    public LogEvent(final TrackingServiceContext context, final String eventName, final Map<String, String> eventParams) {
        super(type, context);
        this.eventName = eventName.trim().toLowerCase(Locale.US);
        // The map is stored by reference, so changes made to it before serialize are reflected in
        // the output.
        this.eventParams = eventParams;
    }

    @Override
    protected JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eventName", this.eventName);
        if (eventParams != null && !eventParams.isEmpty()) {
            jsonObject.put("eventParams", new JSONObject(eventParams));
        }

        return jsonObject;
    }
}
