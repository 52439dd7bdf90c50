/*
 * Two callbacks signalling the start and the stop of an indexing bot.
 */
package com.galvadex.telefm.ui.schedule;

public interface GoogleIndexCallback {
    void indexBotStart();

    void indexBotStop();
}
