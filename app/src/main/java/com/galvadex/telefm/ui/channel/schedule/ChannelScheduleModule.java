package com.galvadex.telefm.ui.channel.schedule;

import android.app.Activity;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

/**
 * Module of {@link ChannelScheduleActivity}
 */
@Module
public class ChannelScheduleModule {

    @Provides
    UiHelper provideUiHelper(Activity activity, @Named("is_tablet") boolean isTablet) {
        // The cast throws ClassCastException if the bound Activity is not a
        // ChannelScheduleActivity.
        return isTablet ? new TabletUiHelper((ChannelScheduleActivity) activity) : new PhoneUiHelper((ChannelScheduleActivity) activity);
    }
}
