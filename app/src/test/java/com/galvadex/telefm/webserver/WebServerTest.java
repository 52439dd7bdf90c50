/*
 * Tests of WebServerService as a TV client on the same network would meet it. Before each test,
 * Wi-Fi is set connected and the shadowed Wi-Fi address is loopback. start() sends the start
 * broadcast with or without a sync request, checks that the broadcast asked for WebServerService,
 * and runs the service's create and startCommand through Robolectric. Plain HttpURLConnection
 * requests and a hand-written WebSocket handshake then check what answers, and a refused
 * connection on 8080 counts as a closed server. @After destroys the last started service so that
 * its ports close before the next test.
 */
package com.galvadex.telefm.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvadex.SoundLib;
import com.galvadex.backend.Backend;
import com.galvadex.telefm.util.net.NetUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The LAN web server: WebServerService, started as the web server's broadcast starts it, opens NanoHTTPD on port 8080
 * and the WebSocket server on 8081 on the phone's Wi-Fi address; a TV of the same network reads the device id there.
 * The phone's Wi-Fi address is what NetUtils.getLocalIPAddress() reads off the network interfaces (java.net, which no
 * shadow reaches): here the shadow below gives it, loopback, so that every request stays on this host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebServerTest.ShadowNetUtils.class)
public class WebServerTest {

    /** The phone's address in its Wi-Fi network. */
    @Implements(NetUtils.class)
    public static class ShadowNetUtils {
        /**
         * The shadow returns this static field, so a test can move the phone to another network in
         * the middle of a request sequence.
         */
        static String wifiAddress;

        @Implementation
        protected static String getLocalIPAddress() {
            return wifiAddress;
        }
    }

    private ServiceController<WebServerService> service;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void onWifi() {
        ShadowNetUtils.wifiAddress = "127.0.0.1";
        wifi(true);
    }

    @After
    public void stopTheService() {
        if (service != null) service.destroy();
    }

    @Test
    public void aSyncRequestOpensTheServerThatGivesTheDeviceId() throws Exception {
        start(1);

        // This JSON, with SoundLib's device id, is what /hello returns as it is, what /ehlo wraps
        // in a define() call, and what the WebSocket sends as its first message.
        String did = "{\"result\":{\"did\": \"" + SoundLib.getInstance().getDeviceId() + "\"}}";
        Answer hello = get(lan(8080) + "/hello", "GET");
        assertEquals(200, hello.status);
        assertEquals(did, hello.body);
        Answer ehlo = get(lan(8080) + "/ehlo", "GET");
        assertEquals(200, ehlo.status);
        assertEquals("text/javascript", ehlo.type);
        assertEquals("define([\"app\"], function (app) { app.syncPhoneId('" + did + "'); });", ehlo.body);
        assertEquals(did, webSocket(NetUtils.getLocalIPAddress(), 8081, "/hello"));

        // After destroy, a refused connection on 8080 shows that stopping the service shut the
        // server down.
        service.destroy();
        service = null;
        assertClosed();
    }

    @Test
    public void onlyAGetOfAKnownPathFromTheSameNetworkIsAnswered() throws Exception {
        start(1);

        // The phone's address now differs from the client's address, and such a request must be
        // answered 404 like an unknown path.
        ShadowNetUtils.wifiAddress = "192.168.1.20"; // the phone is in another network than the client at 127.0.0.1
        assertEquals(404, get("http://127.0.0.1:8080/hello", "GET").status);
        ShadowNetUtils.wifiAddress = "127.0.0.1";
        // A known path with the wrong method gets 405, while an unknown path with GET gets 404.
        assertEquals(405, get(lan(8080) + "/hello", "POST").status);
        assertEquals(404, get(lan(8080) + "/index.html", "GET").status);
    }

    @Test
    public void withoutASyncRequestTheServerOpensOnlyOnWifiWithinTheTimeOutOfTheLastOne() throws Exception {
        WebServerTimeOut timeOut = WebServerTimeOut.getInstance();
        timeOut.setTimeout(5); // minutes, as the dictionaries give it

        // A last time 6 minutes back is past the 5-minute time-out, so even with Wi-Fi the server
        // stays closed.
        timeOut.setLastTime(System.currentTimeMillis() - 6 * WebServerJobUtil.MINS_TO_MILLISECS);
        start(0);
        assertClosed();
        service.destroy();

        // A last time 4 minutes back is within the time-out, but with Wi-Fi disconnected the
        // server must still stay closed.
        timeOut.setLastTime(System.currentTimeMillis() - 4 * WebServerJobUtil.MINS_TO_MILLISECS);
        wifi(false);
        start(0);
        assertClosed();
        service.destroy();

        // The last time is still 4 minutes back. With Wi-Fi connected again, the server opens and
        // answers 200.
        wifi(true);
        start(0);
        assertEquals(200, get(lan(8080) + "/hello", "GET").status);
    }

