/*
 * Reads device traits from the application Context's resources and provides them as named
 * booleans.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.R;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Модуль внедрений для параметров устройства (ориентация, планшет)
 */
@dagger.Module
public class EnvironmentModule {

    public EnvironmentModule() {}

    /**
     * Not scoped, so the resource is read again for every injection and follows the configuration
     * in effect at that moment.
     */
    @Provides @Named("is_landscape")
    boolean provideIsLandscape(@Named("application") Context context) {
        return context.getResources().getBoolean(R.bool.is_landscape);
    }

    @Provides @Named("is_tablet") @Singleton
    boolean isTablet(@Named("application") Context context) {
        return context.getResources().getInteger(R.integer.isTablet) > 0;
    }

    @Provides @Named("is_10_inch_tablet") @Singleton
    boolean is10InchTablet(@Named("application") Context context) {
        // Uses the same integer as is_tablet with a stricter bound. A value of 600 makes is_tablet
        // true and is_10_inch_tablet false; 0 makes both false.
        return context.getResources().getInteger(R.integer.isTablet) >= 720;
    }
}
