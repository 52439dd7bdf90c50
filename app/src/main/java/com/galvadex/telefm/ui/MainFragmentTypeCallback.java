/*
 * Lets a component ask its host for the current page fragment type code.
 */
package com.galvadex.telefm.ui;

public interface MainFragmentTypeCallback {
    int getPageFragmentType();
}
