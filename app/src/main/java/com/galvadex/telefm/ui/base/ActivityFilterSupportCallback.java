/*
 * Contract for an activity that toggles a filter with a title and exposes its FilterPanelManager.
 */
package com.galvadex.telefm.ui.base;

public interface ActivityFilterSupportCallback {
	void setFilterSupport(boolean state, String title);
	FilterPanelManager getFilterPanelManager();
}
