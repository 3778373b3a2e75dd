package com.nordafen.im;

import android.os.SystemClock;

/**
 * Measures elapsed time from start(), in microseconds, on the monotonic clock.
 */
public class Stopwatch {
    private long startNanos;

    public void start() {
        startNanos = SystemClock.elapsedRealtimeNanos();
    }

    /**
     * Microseconds since start().
     */
    public long elapsed() {
        // Nanoseconds divided down to microseconds; the clock keeps running through deep sleep.
        return (SystemClock.elapsedRealtimeNanos() - startNanos) / 1000L;
    }
}
