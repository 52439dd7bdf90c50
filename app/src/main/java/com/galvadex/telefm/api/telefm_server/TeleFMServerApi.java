/*
 * Contract for checking server availability and sending feedback, with results reported through
 * EmptyCallback.
 */
package com.galvadex.telefm.api.telefm_server;

public interface TeleFMServerApi  {
    void checkTeleFMServer(EmptyCallback callback);
    void sendFeedback(int typeId, int osNameId, String osVersion, String appVersion, String message, String city, String deviceId,
                 String model, String timeStr, EmptyCallback callback);
}
