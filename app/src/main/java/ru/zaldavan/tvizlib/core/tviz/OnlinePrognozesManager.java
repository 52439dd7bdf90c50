/*
 * Tracks live tviz events per playlist: a broadcast receiver turns SEND_PROGNOZ_ACTION intents
 * into OnlineTvizAnswer objects, getAction caches them by playlist and tviz id, and registered
 * listeners are told of each change. A send event starts an AQuery JSON request whose result,
 * delivered to newTvizLoaded, is parsed into a TvAirItem and attached to the cached answer before
 * listeners are notified. Cancel and result events reuse the item already attached to the cached
 * answer. The constructor registers the receiver on the given context, and disconnect has to be
 * called to unregister it.
 */
package ru.zaldavan.tvizlib.core.tviz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.TvAirItem;
import ru.zaldavan.tvizlib.core.exceptions.TvizFormatException;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class OnlinePrognozesManager {
    
    private AQuery aq;
    /**
     * Maps playlist id to a map of tviz id to its latest answer; entries are created on send and
     * replaced on cancel or result.
     */
    private HashMap<String, HashMap<String, OnlineTvizAnswer>> cachedPlayListAnsvers = new HashMap<String, HashMap<String, OnlineTvizAnswer>>();
    /**
     * Maps playlist id to the tviz id of its most recent send, used to replay or report the last
     * item.
     */
    private HashMap<String, String> lastIncerted = new HashMap<String, String>();
    private ArrayList<OnOnlineTvizUpdated> mListeners = new ArrayList<OnOnlineTvizUpdated>();

    public OnlinePrognozesManager(Context context){
        aq = new AQuery(context);
        IntentFilter filter = new IntentFilter("com.galvadex.telefm.model.services.WebSocketsService.SEND_PROGNOZ_ACTION");
        // From Android 13 the receiver is registered as not exported; earlier versions instead
        // require senders to hold this app's internal broadcast permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this.onlineTvizsBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this.onlineTvizsBroadcastReceiver, filter,
                context.getPackageName() + ".permission.INTERNAL_BROADCAST", null);
        }
    }

    public void disconnect()
    {
        // Unregisters through the context AQuery holds; a second call throws
        // IllegalArgumentException because the receiver is no longer registered.
        aq.getContext().unregisterReceiver(this.onlineTvizsBroadcastReceiver);
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        clearOnOnlineTvizUpdatedListeners();
    }

    private BroadcastReceiver onlineTvizsBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {//EXTRAS_PLAYLIST_ID
                // Intents without a playlist id or action are ignored, as are action names other
                // than send, cancel or result, which are compared case-insensitively.
                String playlistId = intent.getExtras().getString("com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_PLAYLIST_ID");
                if(!TextUtils.isEmpty(playlistId)){
                    String action = intent.getExtras().getString("com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_ACTION");
                    if(!TextUtils.isEmpty(action)){
                        String tvizId = intent.getExtras().getString("com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_TVIZ_ID");
                        if(action.equalsIgnoreCase("send")){
                            getAction(new OnlineTvizAnswer(OnOnlineTvizUpdated.ACTION_SEND,tvizId,playlistId,null));
                        }else if(action.equalsIgnoreCase("cancel")){
                            getAction(new OnlineTvizAnswer(OnOnlineTvizUpdated.ACTION_CANCEL,tvizId,playlistId,null));
                        }else if(action.equalsIgnoreCase("result")){
                            // Only result events carry the answer extra; send and cancel pass
                            // null.
                            getAction(new OnlineTvizAnswer(OnOnlineTvizUpdated.ACTION_RESULT,tvizId,playlistId,intent.getExtras().getString("com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_ANSWER")));
                        }
                    }
                }
            }
        };

    private void getAction(OnlineTvizAnswer data){
        if(data.action == OnOnlineTvizUpdated.ACTION_SEND){
            // The request URL takes the tviz id plus an ext parameter of tablet or phone, chosen
            // by device size.
            String url = "http://creator.service.example/api/rio/" + data.tvizId + "?"+ "ext" +"=" +
                (UtilsMethods.isTablet() ? "tablet" : "phone");
            // AQuery invokes the method named newTvizLoaded on this object when the JSON arrives.
            aq.ajax(url, JSONObject.class, this, "newTvizLoaded");
            // The answer is cached and marked as last right after the request starts, so
            // newTvizLoaded can find it by the loaded item's id.
            if(!cachedPlayListAnsvers.containsKey(data.playlistId))
                cachedPlayListAnsvers.put(data.playlistId,new HashMap<String,OnlineTvizAnswer>());
            cachedPlayListAnsvers.get(data.playlistId).put(data.tvizId,data);
            lastIncerted.put(data.playlistId, data.tvizId);
        }else{
            try{
                // An unknown playlist or tviz id throws a NullPointerException here, which is
                // caught and printed, so no update is sent.
                HashMap<String,OnlineTvizAnswer> playlist = cachedPlayListAnsvers.get(data.playlistId);
                OnlineTvizAnswer oldData = playlist.get(data.tvizId);
                // Carrying over the loaded item lets listeners show the tviz that the cancel or
                // result refers to.
                data.tviz = oldData.tviz;
                playlist.remove(oldData);
                playlist.put(data.tvizId,data);
                sendUpdate(data);
            }catch(Exception ste){
                ste.printStackTrace();
            }
        }
    }

    private void sendUpdate(OnlineTvizAnswer data){
        // Listeners are called in registration order.
        for(OnOnlineTvizUpdated listener:mListeners){
            listener.onUpdate(data);
        }
    }

    /**
     * Parses the response into a TvAirItem and attaches it to the first cached answer, across all
     * playlists, whose tviz id matches; on TvizFormatException the error is printed and nothing is
     * sent.
     */
    public void newTvizLoaded(String url, JSONObject res, AjaxStatus statis) {
        try{
            TvAirItem item = new TvAirItem(res);
            for(String key:cachedPlayListAnsvers.keySet()){
                HashMap<String,OnlineTvizAnswer> playList = cachedPlayListAnsvers.get(key);
                if(playList.containsKey(item.getId())){//sendUpdate
                    OnlineTvizAnswer data = playList.get(item.getId());
                    data.tviz = item;
                    sendUpdate(data);
                    // Stops at the first match, so only one playlist is notified even if several
                    // cached the same tviz id.
                    break;
                }
            }
        }catch (TvizFormatException e) {
            e.printStackTrace();
        }
    }
    
    public void addOnOnlineTvizUpdatedListener(OnOnlineTvizUpdated listener){
        // Duplicates are allowed, and a listener added twice receives each update twice.
        mListeners.add(listener);
    }
    
    public void removeOnOnlineTvizUpdatedListener(OnOnlineTvizUpdated listener)
    {
        // Removes one registration of the listener.
        mListeners.remove(listener);
    }
    
    public void clearOnOnlineTvizUpdatedListeners()
    {
        mListeners.clear();
    }

    /**
     * Re-sends the answer most recently sent to the playlist, with any tviz already attached;
     * nothing happens for an unknown playlist.
     */
    public void sendTvizOneMoreTime(String playListId){
        HashMap<String, OnlineTvizAnswer> playListltems = cachedPlayListAnsvers.get(playListId);
        if(playListltems != null && lastIncerted.containsKey(playListId)){
            OnlineTvizAnswer data = playListltems.get(lastIncerted.get(playListId));
            sendUpdate(data);
        }
    }

    public String getLastItemFromPlaylist(String playListId){
        // Returns null for a null or empty id, or for a playlist with no send yet.
        return !TextUtils.isEmpty(playListId) && lastIncerted.containsKey(playListId)?lastIncerted.get(playListId):null;
    }
}
