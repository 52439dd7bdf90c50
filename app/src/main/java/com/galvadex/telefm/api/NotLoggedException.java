/*
 * Unchecked exception that carries only a detail message; callers need not declare it.
 */
package com.galvadex.telefm.api;

public class NotLoggedException extends RuntimeException {

    public NotLoggedException(String detailMessage) {
        super(detailMessage);
    }

}
