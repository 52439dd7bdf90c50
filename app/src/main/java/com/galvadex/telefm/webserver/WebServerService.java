/*
 * Makes the same start, sync and reschedule decision as WebServerJobService, but as a started
 * Service driven by an intent extra, and it also stops both servers when the service is destroyed.
 * startWebServerService puts the withSyncRequest value in the intent. onStartCommand starts the
 * HTTP and WebSocket servers when that value is 1, or when the last tv-link time in
 * WebServerTimeOut is still inside the timeout. It then schedules the next run through
 * WebServerJobUtil, which targets the job or alarm path and not this service.
 */
package com.galvadex.telefm.webserver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.util.net.NetUtils;

import timber.log.Timber;

public class WebServerService extends Service {

    private static final String TAG = "WebServerService";

    /**
     * 1 forces the servers to start and a tv-link request to be sent; any other value leaves the
     * decision to the timeout check.
     */
    public static void startWebServerService(Context context, int withSyncRequest) {
        Timber.d("DBGWEBSRV WebServerService: startWebServerService(); withSyncRequest " + withSyncRequest);
        Intent intentDownload = new Intent(context, WebServerService.class);
        intentDownload.putExtra(WebServerJobUtil.WITH_SYNC_REQEUST, withSyncRequest);
        context.startService(intentDownload);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("DBGWEBSRV WebServerService: onStartCommand()");
        int withSyncRequest = 0;
        // The intent is null when the system recreates this sticky service after killing it;
        // withSyncRequest then stays 0, so only the timeout check can start the servers.
        if (intent != null) {
            withSyncRequest = intent.getIntExtra(WebServerJobUtil.WITH_SYNC_REQEUST, 0);
        }
        Timber.d("DBGWEBSRV WebServerService: getLastTime + getTimeout " + (WebServerTimeOut.getInstance().getLastTime() + (WebServerTimeOut.getInstance().getTimeout() * WebServerJobUtil.MINS_TO_MILLISECS)) + "; currentTimeMillis = " + System.currentTimeMillis() + "; withSyncRequest " + withSyncRequest);
        // lastTime plus the timeout in minutes must still lie in the future: with timeout 10 that
        // is T+600000 ms.
        if (withSyncRequest == 1 || WebServerTimeOut.getInstance().getLastTime() + (WebServerTimeOut.getInstance().getTimeout() * WebServerJobUtil.MINS_TO_MILLISECS) > System.currentTimeMillis()) {
            Timber.d("DBGWEBSRV WebServerService: Time passed");
            startAndroidWebServer();
            startAndroidWebSocketServer();
            if (withSyncRequest==1) {
                // On Wi-Fi this also refreshes lastTime, which extends the window checked above.
                TvLinkUtils.sendFindChannelsSyncBroadcast();
            }

            Timber.d("DBGWEBSRV WebServerJobService; isAppVisible " + TvizApp.getApp().isAppVisible());
            if (TvizApp.getApp().isAppVisible()) {
                WebServerTimeOut.getInstance().setLastAppVisibleTime(System.currentTimeMillis());
                Timber.d("DBGWEBSRV WebServerJobService; setLastAppVisibleTime " + (System.currentTimeMillis()));
                // Schedules WebServerJobService, or the alarm on older versions, and not this
                // service; a zero timeout schedules nothing.
                WebServerJobUtil.scheduleStartingWebserverJob(getApplicationContext(), WebServerTimeOut.getInstance().getTimeout(), true);
            } else {
                long timeFromLastVisible = System.currentTimeMillis() - WebServerTimeOut.getInstance().getLastAppVisibleTime();
                Timber.d("DBGWEBSRV WebServerJobService; delta " + timeFromLastVisible + " vs " + (WebServerTimeOut.getInstance().getTimeout() * WebServerJobUtil.MINS_TO_MILLISECS * 5));
                // Five timeouts since the app was last visible: timeout 2 allows 600000 ms.
                if(TvizApp.getApp().isActiveForWebServer || timeFromLastVisible < WebServerTimeOut.getInstance().getTimeout() * WebServerJobUtil.MINS_TO_MILLISECS * 5){
                    Timber.d("DBGWEBSRV WebServerJobService; scheduleStartingWebserverJob new");
                    WebServerJobUtil.scheduleStartingWebserverJob(getApplicationContext(), WebServerTimeOut.getInstance().getTimeout(), true);
                }
            }

        }
        // START_STICKY makes the system recreate the service with a null intent after killing it;
        // this class never calls stopSelf.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("WebServerService onDestroy()");
        // The servers are shared singletons, so destroying this service also stops servers that
        // WebServerJobService started.
        stopAndroidWebServer();
        stopAndroidWebSocketServer();
    }

