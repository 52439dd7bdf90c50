package com.galvadex.telefm.ui.start_screens;

/**
 * Слушатель окончания какого-то из обучающих событий
 */

public interface TutorialEventListener {
    /**
     * Called when a tutorial event ends; event tells which one.
     */
    public void onEventEnded(int event);
}
