package com.linecorp.trackingservice.android;

/**
 * The ids the service was initialized with, as handed out by TrackingService.getIdGroup().
 */
public class TrackingServiceIdGroup {
    public final String clientId;
    public final String deviceId;
    public final String serviceId;

    public TrackingServiceIdGroup(String clientId, String deviceId, String serviceId) {
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.serviceId = serviceId;
    }
}
