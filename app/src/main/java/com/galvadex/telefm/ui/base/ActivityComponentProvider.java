/*
 * Lets callers get the activity's Dagger component without knowing the concrete activity class.
 */
package com.galvadex.telefm.ui.base;

import com.galvadex.telefm.injection.ActivityComponent;

public interface ActivityComponentProvider {

		ActivityComponent getActivityComponent();
}
