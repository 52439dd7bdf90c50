/*
 * Declares the chat operations: posting a message with optional link and photo ids, registering a
 * shared link, uploading a photo, and fetching full or incremental message lists.
 */
package com.galvadex.telefm.api.chat;

import com.galvadex.telefm.api.ResponceCallback;

import java.io.File;

public interface ChatApi {

    void postChat(int idChanel, int idProgram, String message, String linksString, String photoString, ResponceCallback callback);
    void generateLink(String link, ResponceCallback callback);
    void addPhotoServer(File file, ChatCallback callback);
    void getMessageList(int idChanel, ResponceCallback callback);
    void refreshMessageList(int idChanel, long lastMessageId, ResponceCallback callback);

}
