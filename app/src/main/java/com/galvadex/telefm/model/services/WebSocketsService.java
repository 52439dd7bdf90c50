/*
 * Keeps a secure WebSocket subscription open while the service runs and sends each incoming JSON
 * message on as an app broadcast Intent. Each start schedules ConnectTask on a static
 * single-thread executor every CONNECT_PERIOD seconds. A run builds and connects a new client only
 * when the current one is neither open nor connecting, so a dropped connection is retried on the
 * next run. Messages are parsed into SocketAnswer and turned by sendAction into a prognoz or tviz
 * broadcast. stop(), reached from onDestroy and onUnbind, cancels the schedule, closes the client
 * and shuts the executor down. The synchronized methods and the synchronized block use the service
 * instance as their lock.
 */
package com.galvadex.telefm.model.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.api.client.util.Base64;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketsService extends Service {

    /**
     * With an initial delay of 0, the first attempt runs at once and then every 5 seconds until
     * the schedule is cancelled.
     */
    public static final int CONNECT_PERIOD = 5;  //переодичность проверки (в секундах)

    /**
     * The task most recently scheduled by connectWebSocket.
     */
    private ConnectTask lastTask;
    /**
     * Handle of the current periodic schedule. stop() cancels it, and the worker reads
     * isCancelled() after each attempt.
     */
    private ScheduledFuture<?> scheduledFuture;

    /**
     * sendAction uses the PROGNOZ action for messages whose tviz_type is prognoz and the TVIZ
     * action for all others.
     */
    public static final String ACTION_NEW_TVIZ_SEND = "com.galvadex.telefm.model.services.WebSocketsService.SEND_TVIZ_ACTION";
    public static final String ACTION_NEW_PROGNOZ_SEND = "com.galvadex.telefm.model.services.WebSocketsService.SEND_PROGNOZ_ACTION";

    /**
     * Keys for the broadcast extras. EXTRAS_ANSWER is present only when the message carried a
     * non-empty answer.
     */
    public static final String EXTRAS_TVIZ_ID = "com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_TVIZ_ID";
    public static final String EXTRAS_ACTION = "com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_ACTION";
    public static final String EXTRAS_PLAYLIST_ID = "com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_PLAYLIST_ID";
    public static final String EXTRAS_ANSWER = "com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_ANSWER";

    /**
     * JSON shape of one incoming message, filled by Gson through the SerializedName keys.
     */
    private class SocketAnswer {
        @SerializedName("id")
        public String tvizId;

        @SerializedName("action")
        public String action;

        @SerializedName("playlist")
        public String playlistId;

        @SerializedName("tviz_type")
        public String tvizType = "tviz";

        @SerializedName("answer")
        public String answer;
    }

    @Nullable
    private WebSocketClient mWebSocketClient;

    /**
     * The executor is static, so every instance of the service shares it. stop() shuts it down,
     * and connectWebSocket makes a new one when it finds it shut down.
     */
    private static ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request checks the connection and, if it is neither open nor connecting,
        // schedules another periodic ConnectTask.
        connectWebSocket();
        return super.onStartCommand(intent, flags, startId);
    }

    private synchronized void connectWebSocket() {

        if (!isConnectionOpen()) {
            // After a stop() the shared executor is shut down, and scheduling on it would throw
            // RejectedExecutionException, so a new one is made first.
            if (worker == null || worker.isShutdown())
                worker = Executors.newSingleThreadScheduledExecutor();
            lastTask = new ConnectTask();
            scheduledFuture = worker.scheduleAtFixedRate(lastTask, 0, CONNECT_PERIOD, TimeUnit.SECONDS);
        }

    }


    private synchronized boolean isConnectionOpen() {
        // A connection that is open or still connecting counts as alive, so an attempt in progress
        // is not replaced by a new client. A null client counts as closed.
        return mWebSocketClient != null && (mWebSocketClient.getConnection().isOpen() || mWebSocketClient.getConnection().isConnecting());
    }

    class ConnectTask implements Runnable {
        @Override
        public void run() {
            tryToConnect();
        }

        private void tryToConnect() {
            // Runs on the worker thread. Checking again here means a scheduled run does nothing
            // while the connection is alive, which turns the fixed-rate schedule into a reconnect
            // loop.
            if (!isConnectionOpen()) {
                URI uri;
                try {
                    uri = new URI("wss://ws.service.example/subscribe/channel");
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    return;
                }

                // The old client is closed before its reference is overwritten by the new one.
                if (mWebSocketClient != null)
                    mWebSocketClient.close();

                HashMap<String, String> headers = new HashMap<>();
                // The handshake carries an HTTP Basic Authorization header: a fixed credential
                // string, Base64-encoded and prefixed with "Basic ".
                String basicAuthEncodedUserPass = Base64.encodeBase64String("USER:PASSWORD".getBytes());
                headers.put("Authorization", "Basic " + basicAuthEncodedUserPass);
                // The callbacks below run on the client's own read thread, not on the worker
                // thread.
                mWebSocketClient = new WebSocketClient(uri, new Draft_17(), headers, 0) {

                    @Override
                    public void onOpen(ServerHandshake serverHandshake) {
                        Log.d("WebSocketClient", "--- open " + this);
                    }

                    @Override
                    public void onMessage(String message) {
                        // A message Gson cannot parse is logged and dropped. An empty message
                        // makes Gson return null, so it is skipped too.
                        SocketAnswer item = null;
                        try {
                            item = new Gson().fromJson(message, SocketAnswer.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (item != null) {
                            sendAction(item);
                        }
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        // Closing and errors are only logged; the next scheduled run sees the
                        // connection is not open and reconnects.
                        Log.d("WebSocketClient", "--- close " + this);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d("WebSocketClient", "--- error " + e.getMessage());
                    }
                };

                SSLContext sslContext;
                try {
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, null); // uses the default key and trust store
                } catch (NoSuchAlgorithmException | KeyManagementException e) {
                    // If no TLS context can be made, the attempt below fails inside its try and is
                    // only logged, and the next scheduled run tries again.
                    sslContext = null;
                }

                try {
                    SSLSocketFactory factory = sslContext.getSocketFactory();
                    // The socket is connected here and its certificate is checked against the
                    // host before the client uses it.
                    int port = uri.getPort() == -1 ? 443 : uri.getPort();
                    SSLSocket socket = (SSLSocket) factory.createSocket(uri.getHost(), port);
                    socket.startHandshake();
                    // A plain SSLSocket does not check the host name on its own, so the default
                    // HttpsURLConnection verifier compares the URI host with the session's peer
                    // certificate.
                    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(uri.getHost(), socket.getSession())) {
                        socket.close();
                        throw new SSLPeerUnverifiedException("Host name mismatch");
                    }
                    // The client gets a socket that has already done the TLS handshake, and
                    // connectBlocking then runs the WebSocket handshake over it. This blocks the
                    // worker thread until the connection opens or fails.
                    mWebSocketClient.setSocket(socket);
                    mWebSocketClient.connectBlocking();
                } catch (Exception e) {
                    // Any failure is only logged. The client stays assigned but not open, so the
                    // next run closes it and tries again.
                    e.printStackTrace();
                }
                synchronized (WebSocketsService.this) {
                    // A stop() during this attempt may not have seen this client, so it is closed here.
                    if (scheduledFuture != null && scheduledFuture.isCancelled() && mWebSocketClient != null)
                        mWebSocketClient.close();
                }
            }
        }

    }

    /**
     * Picks the broadcast action from tvizType and copies the ids and the action across. For
     * example, a tviz_type of "Prognoz" matches without regard to case and gives
     * ACTION_NEW_PROGNOZ_SEND, while a missing or different type gives ACTION_NEW_TVIZ_SEND.
     */
    private void sendAction(SocketAnswer item) {
        Intent tvizIntent;

        if (!TextUtils.isEmpty(item.tvizType) && item.tvizType.equalsIgnoreCase("prognoz"))
            tvizIntent = new Intent(ACTION_NEW_PROGNOZ_SEND);
        else
            tvizIntent = new Intent(ACTION_NEW_TVIZ_SEND);

        // Id, playlist and action are put even when they are null; only the answer extra is left
        // out when it is empty.
        tvizIntent.putExtra(EXTRAS_TVIZ_ID, item.tvizId);
        tvizIntent.putExtra(EXTRAS_PLAYLIST_ID, item.playlistId);
        tvizIntent.putExtra(EXTRAS_ACTION, item.action);
        if (!TextUtils.isEmpty(item.answer))
            tvizIntent.putExtra(EXTRAS_ANSWER, item.answer);
        // The broadcast is sent from the client's read thread.
        sendBroadcast(tvizIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the service cancels reconnection and closes the socket.
        stop();
    }

    /**
     * Otmenyaet periodicheskoe podklyuchenie, zakryvaet soedinenie i ostanavlivaet potok
     */
    public synchronized void stop() {
        // cancel(true) also interrupts the worker thread if a ConnectTask run is in progress.
        scheduledFuture.cancel(true);
        // The close is skipped when the client is already closing or closed, so a second stop()
        // does not close it again.
        if (mWebSocketClient != null && !mWebSocketClient.isClosing() && !mWebSocketClient.isClosed()) {
            mWebSocketClient.closeConnection(0, "close");
            mWebSocketClient.close();
        }
        // This shuts down the static executor shared by every instance; connectWebSocket makes a
        // new one on the next start.
        worker.shutdown();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding also stops the schedule and the service itself.
        stop();
        stopSelf();
        return super.onUnbind(intent);
    }
}
