/*
 * Thin front for TvizChatApi that forwards each call unchanged. The exception is postMessage,
 * which turns photo ids and a link id into the string arguments that postChat expects.
 */
package com.galvadex.telefm.api.chat;

import android.content.Context;

import com.androidquery.AQuery;
import com.galvadex.telefm.api.ResponceCallback;

import java.io.File;
import java.util.ArrayList;

public class ChatController {
    Context context;
    AQuery aq;
    TvizChatApi api;

    public ChatController(Context context) {
        this.context = context;
        this.aq = new AQuery(context);
        this.api = new TvizChatApi(context);
    }

    public void addPhotoServer(File file, ChatCallback callback) {
        api.addPhotoServer(file, callback);
    }

    public void generateLink(String link, ResponceCallback callback) {
        api.generateLink(link, callback);
    }

    public void getMessageList(int idProgram, ResponceCallback callback) {
        api.getMessageList(idProgram, callback);
    }

    public void refreshMessageList(int idProgram,long lastMessageId, ResponceCallback callback) {
        api.refreshMessageList(idProgram, lastMessageId, callback);
    }

    public void postMessage(int idChanel, int idProgram, String message, int linksId, ArrayList<Integer> photosIds, ResponceCallback callback) {
        // Photos take precedence. When any photo ids are given, linksId is ignored, and a link is
        // sent only when it is non-zero and there are no photos.
        if (photosIds != null && photosIds.size() > 0) {
            String photosString = "";
            for (Integer i : photosIds) {
                photosString += i + ",";
            }
            // Drops the trailing comma: for example, ids [3, 7] build "3,7," and become "3,7". The
            // size check above keeps this from running on an empty string.
            photosString = photosString.substring(0, photosString.length() - 1);
            api.postChat(idChanel, idProgram, message, null, photosString, callback);
        }else if(linksId!=0){
            api.postChat(idChanel, idProgram, message, String.valueOf(linksId), null, callback);
        } else {
            api.postChat(idChanel, idProgram, message,null, null, callback);
        }
    }

}
