/*
 * Supplies the view factory that builds the rows of a widget's collection view. onCreate injects
 * the widget preferences through a Dagger component and sets up the global image loader.
 * onGetViewFactory then hands a new TvizAppWidgetViewsFactory the application context, the request
 * intent and those preferences.
 */
package com.galvadex.telefm.appwidget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.appwidget.util.AppWidgetPreferences;
import com.galvadex.telefm.injection.AppWidgetComponent;
import com.galvadex.telefm.injection.AppWidgetModule;
import com.galvadex.telefm.injection.DaggerAppWidgetComponent;
import com.galvadex.telefm.injection.ModelModule;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import javax.inject.Inject;
import javax.inject.Named;

import timber.log.Timber;

public class TvizAppWidgetService extends RemoteViewsService {

    @Inject
    @Named("APP_WIDGET_PREFERENCES")
    AppWidgetPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.d("DBGWDG TvizAppWidgetViewsFactory constructor");

        // AppWidgetComponent
        AppWidgetComponent appWidgetComponent = DaggerAppWidgetComponent.builder()
                .appWidgetModule(new AppWidgetModule(this))
                .modelModule(new ModelModule())
                .applicationComponent(TvizApp.getApp().getComponent())
                .build();
        // Injection has to finish here because onGetViewFactory passes the preferences field on,
        // and the factory would get null otherwise.
        appWidgetComponent.inject(this);

        // Image loader
        setupImageLoader(this);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Timber.d("DBGWDG TvizAppWidgetService onGetViewFactory: intent " + intent.toString());
        // A new factory is built on every call, each bound to the intent it was asked for.
        return new TvizAppWidgetViewsFactory(getApplicationContext(), intent, preferences);
    }

    private void setupImageLoader(Context context) {
        // 25 * 1024 * 1024 gives 26,214,400 bytes as the image loader's disk cache limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCacheSize(25 * 1024 * 1024)// 25 Mb
                .build();
        ImageLoader.getInstance().init(config);
    }
}
