/*
 * ExceptionHandler that runs one Runnable for any error code and for the offline case. handle
 * reports whether the error was consumed: true unless set otherwise in the constructor. reset and
 * release do nothing.
 */
package com.galvadex.telefm.ui.base;

import com.galvadex.telefm.ui.base.exception.ExceptionHandler;

public class EventHandler implements ExceptionHandler {
	private boolean consume = true;
	private Runnable runnable;

    public EventHandler(Runnable runnable) {
        this.runnable = runnable;
    }

    public EventHandler(Runnable runnable, boolean consume) {
        this.runnable = runnable;
        this.consume = consume;
    }

    /**
     * The error code is ignored. Every code runs the same Runnable and returns the same consume
     * flag.
     */
    @Override
    public boolean handle(int exception) {
        runnable.run();

        return consume;
    }

    @Override
    public void handleOffline() {
        runnable.run();
    }
    @Override
    public void reset() {}

    @Override
    public void release() {}
}
