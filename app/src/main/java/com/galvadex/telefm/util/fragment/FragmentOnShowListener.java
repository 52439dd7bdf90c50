/*
 * Callback interface with a single method, onFragmentShow, that takes no arguments and returns
 * nothing.
 */
package com.galvadex.telefm.util.fragment;

public interface FragmentOnShowListener {
    void onFragmentShow();
}
