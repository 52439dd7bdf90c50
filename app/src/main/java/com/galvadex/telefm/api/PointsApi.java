/*
 * Asks for points of a group id, answering through a ResponceCallback.
 */
package com.galvadex.telefm.api;

public interface PointsApi {
    void getGroupsPoints(int groupId, ResponceCallback callback);
}
