/*
 * Provides a singleton AlarmStorage built on the Context given at construction, used by both
 * ApplicationComponent, through ApplicationModule's includes, and BootServiceComponent, each
 * holding its own instance.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.ui.alarm.AlarmStorage;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class BootModule {
    private Context context;

    public BootModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    @Named("alarm_storage")
    public AlarmStorage provideAlarmStorage() {
        return new AlarmStorage(context);
    }
}
