/*
 * Supplies the schedule screen's UiHelper and genre FilterAdapter, each chosen by the is_tablet
 * boolean so that tablet and phone get their own variant.
 */
package com.galvadex.telefm.ui.channel.schedule;

import android.app.Activity;
import android.view.LayoutInflater;

import com.galvadex.telefm.ui.base.spinner.DefaultFilterAdapter;
import com.galvadex.telefm.ui.base.spinner.FilterAdapter;
import com.galvadex.telefm.ui.base.spinner.IconifiedFilterAdapter;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

/**
 * Module of {@link ChannelScheduleActivity}
 */
@Module
public class ChannelScheduleModule {

    /**
     * The activity is cast to ChannelScheduleActivity, so binding this module for any other
     * Activity throws ClassCastException when a UiHelper is requested.
     */
    @Provides
    UiHelper provideUiHelper(Activity activity, @Named("is_tablet") boolean isTablet) {
        return isTablet ? new TabletUiHelper((ChannelScheduleActivity) activity) : new PhoneUiHelper((ChannelScheduleActivity) activity);
    }

    /**
     * Tablets show the genre filter as a text label, phones as an icon.
     */
    @Provides
    FilterAdapter provideFilterAdapter(@Named("is_tablet") boolean isTablet, LayoutInflater inflater) {
        return isTablet ? new DefaultFilterAdapter(inflater) : new IconifiedFilterAdapter(inflater);
    }
}
