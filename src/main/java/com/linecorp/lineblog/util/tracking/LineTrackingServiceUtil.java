/*
 * Reports blog views and clicks to the TrackingService SDK and tells it when the app moves between
 * foreground and background. initLineTackingService must run first: it registers ForegroundMonitor
 * and initializes the SDK in the RELEASE phase with the service id from resources. Each send
 * method builds a string map whose "page" entry is the screen name plus event-specific keys, and
 * sendEvent passes it to the SDK under the VIEW or CLICK event name. The mid and user-name setters
 * and their clear counterparts pass identifiers straight to the SDK.
 */
package com.linecorp.lineblog.util.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.linecorp.lineblog.R;
import com.linecorp.trackingservice.android.TrackingService;
import com.linecorp.trackingservice.android.TrackingServicePhase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

public class LineTrackingServiceUtil {

    /**
     * eventName is the name the SDK receives for every event of that kind.
     */
    public enum Event {
        CLICK("lineblog.blog.click"),
        VIEW("lineblog.blog.view");

        String eventName;

        Event(String eventName) {
            this.eventName = eventName;
        }
    }

    public static void initLineTackingService(Application application) {
        TrackingServicePhase trackingServicePhase = TrackingServicePhase.RELEASE;

        application.registerActivityLifecycleCallbacks(new ForegroundMonitor());

        TrackingService.init(
                application,
                application.getString(R.string.line_tracking_service_id),
                trackingServicePhase,
                null);
    }

    public static void setMid(String mid) {
        TrackingService.setMID(mid);
    }

    public static void clearMid() {
        TrackingService.clearMID();
    }

    public static void setUserName(String userName) {
        TrackingService.setUserID(userName);
    }

    public static void clearUserName() {
        TrackingService.clearUserID();
    }

    /**
     * The article id is sent as decimal text, e.g. 123 becomes "123"; a null blogName is stored in
     * the map as null.
     */
    public static void sendViewEvent(Screen screen, long articleId, String blogName) {
        Map<String, String> params = new HashMap<>();

        params.put("page", screen.screenName);
        params.put("articleId", String.valueOf(articleId));
        params.put("blogName", blogName);

        sendEvent(Event.VIEW, params);
    }

    /**
     * Carries only the page and click target, with no blog or article keys.
     */
    public static void sendClickEvent(Screen screen, String clickTarget) {
        Map<String, String> params = new HashMap<>();

        params.put("page", screen.screenName);
        params.put("clickTarget", clickTarget);

        sendEvent(Event.CLICK, params);
    }

    public static void sendClickEvent(Screen screen, String blogName, String clickTarget) {
        Map<String, String> params = new HashMap<>();

        params.put("page", screen.screenName);
        params.put("blogName", blogName);
        params.put("clickTarget", clickTarget);

        sendEvent(Event.CLICK, params);
    }

    public static void sendClickEvent(Screen screen, String blogName, long articleId, String clickTarget) {
        Map<String, String> params = new HashMap<>();

        params.put("page", screen.screenName);
        params.put("blogName", blogName);
        params.put("articleId", String.valueOf(articleId));
        params.put("clickTarget", clickTarget);

        sendEvent(Event.CLICK, params);
    }

    /**
     * followCount is sent as text, e.g. 5 becomes "5", with no blog or article keys.
     */
    public static void sendClickEvent(Screen screen, int followCount, String clickTarget) {
        Map<String, String> params = new HashMap<>();

        params.put("page", screen.screenName);
        params.put("followCount", String.valueOf(followCount));
        params.put("clickTarget", clickTarget);

        sendEvent(Event.CLICK, params);
    }

    private static void sendEvent(Event event, Map<String, String> params) {
        TrackingService.logEvent(event.eventName, params);
        Timber.d("eventName : %s, params : %s", event.eventName, params);
    }

    /**
     * The context must implement TrackingScreen or IllegalArgumentException is thrown;
     * ARTICLE_LIKE is reported as LTS_ARTICLE_LIKE, so this tracker receives "likelist", and every
     * other screen passes through unchanged.
     */
    public static Screen getScreen(Context context) {
        if (!(context instanceof TrackingScreen)) {
            throw new IllegalArgumentException("Must implement TrackingScreen.");
        } else {
            Screen screen = ((TrackingScreen) context).getScreen();
            return screen == Screen.ARTICLE_LIKE ? Screen.LTS_ARTICLE_LIKE : screen;
        }
    }

    /**
     * Counts started activities minus stopped ones, so moving between two activities keeps the
     * count above zero: A starts (1, resume), B starts (2), A stops (1), B stops (0, pause).
     */
    private static class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

        private AtomicInteger refs  = new AtomicInteger();

        public boolean isForeground() {
            return refs.get() > 0;
        }

        public boolean isBackground() {
            return !isForeground();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Runs only when the count goes from 0 to 1, not on moves between
            // activities.
            if (refs.incrementAndGet() == 1) {
                TrackingService.onAppResume();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Decrementing first lets the stop of the last visible activity bring the count to
            // zero and report the pause in the same call.
            refs.decrementAndGet();

            if (isBackground()) {
                TrackingService.onAppPause();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
