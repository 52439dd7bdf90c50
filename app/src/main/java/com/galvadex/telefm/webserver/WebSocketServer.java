/*
 * Runs a WebSocket endpoint on port 8081 using AndroidAsync's AsyncHttpServer, serving the single
 * path "/hello". When a client connects, the local and remote IPv4 strings are compared up to
 * their last dot. If they match, the client gets a JSON message carrying the device id, and the
 * socket is closed either way. start creates the server only while none exists, and stop or a
 * server error clears it so that a later start builds a fresh one.
 */
package com.galvadex.telefm.webserver;

import com.galvadex.SoundLib;
import com.galvadex.telefm.util.net.NetUtils;
import com.koushikdutta.async.AsyncNetworkSocket;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.WebSocket;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;

import timber.log.Timber;

/**
 * WebSocket-сервер, отдающий идентификатор устройства
 * клиентам из той же локальной подсети
 */
public class WebSocketServer {
    private static volatile WebSocketServer instance;
    private static final int PORT = 8081;
    private AsyncHttpServer server;

    public static WebSocketServer getInstance() {
        WebSocketServer localInstance = instance;
        if (localInstance == null) {
            synchronized (WebSocketServer.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new WebSocketServer(PORT);
                }
            }
        }
        return localInstance;
    }

    /**
     * The port argument is only logged, and listen always uses the PORT constant.
     */
    private WebSocketServer(int port) {
        Timber.d("DBGWEBSRV WebSocketServer: constructor port " + port);
    }

    public void start() {
        Timber.d("DBGWEBSRV WebServerService: onStartCommand(): create AsyncHttpServer");
        // Calling start while a server is already held does nothing, so repeated starts never bind
        // the port twice.
        if(server == null) {
            server = new AsyncHttpServer();

            server.setErrorCallback(new CompletedCallback() {
                @Override
                public void onCompleted(Exception ex) {
                    // Clearing the field on error lets the next start call build and bind a new
                    // server instead of keeping a dead one.
                    if(server != null) {
                        server.stop();
                        server = null;
                    }
                }
            });

            server.listen(PORT);

            server.websocket("/hello", new AsyncHttpServer.WebSocketRequestCallback() {
                @Override
                public void onConnected(final WebSocket webSocket, AsyncHttpServerRequest request) {
                    // The WebSocket's socket is unwrapped to the underlying network socket,
                    // because that is where the remote InetSocketAddress is available.
                    AsyncNetworkSocket socketConverted = Util.getWrappedSocket(webSocket.getSocket(), AsyncNetworkSocket.class);
                    String local_address = NetUtils.getLocalIPAddress();
                    String remote_address = socketConverted.getRemoteAddress().getAddress().toString();
                    // For a local address a.b.c.d, local_mask becomes "a.b.c". A remote string
                    // "/a.b.c.e" skips its leading slash and also yields "a.b.c", so the two
                    // match.
                    String local_mask = local_address.substring(0, local_address.lastIndexOf("."));
                    // адрес удалённой стороны начинается с "/"
                    String remote_mask = remote_address.substring(1, remote_address.lastIndexOf("."));
                    if(local_mask.equals(remote_mask)) {
                        Timber.d("DBGWEBSRV WebServerService: onStartCommand(): websocket onConnected");
                        webSocket.send("{\"result\":{\"did\": \"" + SoundLib.getInstance().getDeviceId() + "\"}}");
                        webSocket.close();
                    } else {
                        webSocket.close();
                    }
                }
            });

        }
    }

    /**
     * Clearing the field after stopping allows start to create a new server later.
     */
    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
