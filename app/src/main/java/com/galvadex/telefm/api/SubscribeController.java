/*
 * Sends an event-subscription request for the signed-in user through AQuery. It hands the server's
 * raw reply, or a RequestError built from the request status, to the caller's callback.
 */
package com.galvadex.telefm.api;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.TeleFMApplication;

public class SubscribeController implements SubscribeApi {
    
    private Context mContext;
    private AQuery mAq;
    
    public SubscribeController(Context context) {
        this.mContext = context;
        // All requests go through this AQuery, which is bound to the context given to the
        // constructor.
        this.mAq = new AQuery(mContext);
    }

    /**
     * Подписаться за текущей передачей
     */
    @Override
    public void subscribeToEvent(int idEvent, final ResponceCallback callback) {
        // With no signed-in user nothing is sent and the callback is never invoked, so the caller
        // gets no error either.
        if(TeleFMApplication.socialController.getSignedUser()!=null) {
            String url = "https://api.teleguide.example/auth/api/subscribe/" + idEvent + "/add?token="+TeleFMApplication.socialController.getSignedUser().getToken();
            mAq.ajax(url, String.class, new AjaxCallback<String>(){
                
                @Override
                public void callback(String url, String json, AjaxStatus status) {
                    // AQuery delivers a null body when the request fails. A null callback means
                    // the result is simply dropped.
                    if(json==null&&callback!=null) {
                        callback.onError(RequestError.build(status));
                    }else if(callback!=null){
                        callback.onSuccess(json);
                    }
                }
            });
        }
    }

    /**
     * Подписаться к программе
     */
    @Override
    public void subscribeToProgramm(int idProgramm, ResponceCallback callback) {
        throw new IllegalStateException("Not implemented!");
    }

    /**
     * Получить все ID пользователей подписанных на это событие
     */
    @Override
    public int[] getSubscribedUsers(int idEvent, ResponceCallback callback) {
        throw new IllegalStateException("Not implemented!");
    }

}
