/*
 * Opens URLs in a Chrome custom tab, with the toolbar colour and close icon taken from the app's
 * light or dark theme, and sends analytics events on opening and on back navigation. The
 * constructor binds to the custom tabs service of the Chrome package, and the connection callback
 * stores the client it receives. show gets a session from getSession, which creates one lazily
 * from that client, or builds without a session when no client is connected yet.
 * unbindCustomTabsService releases the binding and clears both client and session.
 */
package com.galvadex.telefm.ui.chrome_tabs;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.util.Log;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.Screen;
import com.galvadex.telefm.util.themes.AppTheme;

public class ChromeCustomTab {
    public static final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";

    private CustomTabsSession customTabsSession;
    private CustomTabsClient client;

    private CustomTabsServiceConnection connection;
    private Activity activity;

    /**
     * Navigation event code that the session callback treats as a back press; every other code is
     * only logged.
     */
    private final int NAVIGATION_BACK_PRESSED = 6;

    public ChromeCustomTab(Activity activity) {
        this.activity = activity;

        bindCustomTabsService();
    }

    public void show(String url){
        GA.sendScreen(Screen.BROWSER);
        GA.sendAction(Category.BROWSER, Action.SHOW_BROWSER);

        // getSession returns null until the service connects, so a tab opened before then is built
        // without a session and no navigation events reach the callback.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(getSession());

        builder.setShowTitle(true);
        // The theme flag picks both the toolbar colour and the matching close icon, so the two
        // always come from the same palette.
        if(!AppTheme.getInstance().isDarkThemeIsSet()) {
            builder.setToolbarColor(activity.getResources().getColor(R.color.primary_color));
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_browser_back));
        }else{
            builder.setToolbarColor(activity.getResources().getColor(R.color.darktheme_primary_color));
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_browser_back_darktheme));
        }




        CustomTabsIntent customTabsIntent = builder.build();

        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }


    private CustomTabsSession getSession() {
        // With no connected client, any session made from an earlier client is dropped and null is
        // returned.
        if (client == null) {
            customTabsSession = null;

        } else if (customTabsSession == null) {
                customTabsSession = client.newSession(new CustomTabsCallback() {
                                                          @Override
                                                          public void onNavigationEvent(int navigationEvent, Bundle extras) {
                                                              Log.w("CustomTabs", "onNavigationEvent: Code = " + navigationEvent);

                                                              switch (navigationEvent) {
                                                                  case NAVIGATION_BACK_PRESSED:
                                                                      Log.w("CustomTabs", "backPressed");
                                                                      GA.sendAction(Category.BROWSER, Action.EXIT_BROWSER);
                                                                      break;
                                                              }
                                                          }
                                                      }
                );
        }

        return customTabsSession;
    }



    private void bindCustomTabsService() {
        // Skips binding again while a client is held.
        if (client != null) return;

        connection = new CustomTabsServiceConnection() {


            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                // Qualified with the outer class because the callback's parameter has the same
                // name as the field.
                ChromeCustomTab.this.client = client;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

                // No parameter shadows the field here, so this clears the outer client; the stale
                // session is discarded on the next getSession call.
                client = null;

                Log.w("CustomTabs", "onServiceDisconnected");
            }
        };

        boolean ok = CustomTabsClient.bindCustomTabsService(activity, CUSTOM_TAB_PACKAGE_NAME, connection);

        // A failed bind leaves connection null, which makes unbindCustomTabsService return without
        // calling unbindService.
        if (!ok) {

            connection = null;
        }
    }

    public void unbindCustomTabsService() {
        if (connection == null) return;
        activity.unbindService(connection);
        client = null;
        customTabsSession = null;
    }
}
