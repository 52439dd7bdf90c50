/*
 * Serves a small HTTP endpoint on port 8080 that answers only requests whose address shares
 * everything before the last dot with the device's own Wi-Fi address. It returns the device id
 * from SoundLib either as JSON or wrapped in a JavaScript define call. One lazily created instance
 * is shared, and callers control it through NanoHTTPD's start, stop and isAlive.
 */
package com.galvadex.telefm.webserver;

import com.galvadex.SoundLib;
import com.galvadex.telefm.util.net.NetUtils;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import timber.log.Timber;

public class AndroidWebServer extends NanoHTTPD {

    private static final int PORT = 8080;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed server.
     */
    private static volatile AndroidWebServer instance;

    /**
     * Reads the field once into a local to skip a second volatile read on the common path; the
     * synchronized re-check keeps two threads from each building a server on the same port.
     */
    public static AndroidWebServer getInstance() {
        AndroidWebServer localInstance = instance;
        if (localInstance == null) {
            synchronized (AndroidWebServer.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new AndroidWebServer(PORT);
                }
            }
        }
        return localInstance;
    }

    /**
     * Private, so getInstance is the only way to get a server, always on PORT.
     */
    private AndroidWebServer(int port) {
        super(port);
        Timber.d("DBGWEBSRV AndroidWebServer: constructor port " + port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        Timber.d("DBGWEBSRV AndroidWebServer: serve ip [" + session.getRemoteIpAddress() + "]; uri [" + session.getUri() + "]");
        Response response;
        String myIP = NetUtils.getLocalIPAddress(); //ip wifi
        String remoteIp = session.getRemoteIpAddress(); //ip, с которого пришел запрос
        String myIpMask = myIP.substring(0, myIP.lastIndexOf("."));
        String remoteIpMask = remoteIp.substring(0, remoteIp.lastIndexOf("."));
        if (myIpMask.equals(remoteIpMask)) {
            if (session.getMethod().equals(Method.GET)) {
                if (session.getUri().equals("/hello")) {
                    // /hello returns {"result":{"did": "<id>"}} with NanoHTTPD's default status
                    // and MIME type.
                    String msg = "{\"result\":{\"did\": \"" + SoundLib.getInstance().getDeviceId() + "\"}}";
                    response = newFixedLengthResponse(msg);

                } else if (session.getUri().equals("/ehlo")) {
                    String did = "{\"result\":{\"did\": \"" + SoundLib.getInstance().getDeviceId() + "\"}}";
                    // /ehlo puts the same JSON in single quotes inside a module that calls
                    // app.syncPhoneId, so a page can load it as a script.
                    String msg = "define([\"app\"], function (app) { app.syncPhoneId('" + did + "'); });";
                    response = newFixedLengthResponse(Status.OK, "text/javascript", msg);
                } else {
                    response = newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "Not Found");
                }
            } else {
                response = newFixedLengthResponse(Status.METHOD_NOT_ALLOWED, "text/plain", "Method Not Allowed");
            }
        } else {
            // Requests from another prefix get the same Not Found as an unknown path.
            response = newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "Not Found");
        }
        return response;
    }

}
