/*
 * Base type for tracking events. The constructor captures the type, the current time, the session
 * start time, and the identifier and device info from the context. serialize asks the subclass for
 * its own fields through toJsonObject, then adds the common fields and a process-wide sequence
 * number, and returns UTF-8 JSON bytes.
 */
package com.linecorp.trackingservice.android.event;

import com.linecorp.trackingservice.android.TrackingServiceContext;
import com.linecorp.trackingservice.android.model.DeviceInfo;
import com.linecorp.trackingservice.android.model.IdentifierInfo;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Event {
    public enum Type {
        /**
         * The one-letter code is what serialize writes under "type".
         */
        START("S"),  RESUME("R"), PAUSE("P"), ACTIVITY("A"), CHANGE_USER("C"), LOG("L");

        public final String code;
        Type(String code) {
            this.code = code;
        }
    };

    public static final Charset CHARSET = Charset.forName("utf-8");
    public final Type type;
    public final long timestamp;
    public final long startTime;
    public final IdentifierInfo identifierInfo;
    public final DeviceInfo deviceInfo;
    private int sequence;
    /**
     * Shared by all events, so sequence numbers rise across every event in the process.
     */
    public static final AtomicInteger atomicInteger = new AtomicInteger();

    protected Event(Type type, final TrackingServiceContext context) {
        this.type = type;
        this.timestamp = System.currentTimeMillis();
        // Falls back to the event's own timestamp when the context's startTime is zero or
        // negative.
        this.startTime = context.startTime > 0 ? context.startTime : this.timestamp;
        this.identifierInfo = context.identifierInfo;
        this.deviceInfo = context.deviceInfo;
        // -1 means no sequence number has been drawn yet.
        this.sequence = -1;
    }

    public synchronized byte[] serialize() {
        boolean decrement = false;

        try {
            JSONObject jsonObject = toJsonObject();
            jsonObject.put("type", this.type.code);
            jsonObject.put("timestamp", this.timestamp);
            jsonObject.put("startTime", this.startTime);

            Map<String, String> identifierInfo = this.identifierInfo.getIdentifierInfo();
            // Version info is merged into the identifier map, and each pair becomes a top-level
            // key. These are written after the subclass fields and "type", so a key with the same
            // name replaces the earlier value.
            identifierInfo.putAll(this.deviceInfo.getVersionInfo());
            for (Map.Entry<String, String> info : identifierInfo.entrySet()) {
                jsonObject.put(info.getKey(), info.getValue());
            }

            // The number is drawn only once. Later calls reuse it, so serializing the same event
            // again gives the same "seq". Synchronization stops two threads from both drawing a
            // number for one event.
            if (sequence < 0) {
                sequence = atomicInteger.incrementAndGet();
                decrement = true;
            }

            jsonObject.put("seq", sequence);

            return jsonObject.toString().getBytes(CHARSET);
        } catch (JSONException e) {
            // On JSONException the method returns null. If this call drew a new number, the shared
            // counter is stepped back.
            if (decrement) {
                atomicInteger.decrementAndGet();
            }
            return null;
        }
    }

    /**
     * True for ACTIVITY, CHANGE_USER, RESUME and LOG; false for START and PAUSE.
     */
    public boolean isImmediately() {
        switch (this.type) {
            case ACTIVITY:
            case CHANGE_USER:
            case RESUME:
            case LOG:
                return true;
            default:
                return false;
        }
    }

    protected abstract JSONObject toJsonObject() throws JSONException;
}
