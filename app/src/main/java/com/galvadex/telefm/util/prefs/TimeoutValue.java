package com.galvadex.telefm.util.prefs;

/**
 * Tracks when a value was last refreshed against a fixed timeout in milliseconds.
 */
public class TimeoutValue {
    private long timeout;  // timeout in ms
    private long timestamp;  // creation timestamp, then timestamp of last timestamp() call

    public TimeoutValue(long _timeout) {
        timestamp();
        timeout     = _timeout;
    }

    /**
     * Strictly greater than the timeout, e.g. timeout 1000 and stamp 5000: not old at 6000, old at
     * 6001. A negative timeout is always old.
     */
    public boolean isOld() {
        long currentTime = System.currentTimeMillis();

        return (currentTime - timestamp) > timeout;
    }

    /**
     * Uses wall-clock time. If the clock moves back, the difference is negative and the value does
     * not count as old.
     */
    public void timestamp() {
        timestamp = System.currentTimeMillis();
    }
}
