/*
 * Subscribes over STOMP to a single playlist's tviz destination and reports send and cancel
 * messages to one listener. run replaces any live connection, connects, waits until connected, and
 * then registers a handler on "/exchange/tviz/" plus the playlist id.
 * setOnOnlineTvizUpdatedListener returns this so it can be chained after the constructor, as
 * StompThread does.
 */
package ru.zaldavan.tvizlib.core.tviz;

import org.json.JSONException;
import org.json.JSONObject;

import pk.aamir.stompj.Connection;
import pk.aamir.stompj.Message;
import pk.aamir.stompj.MessageHandler;

public class StompTvizRunnable implements Runnable {
    private Connection mConnection;
    private String id;
    private OnOnlineTvizUpdated mOnOnlineTvizUpdated;

    public StompTvizRunnable(String playlistId) {
        super();
        id = playlistId;
    }

    @Override
    public void run() {
        // An exception thrown by this disconnect is not caught here, so it leaves run.
        if(mConnection != null && mConnection.isConnected()){
            mConnection.disconnect();
            mConnection = null;
        }
        mConnection = new Connection("stomp-server.example",61613, "guest", "guest");
        try {
            mConnection.connect();
            // Polls every 50 ms with no limit; an interrupt is logged and the wait continues.
            while (!mConnection.isConnected()){
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            // Subscription and handler use the same destination string, so the handler receives
            // only this playlist's messages.
            mConnection.subscribe("/exchange/tviz/" + id, true);
            mConnection.addMessageHandler("/exchange/tviz/" + id, new MessageHandler() {
                @Override
                public void onMessage(Message message) {
                    try {
                        JSONObject ansver = new JSONObject(message.getContentAsString());
                        String action = ansver.optString("action");
                        if(action != null) {
                            // answer actions: 0 is "send", 1 is "cancel"
                            if (action.equals("send")) {
                                if(mOnOnlineTvizUpdated != null)
                                    mOnOnlineTvizUpdated.onUpdate(new OnlineTvizAnswer(0, ansver.optString("id"), ansver.optString("playlist"), null));
                            } else if(action.equals("cancel")){
                                if(mOnOnlineTvizUpdated != null)
                                    mOnOnlineTvizUpdated.onUpdate(new OnlineTvizAnswer(1, ansver.optString("id"), ansver.optString("playlist"), null));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public StompTvizRunnable setOnOnlineTvizUpdatedListener(OnOnlineTvizUpdated onOnlineTvizUpdatedListener){
        mOnOnlineTvizUpdated = onOnlineTvizUpdatedListener;
        return this;
    }

    public boolean isConnected() {
        return mConnection != null && mConnection.isConnected();
    }

    /**
     * Disconnects only when connected and keeps the field, so isConnected then reports the
     * connection's own state; any error is logged.
     */
    public void disconnect() {
        try{
            if(isConnected())
                mConnection.disconnect();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
