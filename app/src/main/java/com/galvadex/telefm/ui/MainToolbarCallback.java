/*
 * Lets a component ask its host to expand the main toolbar.
 */
package com.galvadex.telefm.ui;

public interface MainToolbarCallback {
    void expandToolbar();
}