    //android webserver
    private boolean startAndroidWebServer() {
        Timber.d("DBGWEBSRV WebServerService: startAndroidWebServer()");
        // True only when this call started the server; false when Wi-Fi is off, the server was
        // already running, or start threw.
        boolean ret = false;
        if (NetUtils.isOnlineViaWifi(this)) {
            Timber.d("DBGWEBSRV WebServerService: NetUtils.isOnlineViaWifi() true");
            // Skips start when the shared server is already running, so it does not bind the same
            // port twice.
            if (!AndroidWebServer.getInstance().isAlive()) {
                try {
                    Timber.d("DBGWEBSRV WebServerService: AndroidWebServer.getInstance().isAlive() - FALSE - DO START");
                    AndroidWebServer.getInstance().start();
                    ret = true;
                } catch (Exception e) {
                    Timber.d("DBGWEBSRV WebServerService: AndroidWebServer.getInstance().start() -> Exception: " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                Timber.d("DBGWEBSRV WebServerService: AndroidWebServer.getInstance().isAlive() - TRUE");
            }
        } else {
            Timber.d("DBGWEBSRV WebServerService: NetUtils.isOnlineViaWifi() false");
        }
        return ret;
    }

    /**
     * Stops the shared server only if it is running, and returns whether this call stopped it.
     */
    private boolean stopAndroidWebServer() {
        Timber.d("DBGWEBSRV WebServerService: stopAndroidWebServer()");
        boolean ret = false;
        if (AndroidWebServer.getInstance().isAlive()) {
            Timber.d("DBGWEBSRV WebServerService: AndroidWebServer.getInstance().isAlive() - TRUE - DO STOP");
            AndroidWebServer.getInstance().stop();
            ret = true;
        } else {
            Timber.d("DBGWEBSRV WebServerService: AndroidWebServer.getInstance().isAlive() - FALSE");
        }
        return ret;
    }

    /**
     * Calls start without an isAlive check; an exception is logged and the method returns false.
     */
    private boolean startAndroidWebSocketServer() {
        Timber.d("DBGWEBSRV WebServerService: startAndroidWebSocketServer()");
        boolean ret = false;
        if (NetUtils.isOnlineViaWifi(this)) {
            Timber.d("DBGWEBSRV WebServerService: NetUtils.isOnlineViaWifi() true");
            try {
                Timber.d("DBGWEBSRV WebServerService: WebSocketServer DO START");
                WebSocketServer.getInstance().start();
                ret = true;
            } catch (Exception e) {
                Timber.d("DBGWEBSRV WebServerService: WebSocketServer.getInstance().start() -> Exception: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            Timber.d("DBGWEBSRV WebServerService: NetUtils.isOnlineViaWifi() false");
        }
        return ret;
    }

    /**
     * Stops the shared WebSocketServer instance without checking its state.
     */
    private void stopAndroidWebSocketServer() {
        Timber.d("DBGWEBSRV WebServerService: stopAndroidWebSocketServer DO STOP");
        WebSocketServer.getInstance().stop();
    }

}
