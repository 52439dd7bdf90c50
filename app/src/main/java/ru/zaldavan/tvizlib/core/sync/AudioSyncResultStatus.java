/*
 * Holds a status code and message, both package-private and initially null.
 */
package ru.zaldavan.tvizlib.core.sync;

public class AudioSyncResultStatus {

    Integer code;
    String message;
}
