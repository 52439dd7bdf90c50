/*
 * A small separate graph holding only BootModule; it injects BootService and exposes an
 * AlarmStorage distinct from the application component's.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.ui.alarm.AlarmStorage;
import com.galvadex.telefm.util.boot.BootService;

import dagger.Component;

import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
@Component(modules = {
        BootModule.class
})
public interface BootServiceComponent {

    void inject(BootService bootService);

    @Named("alarm_storage")
    public AlarmStorage getAlarmStorage();
}
