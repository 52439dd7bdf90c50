/*
 * Receives a photo upload's JSON reply together with the local file path, or its error.
 */
package com.galvadex.telefm.api.chat;

import com.galvadex.telefm.api.RequestError;

public interface ChatCallback {
    void onSuccess(String json, String path);
    void onError(RequestError responce);
}
