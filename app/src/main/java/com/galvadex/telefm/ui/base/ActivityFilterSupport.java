/*
 * Contract for an activity that toggles a filter with a title and exposes a button manager of type
 * T.
 */
package com.galvadex.telefm.ui.base;

public interface ActivityFilterSupport<T> {
	void setFilterSupport(boolean state, String title);
	T getFilterButtonManager();
}
