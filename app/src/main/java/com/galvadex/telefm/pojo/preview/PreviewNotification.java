/*
 * Pairs a Preview with a message string; both fields are public and mutable.
 */
package com.galvadex.telefm.pojo.preview;

public class PreviewNotification {
    public Preview preview;
    public String message;

    public PreviewNotification(Preview preview, String message) {
        this.preview = preview;
        this.message = message;
    }
}
