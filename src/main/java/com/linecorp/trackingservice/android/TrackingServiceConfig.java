/*
 * Holds the current phase in a static volatile field, RELEASE until init calls setPhase, and
 * derives the server host and the fixed event and error paths from it.
 */
package com.linecorp.trackingservice.android;

class TrackingServiceConfig {

    private static final String TS_LOCAL_SERVER_ADDRESS   = "http://127.0.0.1:20080";
    private static final String TS_ALPHA_SERVER_ADDRESS   = "http://tracking-alpha.example";
    private static final String TS_BETA_SERVER_ADDRESS    = "https://tracking-beta.example";
    private static final String TS_RC_SERVER_ADDRESS      = "https://tracking-rc.example";
    private static final String TS_RELEASE_SERVER_ADDRESS = "https://tracking.example";

    /**
     * volatile so a phase set during init is seen by other threads that read urlHost or
     * isNotReleasePhase.
     */
    public static volatile TrackingServicePhase phase = TrackingServicePhase.RELEASE;

    private TrackingServiceConfig() {
        // empty
    }

    public static void setPhase(TrackingServicePhase phase) {
        TrackingServiceConfig.phase = phase;
    }

    public static String getPhaseString() {
        return phase.getName();
    }

    /**
     * Returns a boxed Boolean; true for every phase but RELEASE, e.g. RC.
     */
    public static Boolean isNotReleasePhase() {
        return phase != TrackingServicePhase.RELEASE;
    }

    /**
     * Reads the phase on each call, so the answer follows the latest setPhase; RELEASE and any
     * phase not listed fall to the release host.
     */
    public static String urlHost() {
        switch (phase) {
        case LOCAL:
            return TS_LOCAL_SERVER_ADDRESS;
        case ALPHA:
            return TS_ALPHA_SERVER_ADDRESS;
        case BETA:
            return TS_BETA_SERVER_ADDRESS;
        case RC:
            return TS_RC_SERVER_ADDRESS;
        default:
            return TS_RELEASE_SERVER_ADDRESS;
        }
    }

    private static final String PATH_EVENT = "/event";
    private static final String PATH_ERROR = "/error";

    public static String urlPathForError() {
        return PATH_ERROR;
    }

    public static String urlPathForEvent() {
        return PATH_EVENT;
    }
}
