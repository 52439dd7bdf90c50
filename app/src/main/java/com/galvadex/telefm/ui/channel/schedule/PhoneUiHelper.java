/*
 * Phone variant of the schedule toolbar: the base setup plus an up arrow and a menu refresh, while
 * initTheme leaves the theme unchanged.
 */
package com.galvadex.telefm.ui.channel.schedule;

public class PhoneUiHelper extends UiHelper{

	public PhoneUiHelper(ChannelScheduleActivity activity){
        super(activity);
	}

    @Override
    public void initToolbar() {
        super.initToolbar();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().invalidateOptionsMenu();
    }

    @Override
    public void initTheme() {}
}
