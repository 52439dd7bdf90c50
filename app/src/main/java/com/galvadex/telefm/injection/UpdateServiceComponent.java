package com.galvadex.telefm.injection;

import com.galvadex.telefm.database.download.DownloadService;
import com.galvadex.telefm.offline.UpdateService;
import com.galvadex.telefm.util.time.TimeChangeService;

import dagger.Component;

/**
 * Graph of the background services, built on ApplicationComponent. PerService bindings live as
 * long as one component instance.
 */
@PerService
@Component(
        dependencies = {
                ApplicationComponent.class
        },
        modules = {
                ServiceModule.class,
                ModelModule.class
        }
)
public interface UpdateServiceComponent {

    void inject(UpdateService updateService);

    void inject(DownloadService downloadService);

    void inject(TimeChangeService timeChangeService);

}
