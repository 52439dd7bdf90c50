/*
 * Contract for profile requests: one page of a user's history, logging a history event, and
 * loading another profile, each reporting back through a ResponceCallback.
 */
package com.galvadex.telefm.profile;

import com.galvadex.telefm.api.ResponceCallback;

import java.io.File;

public interface ProfileApi {
    void getUserHistory(int pageNumber, int userId, ResponceCallback callback);
    void addEventToHistory(int idAction, int idOtherUser, int idProgram, String idTviz, String idPlaylist, File momentshot, ResponceCallback callback);
    void getForeignProfile(int yourUserId, ResponceCallback callback);
}
