package com.galvadex.telefm.ui.search;

/**
 * Callback for showing snackbar messages.
 */
public interface SnackBarCallback {

    /**
     * Shows snackbar by string resource ID.
     *
     * @param stringResourceId - string resource ID.
     */
    void showSnackBarByCallback(int stringResourceId);

}
