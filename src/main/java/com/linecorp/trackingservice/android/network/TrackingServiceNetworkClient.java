package com.linecorp.trackingservice.android.network;

/**
 * Sends a request to the tracking server. A transport failure is thrown; a server answer of any
 * status is returned as a response.
 */
public interface TrackingServiceNetworkClient {
    TrackingServiceNetworkResponse post(TrackingServiceNetworkRequest request) throws Exception;
}