    @Test
    public void onADeviceWithoutWifiASyncRequestOpensNoServer() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null Wi-Fi entry means the device has no Wi-Fi network at all. Even the sync request,
        // which otherwise opens the server, must leave it closed.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null); // no Wi-Fi adapter, as on a wired TV box
        start(1);
        assertClosed();
    }

    /** Sends the broadcast that starts the web server (WerbServerReceiver) and runs the service it starts. */
    private void start(int withSyncRequest) {
        Application application = RuntimeEnvironment.getApplication();
        application.sendBroadcast(new Intent(WebServerJobUtil.WEB_SERVER_NOTIFICATION_RECEIVER)
                .putExtra(WebServerJobUtil.WITH_SYNC_REQEUST, withSyncRequest));
        // Idling the main looper delivers the broadcast to its receiver. The service start that
        // follows is only recorded by the shadow application, so the test reads it and builds the
        // service itself.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(application).getNextStartedService();
        assertNotNull("the broadcast started no service", started);
        assertEquals(WebServerService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1.
        service = Robolectric.buildService(WebServerService.class, started).create().startCommand(0, 1);
    }

    private static void wifi(boolean connected) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The network info is built with both its detailed state and its state set to connected or
        // disconnected, as type TYPE_WIFI, subtype 0, available.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The phone's address in its Wi-Fi network, where a TV of that network calls. */
    private static String lan(int port) {
        return "http://" + NetUtils.getLocalIPAddress() + ":" + port;
    }

    private static void assertClosed() throws IOException {
        // Only a ConnectException, meaning nothing listens on 8080, passes. Any HTTP answer, even
        // 404, fails the test, and other IOExceptions propagate to the caller.
        try {
            get(lan(8080) + "/hello", "GET");
            fail("the web server answers");
        } catch (ConnectException expected) {
            // nothing listens on the port
        }
    }

    private static final class Answer {
        int status;
        String type;
        String body;
    }

    private static Answer get(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        Answer answer = new Answer();
        answer.status = connection.getResponseCode();
        answer.type = connection.getContentType();
        // For status 400 and above, HttpURLConnection gives the body through getErrorStream, which
        // can be null, so the body is then the empty string.
        try (InputStream in = answer.status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) in.transferTo(out);
            answer.body = out.toString(StandardCharsets.UTF_8);
        }
        return answer;
    }

    /** The first text message of the WebSocket at the address (ws://host:port/path), read off the socket. */
    private static String webSocket(String host, int port, String path) throws Exception {
        // Up to 21 attempts 100 ms apart, about 2 s, before the ConnectException is passed on.
        for (int attempt = 0; ; attempt++) {
            try (Socket socket = new Socket(host, port)) {
                socket.setSoTimeout(5000);
                OutputStream out = socket.getOutputStream();
                out.write(("GET " + path + " HTTP/1.1\r\nHost: " + host + ":" + port + "\r\nUpgrade: websocket\r\n"
                        + "Connection: Upgrade\r\nSec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\n"
                        + "Sec-WebSocket-Version: 13\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                DataInputStream in = new DataInputStream(socket.getInputStream());
                StringBuilder head = new StringBuilder();
                while (!head.toString().endsWith("\r\n\r\n")) head.append((char) in.readUnsignedByte());
                assertTrue(head.toString(), head.toString().startsWith("HTTP/1.1 101"));
                // Under RFC 6455, 0x81 is a final frame with the text opcode.
                assertEquals(0x81, in.readUnsignedByte()); // one text frame
                // Server frames are unmasked, so the low seven bits hold the length. A value of
                // 126 means a 16-bit length follows: a 40-byte message gives 40, and a 300-byte
                // message gives 126 followed by 300.
                int length = in.readUnsignedByte() & 0x7f;
                if (length == 126) length = in.readUnsignedShort();
                byte[] text = new byte[length];
                in.readFully(text);
                return new String(text, StandardCharsets.UTF_8);
            } catch (ConnectException e) {
                if (attempt == 20) throw e; // the server's loop opens the port a moment after the start
                Thread.sleep(100);
            }
        }
    }
}
