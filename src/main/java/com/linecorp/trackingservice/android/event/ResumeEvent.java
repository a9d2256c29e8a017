/*
 * Event of type RESUME that copies the context's sessionTime at construction, so later changes to
 * the context do not alter it. Its body holds that value as "sessionTime".
 */
package com.linecorp.trackingservice.android.event;

import com.linecorp.trackingservice.android.TrackingServiceContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeEvent extends Event {
    public final static Type eventTag = Type.RESUME;
    public final long sessionTime;

    public ResumeEvent(final TrackingServiceContext context) {
        super(eventTag, context);
        this.sessionTime = context.sessionTime;
    }

    @Override
    protected JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionTime", this.sessionTime);

        return jsonObject;
    }
}
