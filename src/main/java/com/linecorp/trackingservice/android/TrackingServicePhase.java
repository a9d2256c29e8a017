package com.linecorp.trackingservice.android;

/**
 * Server phase the service reports to. TrackingServiceConfig maps each phase to a host, and the
 * name is sent as "phase" outside RELEASE.
 */
public enum TrackingServicePhase {
    LOCAL("local"),
    ALPHA("alpha"),
    BETA("beta"),
    RC("rc"),
    RELEASE("release");

    private final String name;

    TrackingServicePhase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
