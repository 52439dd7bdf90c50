/*
 * Runs as a JobScheduler job that decides whether the local HTTP and WebSocket servers should run
 * and whether to schedule itself again. A job starts both servers when its extras carry
 * withSyncRequest 1, or when the last tv-link send recorded in WebServerTimeOut is still inside
 * the timeout. A sync request also sends a fresh tv-link request, which on Wi-Fi refreshes that
 * time. The job reschedules through WebServerJobUtil while the app is visible, flagged active, or
 * was last visible within five timeouts, so the chain stops once none of these hold. All the work
 * happens inside onStartJob.
 */
package com.galvadex.telefm.webserver;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.PersistableBundle;
import android.support.annotation.RequiresApi;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.util.net.NetUtils;

import timber.log.Timber;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class WebServerJobService extends JobService {
    private static final String TAG = "WebServerJobService";

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Timber.d("DBGWEBSRV WebServerJobService: onStartJob()");


        // Stays 0 when the job has no extras or no key, so only an explicit 1 forces a start.
        int withSyncRequest = 0;
        PersistableBundle bundle = jobParameters.getExtras();
        if (bundle != null) {
            if (bundle.containsKey(WebServerJobUtil.WITH_SYNC_REQEUST)) {
                withSyncRequest = bundle.getInt(WebServerJobUtil.WITH_SYNC_REQEUST);
            }
        }

        Timber.d("DBGWEBSRV WebServerJobService: getLastTime + getTimeout " + (WebServerTimeOut.getInstance().getLastTime() + (WebServerTimeOut.getInstance().getTimeout() * WebServerJobUtil.MINS_TO_MILLISECS)) + "; currentTimeMillis = " + System.currentTimeMillis() + "; withSyncRequest " + withSyncRequest);
        // The timeout is in minutes. With lastTime T and timeout 5 the deadline is T+300000 ms, so
        // a job that runs before then starts the servers, and a later job without a sync request
        // does nothing and schedules nothing.
        if (withSyncRequest == 1 || WebServerTimeOut.getInstance().getLastTime() + (WebServerTimeOut.getInstance().getTimeout() * WebServerJobUtil.MINS_TO_MILLISECS) > System.currentTimeMillis()) {
            Timber.d("DBGWEBSRV WebServerJobService: Time passed ");
            startAndroidWebServer();
            startAndroidWebSocketServer();
            if (withSyncRequest==1) {
                // Only on a sync request; on Wi-Fi this also resets lastTime and so extends the
                // window.
                TvLinkUtils.sendFindChannelsSyncBroadcast();
            }
            Timber.d("DBGWEBSRV WebServerJobService; isAppVisible " + TvizApp.getApp().isAppVisible());
            if (TvizApp.getApp().isAppVisible()) {
                // The hidden branch below measures from this time.
                WebServerTimeOut.getInstance().setLastAppVisibleTime(System.currentTimeMillis());
                Timber.d("DBGWEBSRV WebServerJobService; setLastAppVisibleTime " + (System.currentTimeMillis()));
                // The next job also carries a sync request, so it starts the servers whatever
                // lastTime says; a zero timeout schedules nothing and ends the chain.
                WebServerJobUtil.scheduleStartingWebserverJob(getApplicationContext(), WebServerTimeOut.getInstance().getTimeout(), true);
            } else {
                long timeFromLastVisible = System.currentTimeMillis() - WebServerTimeOut.getInstance().getLastAppVisibleTime();
                Timber.d("DBGWEBSRV WebServerJobService; delta " + timeFromLastVisible + " vs " + (WebServerTimeOut.getInstance().getTimeout() * WebServerJobUtil.MINS_TO_MILLISECS * 5));
                // With timeout 5 the chain continues for 1500000 ms (25 minutes) after the app was
                // last seen visible, and for as long as isActiveForWebServer is set.
                if(TvizApp.getApp().isActiveForWebServer || timeFromLastVisible < WebServerTimeOut.getInstance().getTimeout() * WebServerJobUtil.MINS_TO_MILLISECS * 5){
                    Timber.d("DBGWEBSRV WebServerJobService; scheduleStartingWebserverJob new");
                    WebServerJobUtil.scheduleStartingWebserverJob(getApplicationContext(), WebServerTimeOut.getInstance().getTimeout(), true);
                }
            }

        } else {
            Timber.d("DBGWEBSRV WebServerJobService: Time NOT passed ");
        }
        // False tells JobScheduler the work is done; the servers keep running on their own threads
        // after the job ends.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // True asks JobScheduler to reschedule the job if it is stopped early.
        return true;
    }

    //android webserver
    private boolean startAndroidWebServer() {
        Timber.d("DBGWEBSRV WebServerJobService: startAndroidWebServer()");
        // True only when this call started the server; false when Wi-Fi is off, the server was
        // already running, or start threw.
        boolean ret = false;
        if (NetUtils.isOnlineViaWifi(this)) {
            Timber.d("DBGWEBSRV WebServerJobService: NetUtils.isOnlineViaWifi() true");
            // Checks isAlive first so a running shared server is not started a second time on the
            // same port.
            if (!AndroidWebServer.getInstance().isAlive()) {
                try {
                    Timber.d("DBGWEBSRV WebServerJobService: AndroidWebServer.getInstance().isAlive() - FALSE - DO START");
                    AndroidWebServer.getInstance().start();
                    ret = true;
                } catch (Exception e) {
                    Timber.d("DBGWEBSRV WebServerJobService: AndroidWebServer.getInstance().start() -> Exception: " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                Timber.d("DBGWEBSRV WebServerJobService: AndroidWebServer.getInstance().isAlive() - TRUE");
            }
        } else {
            Timber.d("DBGWEBSRV WebServerJobService: NetUtils.isOnlineViaWifi() false");
        }
        return ret;
    }

    /**
     * Stops the shared server only if it is running, and returns whether this call stopped it.
     */
    private boolean stopAndroidWebServer() {
        Timber.d("DBGWEBSRV WebServerJobService: stopAndroidWebServer()");
        boolean ret = false;
        if (AndroidWebServer.getInstance().isAlive()) {
            Timber.d("DBGWEBSRV WebServerJobService: AndroidWebServer.getInstance().isAlive() - TRUE - DO STOP");
            AndroidWebServer.getInstance().stop();
            ret = true;
        } else {
            Timber.d("DBGWEBSRV WebServerJobService: AndroidWebServer.getInstance().isAlive() - FALSE");
        }
        return ret;
    }


    /**
     * Unlike the HTTP server, this calls start without an isAlive check; an exception is logged
     * and the method returns false.
     */
    private boolean startAndroidWebSocketServer() {
        Timber.d("DBGWEBSRV WebServerJobService: startAndroidWebSocketServer()");
        boolean ret = false;
        if (NetUtils.isOnlineViaWifi(this)) {
            Timber.d("DBGWEBSRV WebServerJobService: NetUtils.isOnlineViaWifi() true");
            try {
                Timber.d("DBGWEBSRV WebServerJobService: WebSocketServer DO START");
                WebSocketServer.getInstance().start();
                ret = true;
            } catch (Exception e) {
                Timber.d("DBGWEBSRV WebServerJobService: WebSocketServer.getInstance().start() -> Exception: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            Timber.d("DBGWEBSRV WebServerJobService: NetUtils.isOnlineViaWifi() false");
        }
        return ret;
    }

    /**
     * Stops the shared WebSocketServer instance without checking its state.
     */
    private void stopAndroidWebSocketServer() {
        Timber.d("DBGWEBSRV WebServerJobService: stopAndroidWebSocketServer DO STOP");
        WebSocketServer.getInstance().stop();
    }

}
