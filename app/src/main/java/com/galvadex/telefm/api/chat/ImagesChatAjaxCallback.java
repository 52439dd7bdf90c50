package com.galvadex.telefm.api.chat;

import com.androidquery.callback.AjaxCallback;

/**
 * The callback of an image upload to the chat: it keeps the path of the local file it uploads, so
 * the answer can be matched to the picture (ChatCallback.onSuccess(json, path)).
 */
public class ImagesChatAjaxCallback extends AjaxCallback<String> {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
