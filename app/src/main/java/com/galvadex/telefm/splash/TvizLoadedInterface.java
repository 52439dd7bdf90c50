/*
 * Callback that LoadingFragment passes to PrognozDialog to learn when its content has loaded.
 */
package com.galvadex.telefm.splash;

public interface TvizLoadedInterface {
    void onTvizLoaded();
}
