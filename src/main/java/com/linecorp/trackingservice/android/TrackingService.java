/*
 * Static entry point that sets up shared tracking state once and turns app lifecycle calls and
 * custom calls into events for a dispatcher. init validates its arguments, fills the shared
 * TrackingServiceContext, chooses the phase and network client, then builds the single instance,
 * whose constructor wires an EventDelivery into an EventDispatcher, and finally sets up the error
 * Logger. onAppResume starts the Logger, delivery and dispatcher, and onAppPause stops them after
 * offering a pause event, so the two calls are expected to alternate around the app's foreground
 * periods. Each event is built from the shared context. Most public methods catch their own
 * failures and only log them, while empty names or identifiers throw only outside the release
 * phase.
 */
package com.linecorp.trackingservice.android;

import android.content.Context;
import android.text.TextUtils;

import com.linecorp.trackingservice.android.event.ActivityEvent;
import com.linecorp.trackingservice.android.event.ChangeUserEvent;
import com.linecorp.trackingservice.android.event.Event;
import com.linecorp.trackingservice.android.event.LogEvent;
import com.linecorp.trackingservice.android.event.PauseEvent;
import com.linecorp.trackingservice.android.event.ResumeEvent;
import com.linecorp.trackingservice.android.event.StartEvent;
import com.linecorp.trackingservice.android.log.Logger;
import com.linecorp.trackingservice.android.model.DeviceInfo;
import com.linecorp.trackingservice.android.network.HttpURLConnectionClient;
import com.linecorp.trackingservice.android.network.TrackingServiceNetworkClient;
import com.linecorp.trackingservice.android.util.DeviceUtils;
import com.linecorp.trackingservice.android.util.Log;

import java.util.Map;

/**
 * TrackingService SDK main class.
 */
public class TrackingService {

    private static final String TAG = TrackingService.class.getSimpleName();
    /**
     * Longest appId that init accepts; a 31-character id is rejected with
     * IllegalArgumentException.
     */
    private static final int MAX_APP_ID_LENGTH = 30;

    /**
     * Set only by a fully successful init and reset to null when init fails; checkInitialization
     * tests it, and the static methods reach delivery and dispatcher through it.
     */
    private static TrackingService sharedInstance;
    private final Context appContext;
    private final EventDelivery eventDelivery;
    private final EventDispatcher eventDispatcher;
    private final TrackingServiceNetworkClient tsNetworkClient;

    /**
     * Thrown by checkInitialization; most callers catch it and only log its fixed message.
     */
    public static class TrackingServiceNotInitializedException extends RuntimeException {
        @Override
        public String getMessage() {
            return "TrackingService.init() must be called.";
        }
    }

    private TrackingService() {
        appContext = null;
        eventDelivery = null;
        eventDispatcher = null;
        tsNetworkClient = null;
    }

    /**
     * Delivery is built first because the dispatcher takes it as its target, and its host comes
     * from the current phase, so init must set the phase before this runs.
     */
    private TrackingService(Context context, TrackingServiceNetworkClient networkClient) {
        appContext = context;
        tsNetworkClient = networkClient;
        eventDelivery = new EventDelivery(
                appContext, TrackingServiceConfig.urlHost(), TrackingServiceConfig.urlPathForEvent(), tsNetworkClient);
        Log.i(TAG, "event delivery is started.");

        eventDispatcher = new EventDispatcher(appContext, eventDelivery);
        Log.i(TAG, "event dispatcher is started.");
    }

    /**
     * Returns at once when already initialized, so a later call with other arguments changes
     * nothing. Argument checks run before any shared state is touched and throw directly; anything
     * thrown inside the try, including a failed context check, is wrapped in IllegalStateException
     * and leaves the instance null.
     */
    public static synchronized void init(Context context, String appId, TrackingServicePhase phase, TrackingServiceNetworkClient networkClient)
            throws NullPointerException, IllegalArgumentException, IllegalStateException {

        if (sharedInstance != null) {
            Log.d(TAG, "tracking service is already initialized");
            return;
        }

        if (context == null) {
            throw new NullPointerException("context");
        }

        if (appId == null) {
            throw new NullPointerException("serviceId");
        }

        if (appId.isEmpty()) {
            throw new IllegalArgumentException("serviceId is empty");
        }

        if (appId.length() > MAX_APP_ID_LENGTH) {
            throw new IllegalArgumentException("serviceId exceeds max length: " + MAX_APP_ID_LENGTH);
        }

        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            throw new IllegalArgumentException("context is invalid.");
        }

