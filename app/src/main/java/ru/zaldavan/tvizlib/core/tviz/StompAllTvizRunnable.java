/*
 * Holds one STOMP subscription over the whole tviz exchange, tracks tviz events per playlist, and
 * pushes updates to listeners. run connects and installs a handler that turns send, cancel and
 * result messages into OnlineTvizAnswer objects for getAction. A send is cached by playlist and
 * tviz id and starts an AQuery request; its reply reaches newTvizLoaded, which attaches the parsed
 * TvAirItem and notifies listeners. The two maps are shared between the message handler, the
 * AQuery callback and callers, and the methods that touch them synchronize on this instance.
 */
package ru.zaldavan.tvizlib.core.tviz;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import pk.aamir.stompj.Connection;
import pk.aamir.stompj.Message;
import pk.aamir.stompj.MessageHandler;
import pk.aamir.stompj.StompJException;
import pk.aamir.stompj.StompJRuntimeException;

import ru.zaldavan.tvizlib.core.TvAirItem;
import ru.zaldavan.tvizlib.core.exceptions.TvizFormatException;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class StompAllTvizRunnable implements Runnable {

    /**
     * Maps playlist id to a map of tviz id to its latest answer; a send adds an entry, a cancel or
     * result replaces it, and playlists are never removed.
     */
    private HashMap<String, HashMap<String, OnlineTvizAnswer>> cachedPlayListAnsvers = new HashMap<>();
    /**
     * Playlist id to the id of the most recent tviz sent in it; only send events update it.
     */
    private HashMap<String, String> lastIncerted = new HashMap<>();
    private Connection mConnection;
    /**
     * Listeners are called synchronously from sendUpdate, which is reached from getAction,
     * newTvizLoaded and sendTvizOneMoreTime.
     */
    private ArrayList<OnOnlineTvizUpdated> mListeners = new ArrayList<>();
    private AQuery aq;

    public StompAllTvizRunnable(Context context) {
        super();
        aq = new AQuery(context);
    }

    @Override
    public void run() {
        // Any live connection is dropped first, so calling run again reconnects instead of leaving
        // a second connection open.
        if(mConnection != null && mConnection.isConnected()){
            try {
                mConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mConnection = null;
        }

        mConnection = new Connection("stomp-server.example",61613, "guest", "guest");
        try {
            // After connect, isConnected is polled every 50 ms with no limit; an interrupt is only
            // logged and the wait goes on.
            mConnection.connect();
            while (!mConnection.isConnected()){
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // subscribe to the whole exchange: the topic prefix without its trailing slash
            final String action = "/exchange/tviz/".substring(0,"/exchange/tviz/".length()-1);
            mConnection.subscribe(action, true);
            // The handler is registered on the same destination string as the subscription, so it
            // receives that subscription's messages.
            mConnection.addMessageHandler(action, new MessageHandler() {
                @Override
                public void onMessage(Message message) {
                    try {
                        JSONObject ansver = new JSONObject(message.getContentAsString());
                        // optString returns an empty string for a missing key, so a message
                        // without an action matches no branch and is dropped.
                        String action = ansver.optString("action");
                        if(action != null) {
                            // Actions are matched case-insensitively and mapped to codes 0 for
                            // send, 1 for cancel and 2 for result; only result carries the answer
                            // field, and unknown actions are ignored.
                            if (action.equalsIgnoreCase("send")) {
                                getAction(new OnlineTvizAnswer(0, ansver.optString("id"), ansver.optString("playlist"), null));
                            } else if(action.equalsIgnoreCase("cancel")){
                                getAction(new OnlineTvizAnswer(1, ansver.optString("id"), ansver.optString("playlist"), null));
                            } else if(action.equalsIgnoreCase("result")){
                                getAction(new OnlineTvizAnswer(2, ansver.optString("id"), ansver.optString("playlist"), ansver.optString("answer")));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (StompJException e) {
            e.printStackTrace();
        } catch (StompJRuntimeException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The field is checked once outside and once inside the lock on the connection object; it is
     * cleared only when the connection was live.
     */
    public void disconnect(){
        if(mConnection != null) {
            synchronized (mConnection) {
                if (mConnection != null && mConnection.isConnected()) {
                    try {
                        mConnection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mConnection = null;
                }
            }
        }
    }

    /**
     * Clears the listener list when the object is finalized.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        clearOnOnlineTvizUpdatedListeners();
    }

    /**
     * A send is cached at once while its HTTP request is still pending, so a later cancel or
     * result for the same id finds the entry even before the details arrive.
     */
    private synchronized void getAction(OnlineTvizAnswer data){
        // action 0 is "send"
        if(data.action == 0){
            // The query ends with ext=tablet or ext=phone, depending on UtilsMethods.isTablet.
            String url = "http://stomp-server.example/api/rio/"+data.tvizId + "?" +"ext" + "=" + (UtilsMethods.isTablet() ? "tablet" : "phone");
            // AQuery calls newTvizLoaded on this object by name, so that method must stay public
            // with the (String, JSONObject, AjaxStatus) signature.
            aq.ajax(url, JSONObject.class, this, "newTvizLoaded");
            // запоминаем твизы
            if(!cachedPlayListAnsvers.containsKey(data.playlistId)){
                cachedPlayListAnsvers.put(data.playlistId, new HashMap<String, OnlineTvizAnswer>());
            }
            cachedPlayListAnsvers.get(data.playlistId).put(data.tvizId, data);
            lastIncerted.put(data.playlistId, data.tvizId);
        } else {
            // For cancel or result, the cached send supplies its loaded tviz, the new answer
            // replaces it under the same id, and listeners are told; if the playlist or id is
            // unknown, the null lookup throws, the exception is logged, and no update goes out.
            try {
                HashMap<String, OnlineTvizAnswer> answers = cachedPlayListAnsvers.get(data.playlistId);
                OnlineTvizAnswer answer = answers.get(data.tvizId);
                data.tviz = answer.tviz;
                answers.remove(answer);
                answers.put(data.tvizId, data);
                sendUpdate(data);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void sendUpdate(OnlineTvizAnswer data) {
        for(OnOnlineTvizUpdated listener : mListeners){
            listener.onUpdate(data);
        }
    }

    /**
     * Parses the reply into a TvAirItem, then searches the playlists for a cached answer with that
     * id; the first match found gets the item and is sent, and the search stops there. A
     * TvizFormatException is logged and sends nothing.
     */
    public synchronized void newTvizLoaded(String url, JSONObject object, AjaxStatus statis){
        try {
            TvAirItem item = new TvAirItem(object);
            Iterator iterator = cachedPlayListAnsvers.keySet().iterator();
            while(iterator.hasNext()){
                String key = (String) iterator.next();
                HashMap answers = cachedPlayListAnsvers.get(key);
                if(answers.containsKey(item.getId())){
                    OnlineTvizAnswer answer = (OnlineTvizAnswer) answers.get(item.getId());
                    answer.tviz = item;
                    sendUpdate(answer);
                    break;
                }
            }
        } catch (TvizFormatException e) {
            e.printStackTrace();
        }
    }

    public void addOnOnlineTvizUpdatedListener(OnOnlineTvizUpdated listener){
        mListeners.add(listener);
    }

    public void removeOnOnlineTvizUpdatedListener(OnOnlineTvizUpdated listener){
        mListeners.remove(listener);
    }

    public void clearOnOnlineTvizUpdatedListeners(){
        mListeners.clear();
    }

    public boolean isConnected() {
        return mConnection != null && mConnection.isConnected();
    }

    /**
     * Replays the latest send of a playlist to listeners, using whatever its cached entry now
     * holds, which may be a later cancel or result for the same id.
     */
    public synchronized void sendTvizOneMoreTime(String playListId) {
        HashMap<String, OnlineTvizAnswer> answers = cachedPlayListAnsvers.get(playListId);
        if(answers != null && lastIncerted.containsKey(playListId)){
            OnlineTvizAnswer answer = answers.get(lastIncerted.get(playListId));
            sendUpdate(answer);
        }
    }

    /**
     * Returns null for a null or empty playlist id, or for a playlist that has had no send yet.
     */
    public synchronized String getLastItemFromPlaylist(String playListId){
        return
                !TextUtils.isEmpty(playListId)
                && lastIncerted.containsKey(playListId) ?
                        lastIncerted.get(playListId) : null;
    }
}
