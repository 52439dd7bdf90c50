/*
 * Supplies widget-side bindings from a Context given at construction. These are a preferences
 * wrapper over a private SharedPreferences file and an exception manager built once per module
 * instance from the network state stream.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.appwidget.util.AppWidgetPreferences;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

import rx.Observable;

@Module
public class AppWidgetModule {

    private Context context;
    private ExceptionManager exceptionManager; // singleton per module instance

    public AppWidgetModule(Context context) {
        this.context = context;
    }

    @Provides
    @Named("APP_WIDGET_PREFERENCES")
    AppWidgetPreferences provideAppWidgetPreferences() {
        // Each request builds a new wrapper, but every wrapper reads the same private file under
        // the fixed name.
        return new AppWidgetPreferences(
                context.getSharedPreferences(
                        "APP_WIDGET_SHARED_PREFERENCES_KEY",
                        Context.MODE_PRIVATE)
        );
    }

    // Exception handling manager based on the connected events of the network state stream
    @Provides
    ExceptionManager provideExceptionHandler(@Named("network_state") Observable<Boolean> networkState) {
        if (exceptionManager == null) {
            // Unlike the ActivityModule version, only true values pass the filter, so the manager
            // is fed connect events and never sees disconnections.
            exceptionManager = new ExceptionManager(
                    networkState
                            .asObservable()
                            .filter(connected -> connected)
            );
        }
        return exceptionManager;
    }

}
