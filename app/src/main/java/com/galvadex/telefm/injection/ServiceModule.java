/*
 * Dagger module for services that hands out one ExceptionManager per module instance, built lazily
 * from the network-state stream on the first provideExceptionHandler call.
 */
package com.galvadex.telefm.injection;

import android.app.Service;

import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

import rx.Observable;

@Module
public class ServiceModule {

    private Service service;
    private ExceptionManager exceptionManager; // singleton per module instance

    public ServiceModule(Service service) {
        this.service = service;
    }

    // Exception handling manager based on the connected events of the network state stream
    @Provides
    ExceptionManager provideExceptionHandler(@Named("network_state") Observable<Boolean> networkState) {
        // Only the first call's networkState is used; later calls return the stored manager and
        // ignore their argument.
        if (exceptionManager == null) {
            // The filter keeps only true emissions, so the manager is fed connect events and never
            // disconnects.
            exceptionManager = new ExceptionManager(
                    networkState
                            .asObservable()
                            .filter(connected -> connected)
            );
        }
        return exceptionManager;
    }

}
