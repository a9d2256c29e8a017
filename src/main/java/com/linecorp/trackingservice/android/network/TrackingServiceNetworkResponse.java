/*
 * Immutable holder of a tracking-server reply. isSuccess accepts only 2xx codes, so 204 passes and
 * 304 does not.
 */
package com.linecorp.trackingservice.android.network;

/**
 * The server's answer: HTTP status and body (null when the server sent none).
 */
public class TrackingServiceNetworkResponse {
    private final int statusCode;
    private final String statusMessage;
    private final String body;

    public TrackingServiceNetworkResponse(int statusCode, String statusMessage, String body) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.body = body;
    }

    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    /**
     * Gives "503 Service Unavailable" for code 503 with that message, or just "503" when the
     * message is null.
     */
    public String getStatusString() {
        return statusMessage == null ? String.valueOf(statusCode) : statusCode + " " + statusMessage;
    }
}
