/*
 * Works out how long to wait until the next tick of a repeating schedule that starts at startTime
 * plus delay and repeats every interval milliseconds.
 */
package com.galvadex.telefm.ui.animation;

public class ProgramItemAnimationTime {

    public static final int DELAY = 5000; //5 sec

    private long whenStart;
    private long interval;


    public ProgramItemAnimationTime(long interval, long startTime, long delay) {
        this.interval = interval;
        this.whenStart = startTime + delay;
    }

    /**
     * Rounds elapsed time up to whole intervals: with whenStart 1000, interval 300 and now 1700,
     * the next tick is 1900, so this returns 200.
     */
    public long getIncrementalInterval() {
        long d = System.currentTimeMillis() - whenStart;
        long rest = d % interval;
        long mult = d / interval;
        if (rest > 0)
            mult++;
        return getStartOffset(whenStart + interval * mult);
    }

    /**
     * Return negative offset if elapsed
     */
    private long getStartOffset(long startWhen) {
        return startWhen - System.currentTimeMillis();
    }
}
