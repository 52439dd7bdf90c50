/*
 * Implemented by the hosting activity, which receives the channel list of the category picked in
 * the categories fragment.
 */
package com.galvadex.telefm.settings.settings_chanals;

import java.util.ArrayList;

interface SelectCategory {
	public void categorySelected( ArrayList<DragChanal> list );
}
