/*
 * Maps a Throwable to an integer error code by exact message text and passes the code to every
 * registered handler. It records the current state so that a reset reaches handlers only after an
 * error or an offline notice. Resets come from a boolean observable: subscribe starts listening,
 * each true value triggers notifyHandlersReset, and unsubscribe stops. release lets each handler
 * drop its resources and empties the handler list.
 */
package com.galvadex.telefm.ui.base.exception;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscription;

public class ExceptionManager {

    /**
     * getCodeFrom compares with equals, so these must match the thrown messages exactly, including
     * case and the trailing period.
     */
    public static final String MESSAGE_NETWORK_UNAVAILABLE = "Network is not available";
    public static final String MESSAGE_OFFLINE_MODE = "Offline mode";
    public static final String MESSAGE_NETWORK_EXCEPTION = "Exception occurred during invocation of web service.";
    public static final String MESSAGE_DB_IS_OUTDATED = "Database is outdated";
    public static final String MESSAGE_DB_IS_NOT_READY = "Database is not ready";

    public interface ErrorCode {
        int UNKNOWN = 0;
        int NETWORK_UNAVAILABLE = 1;
        /**
         * The no-error state. getCodeFrom never returns it; only the constructor default and
         * notifyHandlersReset set it.
         */
        int NETWORK_AVAILABLE = -1;
        int NETWORK_EXCEPTION = 2;
        int MAPPING_EXCEPTION = 3;
        int OFFLINE_MODE = 4;
        int OFFLINE_DB_OUTDATED = 5;
        int OFFLINE_DB_NOT_READY = 6;
    }

    private List<ExceptionHandler> exceptionHandlers = new ArrayList<>();

    private Observable<Boolean> resetObservable;
    private Subscription resetSubscription;
    /**
     * Any value other than NETWORK_AVAILABLE means a reset broadcast is pending.
     */
    private int currentState = ErrorCode.NETWORK_AVAILABLE;

    public ExceptionManager(Observable<Boolean> resetObservable) {
        this.resetObservable = resetObservable;
    }

    public void addHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandlers.add(exceptionHandler);
    }

    /**
     * Every handler is asked, not only the first that claims the code, and the result is true if
     * any handler claimed it. An UNKNOWN code skips the handlers but still sets currentState to 0,
     * so the next reset still reaches them.
     */
    public boolean notifyHandlers(Throwable e) {
        boolean result = false;

        final int errorCode = getCodeFrom(e);
        currentState = errorCode;
        if (errorCode != ErrorCode.UNKNOWN) {
            for (ExceptionHandler exceptionHandler : exceptionHandlers) {
                if (exceptionHandler.handle(errorCode)) {
                    result = true;
                }
            }
        }

        return result;
    }

    public void notifyHandlersReset() {
        // Repeated true events after a reset are ignored until a new error or offline notice
        // changes the state.
        if (currentState != ErrorCode.NETWORK_AVAILABLE) {
            for (ExceptionHandler exceptionHandler : exceptionHandlers) {
                exceptionHandler.reset();
            }
            currentState = ErrorCode.NETWORK_AVAILABLE;
        }
    }

    /**
     * Handlers get handleOffline here, not handle(OFFLINE_MODE).
     */
    public void notifyOffline() {
        currentState = ErrorCode.OFFLINE_MODE;
        for (ExceptionHandler exceptionHandler : exceptionHandlers) {
            exceptionHandler.handleOffline();
        }
    }

    private int getCodeFrom(Throwable e) {
        int code = ErrorCode.UNKNOWN;

        String stringCode = e.getMessage();

        if (stringCode.equals(MESSAGE_NETWORK_UNAVAILABLE)) {
            code = ErrorCode.NETWORK_UNAVAILABLE;
        } else if (stringCode.equals(MESSAGE_DB_IS_OUTDATED)) {
            code = ErrorCode.OFFLINE_DB_OUTDATED;
        } else if (stringCode.equals(MESSAGE_DB_IS_NOT_READY)) {
            code = ErrorCode.OFFLINE_DB_NOT_READY;
        } else if (stringCode.equals(MESSAGE_OFFLINE_MODE)) {
            code = ErrorCode.OFFLINE_MODE;
        } else if (stringCode.equals(MESSAGE_NETWORK_EXCEPTION)) {
            code = ErrorCode.NETWORK_EXCEPTION;
            // Narrows the code further. When the cause is a Retrofit error whose kind is
            // CONVERSION, the code becomes MAPPING_EXCEPTION (3), which every handler here answers
            // with false.
            if (e.getCause() instanceof RetrofitError) {
                RetrofitError retrofitError = (RetrofitError) e.getCause();
                if (retrofitError.getKind() != null) {

                    if (retrofitError.getKind().toString().equals("CONVERSION")) {
                        code = ErrorCode.MAPPING_EXCEPTION;
                    }
                }
            }
        } else {
            code = ErrorCode.UNKNOWN;
        }

        return code;
    }

    public void subscribe() {
        // Only true values trigger a reset, and false values are ignored.
        resetSubscription = resetObservable.subscribe(event -> {
            if (event) {
                notifyHandlersReset();
            }
        });
    }

    public void unsubscribe() {
        if (resetSubscription != null
                && !resetSubscription.isUnsubscribed()) {
            resetSubscription.unsubscribe();
        }
    }

    public void release() {
        // Handlers are released before the list is cleared, and the manager can take new handlers
        // afterwards.
        if (exceptionHandlers != null) {
            for (ExceptionHandler exceptionHandler : exceptionHandlers) {
                if (exceptionHandler != null) {
                    exceptionHandler.release();
                }
            }
            exceptionHandlers.clear();
        }
    }
}
