/*
 * Declares the per-fragment injector that draws on ActivityComponent and AlarmFragmentModule to
 * fill the injected fields of AlarmFragment and AlarmSubFragment.
 */
package com.galvadex.telefm.ui.alarm;

import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.injection.PerFragment;

import dagger.Component;

@PerFragment
@Component(
		dependencies = ActivityComponent.class,
		modules = AlarmFragmentModule.class
)
public interface AlarmFragmentComponent {

	void inject(AlarmFragment alarmFragment);
	void inject(AlarmSubFragment alarmFragment);
}