        try {
            String deviceId = DeviceUtils.getDeviceId(appContext);
            String clientId = DeviceUtils.getClientId(appContext, deviceId);

            // setting context info
            TrackingServiceContext context_server = TrackingServiceContext.getInstance();
            // TrackingServiceContext.init ignores the call once all four values are already set,
            // so these arguments apply only on the first complete fill; validate then confirms
            // that none of them is null.
            context_server.init(clientId, deviceId, appId, new DeviceInfo(appContext));
            if (!context_server.validate()) {
                throw new IllegalStateException("TrackingServiceContext");
            }

            // setting tracking service info
            TrackingServiceConfig.setPhase(phase);
            // Debug logging is on for every phase except RC and RELEASE, e.g. BETA turns it on.
            Log.setDebug(phase != TrackingServicePhase.RC && phase != TrackingServicePhase.RELEASE);
            // The same client, default or given, is passed to both the service and Logger.init
            // below.
            if (networkClient == null) {
                networkClient = new HttpURLConnectionClient();
            }
            sharedInstance = new TrackingService(appContext, networkClient);

            // init error logger
            Logger.init(appContext, context_server, TrackingServiceConfig.urlHost(), TrackingServiceConfig.urlPathForError(), networkClient);

        } catch (Exception e) {
            Log.e(TAG, "TrackingService.init() is failed : " + e.getMessage());
            // Clearing the instance keeps a half-built service, e.g. one whose Logger.init threw,
            // from being used, and lets a later init try again.
            sharedInstance = null;
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs on every onAppResume. If any of the three start steps throws, all three stop calls run
     * in reverse order and the failure is only logged.
     */
    private static synchronized void start() {
        Log.i(TAG, "start tracking service");
        try {
            Logger.start();
            sharedInstance.eventDelivery.start();
            sharedInstance.eventDispatcher.start();
        } catch (Exception e) {
            Log.e(TAG, "failed to start trackingService.", e);
            sharedInstance.eventDispatcher.stop();
            sharedInstance.eventDelivery.stop();
            Logger.stop();
        }
        Log.i(TAG, "tracking service is started.");
    }

    /**
     * Stops in the reverse order of start; a failure is only logged, and the stop steps after the
     * failing one are skipped.
     */
    private static synchronized void stop() {
        Log.i(TAG, "stop tracking service");
        try {
            sharedInstance.eventDispatcher.stop();
            sharedInstance.eventDelivery.stop();
            Logger.stop();
        } catch (Exception e) {
            Log.e(TAG, "failed to stop trackingService. ", e);
        }
        Log.i(TAG, "tracking service is stopped.");
    }

    /**
     * Returns null instead of throwing when init has not run or anything else fails.
     */
    public static TrackingServiceIdGroup getIdGroup() {
        try {
            checkInitialization();

            TrackingServiceContext context = TrackingServiceContext.getInstance();
            return new TrackingServiceIdGroup(context.clientId, context.deviceId, context.serviceId);
        } catch (Exception e) {
            Log.e(TAG, "failed to getIdGroup : " + e.getMessage());
            return null;
        }
    }

    /**
     * A null or empty mid throws in every non-release phase but only logs in RELEASE. The value is
     * stored in the shared context even before init; onUserChanged then fails its check and only
     * logs, so no change event is offered. Setting the same mid again offers nothing.
     */
    public static void setMID(String mid) {
        if (TextUtils.isEmpty(mid)) {
            if (TrackingServiceConfig.isNotReleasePhase()) {
                throw new IllegalArgumentException("mid");
            } else {
                Log.d(TAG, "mid is invalid.");
                return;
            }
        }

        try {
            TrackingServiceContext context = TrackingServiceContext.getInstance();
            if (!mid.equals(context.identifierInfo.mid)) {
                Log.d(TAG, "setMID : " + mid);
                context.identifierInfo.mid = mid;
                onUserChanged();
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to setMID : " + e.getMessage());
        }
    }

    /**
     * Only a non-null mid is cleared, so repeated calls offer at most one ChangeUserEvent.
     */
    public static void clearMID() {
        try {
            TrackingServiceContext context = TrackingServiceContext.getInstance();
            if (context.identifierInfo.mid != null) {
                Log.d(TAG, "clearMID");
                context.identifierInfo.mid = null;
                onUserChanged();
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to clearMID : " + e.getMessage());
        }
    }

    /**
     * Same rules as setMID, applied to userId.
     */
    public static void setUserID(String userID) {
        if (TextUtils.isEmpty(userID)) {
            if (TrackingServiceConfig.isNotReleasePhase()) {
                throw new IllegalArgumentException("userID");
            } else {
                Log.d(TAG, "userID is invalid");
                return;
            }
        }

        try {
            TrackingServiceContext context = TrackingServiceContext.getInstance();
            if (!userID.equals(context.identifierInfo.userId)) {
                Log.d(TAG, "setUserID : " + userID);
                context.identifierInfo.userId = userID;
                onUserChanged();
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to setUserID : " + e.getMessage());
        }
    }

    /**
     * Like clearMID, for userId: only a non-null value is cleared and announced.
     */
    public static void clearUserID() {
        try {
            TrackingServiceContext context = TrackingServiceContext.getInstance();
            if (context.identifierInfo.userId != null) {
                Log.d(TAG, "clearUserID");
                context.identifierInfo.userId = null;
                onUserChanged();
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to clearUserID : " + e.getMessage());
        }
    }

    /**
     * Builds the ChangeUserEvent from the current context, so it carries the identifier just
     * changed; before init it only logs.
     */
    private static void onUserChanged() {
        try {
            checkInitialization();

            TrackingServiceContext context = TrackingServiceContext.getInstance();
            sharedInstance.offer(new ChangeUserEvent(context));
        } catch (Exception e) {
            Log.e(TAG, "failed to onUserChanged : " + e.getMessage());
        }
    }

    /**
     * Stores the StartEvent's timestamp as startTime, which makes isStarted true so later resumes
     * skip this step.
     */
    private void onAppStart() {
        try {
            TrackingServiceContext context = TrackingServiceContext.getInstance();
            StartEvent newStartEvent = new StartEvent(context);
            context.startTime = newStartEvent.timestamp;

            Log.d(TAG, "onAppStart");
            offer(newStartEvent);
        } catch (Exception e) {
            Log.e(TAG, "failed to onAppStart : " + e.getMessage());
        }
    }

    /**
     * Starts the components before offering, so the first resume's StartEvent and then the
     * ResumeEvent reach a running dispatcher. The session time is reset before the ResumeEvent is
     * built.
     */
    public static void onAppResume() {
        try {
            checkInitialization();
            start();

            TrackingServiceContext context = TrackingServiceContext.getInstance();
            if (!context.isStarted()) {
                sharedInstance.onAppStart();
            }

            Log.d(TAG, "onAppResume");
            context.resetSessionTime();

            sharedInstance.offer(new ResumeEvent(context));
        } catch (Exception e) {
            Log.e(TAG, "failed to onAppResume : " + e.getMessage());
        }
    }

    /**
     * The PauseEvent is offered before stop() while the dispatcher is still running; reversing
     * these would hand it to a stopped dispatcher.
     */
    public static void onAppPause() {
        try {
            checkInitialization();

            Log.d(TAG, "onAppPause");
            TrackingServiceContext context = TrackingServiceContext.getInstance();
            sharedInstance.offer(new PauseEvent(context));

            stop();
        } catch (Exception e) {
            Log.e(TAG, "failed to onAppPause : " + e.getMessage());
        }
    }

    /**
     * Validates like setMID: an empty name throws outside RELEASE and only logs in it.
     */
    public static void onKeyActivityInvoked(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            if (TrackingServiceConfig.isNotReleasePhase()) {
                throw new IllegalArgumentException("activityName");
            } else {
                Log.d(TAG, "activityName is invalid");
                return;
            }
        }

        try {
            checkInitialization();

            Log.d(TAG, "onKeyActivityInvoked " + activityName);
            TrackingServiceContext context = TrackingServiceContext.getInstance();
            sharedInstance.offer(new ActivityEvent(context, activityName));
        } catch (Exception e) {
            Log.e(TAG, "failed to onKeyActivityInvoked : " + e.getMessage());
        }
    }

    /**
     * attributes is passed to LogEvent as given, with no null check here.
     */
    public static void logEvent(String eventName, Map<String, String> attributes) {
        if (TextUtils.isEmpty(eventName)) {
            if (TrackingServiceConfig.isNotReleasePhase()) {
                throw new IllegalArgumentException("eventName");
            } else {
                Log.d(TAG, "eventName is invalid");
                return;
            }
        }

        try {
            checkInitialization();

            Log.d(TAG, "logEvent " + eventName);
            TrackingServiceContext context = TrackingServiceContext.getInstance();
            sharedInstance.offer(new LogEvent(context, eventName, attributes));
        } catch (Exception e) {
            Log.e(TAG, "failed to logEvent : " + e.getMessage());
        }
    }

    /**
     * Needs no init; the flag is set on the shared identifier info at once.
     */
    public static void disableAdvertisingIdentifierTracking(boolean disabled) {
        try {
            TrackingServiceContext context = TrackingServiceContext.getInstance();
            Log.d(TAG, "disableAdvertisingIdentifierTracking : " + disabled);
            context.identifierInfo.disableAdvertisingIdTracking(disabled);
        } catch (Exception e) {
            Log.e(TAG, "failed to onAppStart : " + e.getMessage());
        }
    }

    /**
     * throws TrackingServiceNotInitializedException if not initialized.
     */
    private static void checkInitialization() {
        if (sharedInstance == null) {
            throw new TrackingServiceNotInitializedException();
        }
    }

    /**
     * Exceptions from the dispatcher are logged and dropped, so event calls never fail because of
     * it.
     */
    private void offer(Event event) {
        try {
            eventDispatcher.offer(event);
        } catch (Exception e) {
            Log.e(TAG, "failed to offer event to dispatcher.", e);
        }
    }
}
