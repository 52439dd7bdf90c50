/*
 * Answers connectivity questions through ConnectivityManager, finds the device's first
 * non-loopback IPv4 address, and routes a caller's action to an online or offline path. The two-
 * and three-argument callThroughOnLineCheck overloads fill in defaults and delegate to the
 * four-argument one: a no-op offline callback, and an offline alert that shows the no-internet
 * dialog. Callers can branch on the result, which is true only when the online callback ran.
 * callThroughOnLineCheckWithActionDialogClose is a separate variant that passes an action type to
 * the dialog and returns nothing.
 */
package com.galvadex.telefm.util.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.util.dialog.BlockActionDialog;
import com.galvadex.telefm.util.func.VoidFunc0;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import timber.log.Timber;

public class NetUtils {

    /**
     * A network that is still connecting counts as online. With no active network,
     * getActiveNetworkInfo gives null and the result is false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Stricter than isOnline: the Wi-Fi network must be fully connected, so a Wi-Fi link that is
     * only connecting returns false.
     */
    public static boolean isOnlineViaWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi != null && mWifi.isConnected();
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first match. It
     * returns null when nothing matches or when listing the interfaces fails with SocketException.
     */
    public static String getLocalIPAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    Log.d("DBGWEBSRV", "getLocalAddress " + inetAddress.getHostAddress());
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException  ex) {
            Log.d("DBGWEBSRV", "getLocalAddress SocketException " + ex.getMessage());
        }
        return null;
    }

    /**
     * The offline path still gets the dialog alert from the three-argument overload; only the
     * offline callback is empty.
     */
    public static boolean callThroughOnLineCheck(final Activity activity, final VoidFunc0 online ){
        return callThroughOnLineCheck(activity, online, ()->{});
    }

    public static boolean callThroughOnLineCheck(final Activity activity, final VoidFunc0 online, final VoidFunc0 offline ){
        return callThroughOnLineCheck(activity, online, offline, ()->{
            // The dialog is shown only for AppCompatActivity, because it needs the support
            // fragment manager. Other activities get no visible alert.
            if(activity instanceof AppCompatActivity) {
                AppCompatActivity act = (AppCompatActivity) activity;
                try {
                    // A failing show() is caught and logged, so the analytics event and the
                    // offline callback in the four-argument overload still run.
                    BlockActionDialog.newInstanceNoIntenret().show(act.getSupportFragmentManager(), "BlockActionDialog");
                } catch (IllegalStateException e) {
                    Timber.e("callThroughOnLineCheck IllegalStateException: " + (e != null ? e.getMessage() : "null") );
                }
            }

        });
    }

    /**
     * The order when offline is: alert, then the analytics event, then the offline callback. The
     * return value is true exactly when online.call() ran.
     */
    public static boolean callThroughOnLineCheck(final Activity activity, final VoidFunc0 online, final VoidFunc0 offline, final VoidFunc0 offlineAlert ){
        if( isOnline(activity) ) {

            online.call();
            return true;

        } else  {

            offlineAlert.call();
            GA.sendAction(Category.ALERTS, Action.OFFLINE_GO_TO_UNAVAILABLE_ALERT);

            offline.call();
            return false;
        }
    }

    /**
     * Offline handling here happens only for AppCompatActivity. For any other activity, nothing
     * runs and no analytics event is sent.
     */
    public static void callThroughOnLineCheckWithActionDialogClose(final Activity activity, final VoidFunc0 online, final int actionTypeName) {
        if (isOnline(activity)) {
            online.call();
        } else if (activity instanceof AppCompatActivity) {
            AppCompatActivity act = (AppCompatActivity) activity;
            try {
                BlockActionDialog.newInstanceNoInternetWithCallBack(actionTypeName).show(act.getSupportFragmentManager(), "BlockActionDialog");
            } catch (IllegalStateException e) {
                Timber.e("callThroughOnLineCheck IllegalStateException: " + (e != null ? e.getMessage() : "null") );
            }
            // Sent after the dialog attempt, even if show() threw.
            GA.sendAction(Category.ALERTS, Action.OFFLINE_GO_TO_UNAVAILABLE_ALERT);
        }
    }
}
