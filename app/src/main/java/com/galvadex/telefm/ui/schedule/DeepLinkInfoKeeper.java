/*
 * Lets callers test for, then fetch, deep-link data by string key.
 */
package com.galvadex.telefm.ui.schedule;

public interface DeepLinkInfoKeeper {
    boolean hasDataForDeepLink(String key);

    Object getDataDeepLink(String key);
}
