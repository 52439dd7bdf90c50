/*
 * Tells a remote tv-link service over HTTPS that this device can be reached, sending the last two
 * octets of its first non-loopback IPv4 address and optional channel text as query parameters. It
 * acts only while Wi-Fi is connected, and it stamps WebServerTimeOut with the send time.
 * WebServerJobService and WebServerService compare that time against their timeout to decide
 * whether to keep the local servers running. The response is only logged.
 */
package com.galvadex.telefm.webserver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galvadex.telefm.TvizApp;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpResponse;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class TvLinkUtils {

    /**
     * Same request without a ch parameter.
     */
    public static void sendFindChannelsSyncBroadcast() {
        sendFindChannelsSyncBroadcast(null);
    }


    public static void sendFindChannelsSyncBroadcast(final String channels) {
        Log.d("DBGWEBSRV", "TvLinkUtils sendFindChannelsSyncBroadcast; channels " + channels);
        boolean isOnlineViaWifi = isOnlineViaWifi(TvizApp.getApp().getApplicationContext());
        if(isOnlineViaWifi) {
            String param_lh = getFormattedLastTwoDigits(getLocalAddress());
            String param_ch = "";
            // Null or empty channels leave out the ch parameter; otherwise the text is appended as
            // given.
            if(channels != null && !channels.isEmpty()) {
                param_ch += "&ch=" + channels;
            }

            final String url = "https://tv-link.example/connect/?lh=" + param_lh + param_ch;
            Log.d("DBGWEBSRV", "TvLinkUtils isOnlineViaWifi; " + url);

            Log.d("DBGWEBSRV", "TvLinkUtils WebServerTimeOut setLastTime; " + System.currentTimeMillis());
            // Recorded before the request is sent, so the servers' timeout window opens even if
            // the request later fails.
            WebServerTimeOut.getInstance().setLastTime(System.currentTimeMillis());
            // Runs asynchronously on the library's default client; onCompleted gets either an
            // exception or the body and only logs the result.
            AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpGet(url), new AsyncHttpClient.StringCallback() {
                @Override
                public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                    Log.d("DBGWEBSRV", "TvLinkUtils sendFindChannelsSyncBroadcast onConnectCompleted; " + result);
                }
            });
        }

    }//end of sendFindChannelsSyncBroadcast;


    private static String getFormattedLastTwoDigits(String localAddress) {
        String res = null;
        if (localAddress != null) {
            String[] numeric = localAddress.split("\\.");
            if (numeric != null && numeric.length == 4) {
                res = numeric[2] + "-" + numeric[3];
            }
        }
        return res;
    }//end of getFormattedLastTwoDigits;


    /**
     * Returns the first address, in interface enumeration order, that is IPv4 and not loopback;
     * returns null when there is none or when listing the interfaces throws SocketException.
     */
    private static String getLocalAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    Log.d("DBGWEBSRV", "getLocalAddress " + inetAddress.getHostAddress());
                    // for getting IPV4 format
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }

        } catch (SocketException ex) {
            Log.d("DBGWEBSRV", "getLocalAddress SocketException " + ex.getMessage());
        }
        return null;
    } //end of getLocalAddress;


    /**
     * True only when Wi-Fi network info exists and reports connected; a device on mobile data
     * alone gets false.
     */
    public static boolean isOnlineViaWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi != null && mWifi.isConnected();
    }

}
