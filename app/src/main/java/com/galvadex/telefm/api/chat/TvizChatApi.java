/*
 * Sends chat requests over HTTP with AQuery and reports the raw JSON reply to a callback. Posting,
 * photo upload and link registration run only when the application's social controller has a
 * signed-in user; otherwise nothing is sent and the callback is never called. Fetching messages
 * needs no signed-in user. Apart from the photo upload, a reply counts as success only when the
 * body is non-null and the HTTP status code is 200; a null body or any other code goes to onError.
 */
package com.galvadex.telefm.api.chat;

import android.content.Context;
import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.SoundLib;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;

import java.io.File;
import java.util.HashMap;

public class TvizChatApi implements ChatApi {

    AQuery aq;

    public TvizChatApi(Context context) {
        this.aq = new AQuery(context);
    }

    @Override
    public void postChat(int idChanel, int idProgram, String message, String linksIds, String photos, final ResponceCallback callback) {
        // With no signed user the method returns without calling back, so a caller waiting on the
        // callback gets no answer.
        if (TeleFMApplication.socialController.getSignedUser() != null) {
            String url = "http://content.tvguide-service.example/messages/add";
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("i", idChanel);
            params.put("d", SoundLib.getInstance().getDeviceId());
            params.put("pid", idProgram);
            params.put("m", message);
            // Photo, name and id are taken from the signed user on each call. A null name is sent
            // as an empty string, while the photo value is put into the map as returned.
            params.put("im", TeleFMApplication.socialController.getSignedUser().getPhoto());
            params.put("atv", TeleFMApplication.socialController.getSignedUser().getName() == null ? "" : TeleFMApplication.socialController.getSignedUser().getName());
            params.put("user_id", TeleFMApplication.socialController.getSignedUser().getId());
            // The shares and photos keys are added only when given, so a plain text post carries
            // neither.
            if (linksIds != null) {
                params.put("shares", linksIds);
            }
            if (photos != null) {
                params.put("photos", photos);
            }

            aq.ajax(url, params, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String json, AjaxStatus status) {
                    if (json == null && callback != null) {
                        callback.onError(RequestError.build(status));
                    } else if (callback != null) {
                        // A non-null body is not enough: any status other than 200 is still
                        // reported through onError.
                        if(status.getCode()==200) {
                            callback.onSuccess(json);
                        }else {
                            callback.onError(RequestError.build(status));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void addPhotoServer(File file, final ChatCallback callback) {
        if (TeleFMApplication.socialController.getSignedUser() != null) {
            String url = "http://content.tvguide-service.example/messages/addphoto";
            HashMap<String, Object> params = new HashMap<String, Object>();
            // A File value in the params map makes AQuery send the request as a multipart upload.
            params.put("images", file);

            // Uses the path-carrying callback so that onSuccess can pair the server reply with the
            // local file it came from.
            ImagesChatAjaxCallback ajaxCallback = new ImagesChatAjaxCallback() {
                @Override
                public void callback(String url, String json, AjaxStatus status) {
                    if (json == null && callback != null) {
                        callback.onError(RequestError.build(status));
                    } else if (callback != null) {
                        // Unlike the other methods here, any non-null body counts as success,
                        // whatever the status code.
                        callback.onSuccess(json, getPath());
                    }
                }
            };
            // Set before the request starts, so getPath returns the file's path when the reply
            // arrives.
            ajaxCallback.setPath(file.getPath());
            aq.ajax(url, params, String.class, ajaxCallback);
        }
    }

    @Override
    public void generateLink(String link, final ResponceCallback callback) {
        if (TeleFMApplication.socialController.getSignedUser() != null) {
            // The link is percent-encoded so that characters such as & or ? inside it stay within
            // the url parameter instead of splitting the query.
            String params = "?url=" + Uri.encode(link);
            String url = "http://content.tvguide-service.example/messages/addshare" + params;
            aq.ajax(url, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String json, AjaxStatus status) {
                    if (json == null && callback != null) {
                        callback.onError(RequestError.build(status));
                    } else if (callback != null) {
                        if(status.getCode()==200) {
                            callback.onSuccess(json);
                        }else {
                            callback.onError(RequestError.build(status));
                        }
                    }
                }
            });
        }
    }

	@Override
	public void getMessageList(int idProgram, final ResponceCallback callback) {
            // Loads the messages for a program id. Unlike posting, this runs without a signed
            // user.
            String url = "http://content.tvguide-service.example/messages/get?pid="+idProgram;
            aq.ajax(url, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String json, AjaxStatus status) {
                    if (json == null && callback != null) {
                        callback.onError(RequestError.build(status));
                    } else if (callback != null) {
                        if(status.getCode()==200) {
                            callback.onSuccess(json);
                        }else {
                            callback.onError(RequestError.build(status));
                        }
                    }
                }
            });
	}

	@Override
	public void refreshMessageList(int idProgram, long lastMessageId, final ResponceCallback callback) {
            // Uses the same endpoint as getMessageList, with new_id carrying the last message id
            // the caller already has.
            String url = "http://content.tvguide-service.example/messages/get?pid="+idProgram+"&new_id="+lastMessageId;
            aq.ajax(url, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String json, AjaxStatus status) {
                    if (json == null && callback != null) {
                        callback.onError(RequestError.build(status));
                    } else if (callback != null) {
                        if(status.getCode()==200) {
                            callback.onSuccess(json);
                        }else {
                            callback.onError(RequestError.build(status));
                        }
                    }
                }
            });
		
	}


}
