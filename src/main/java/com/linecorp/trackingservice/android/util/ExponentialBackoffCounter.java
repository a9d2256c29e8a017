package com.linecorp.trackingservice.android.util;

/**
 * Delays for retries: the first call gives the initial delay, each later call multiplies the
 * previous one, up to the maximum. reset() starts over from the initial delay.
 */
public class ExponentialBackoffCounter {
    private final long initialBackoffMillis;
    private final float multiplier;
    private final long maxBackoffMillis;
    private long nextBackoffMillis;

    public ExponentialBackoffCounter(long initialBackoffMillis, float multiplier, long maxBackoffMillis) {
        this.initialBackoffMillis = initialBackoffMillis;
        this.multiplier = multiplier;
        this.maxBackoffMillis = maxBackoffMillis;
        this.nextBackoffMillis = initialBackoffMillis;
    }

    public synchronized long nextBackoff() {
        long backoff = Math.min(nextBackoffMillis, maxBackoffMillis);
        nextBackoffMillis = Math.min((long) (backoff * multiplier), maxBackoffMillis);
        return backoff;
    }

    public synchronized void reset() {
        nextBackoffMillis = initialBackoffMillis;
    }
}
