/*
 * Receives popular-content data; isRefreshState is true only after a network request.
 */
package com.galvadex.telefm.interesting;

import com.galvadex.telefm.interesting.wrapper_interesting.InterestingWrapper;

public interface InterestingInterface {
    void onDownloaded(InterestingWrapper wrapper, boolean isRefreshState);
}
