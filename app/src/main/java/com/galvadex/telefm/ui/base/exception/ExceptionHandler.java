/*
 * Callbacks that ExceptionManager calls for error codes, offline notices, resets and release.
 */
package com.galvadex.telefm.ui.base.exception;

public interface ExceptionHandler {

    boolean handle(int errorCode);

    void handleOffline();

    void reset();

    void release();
}
