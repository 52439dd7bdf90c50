/*
 * Declares one setter that hands over an OnRequestPermission callback to the implementer.
 */
package com.galvadex.telefm.ui.settings;

public interface OnRequestPermissionSetter {
    public void setOnRequestPermission(OnRequestPermission listener);
}
