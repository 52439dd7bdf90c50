/*
 * Runs a StompTvizRunnable for one playlist on its own thread, with the listener attached at
 * construction, and passes isConnected and disconnect through to it.
 */
package ru.zaldavan.tvizlib.core.tviz;

public class StompThread extends Thread {

    private StompTvizRunnable runnable;

    public StompThread(String playlistId, OnOnlineTvizUpdated onOnlineTvizUpdated) {
        super();
        runnable = (new StompTvizRunnable(playlistId)).setOnOnlineTvizUpdatedListener(onOnlineTvizUpdated);
    }

    @Override
    public void run() {
        runnable.run();
    }

    public boolean isConnected() {
        return runnable.isConnected();
    }

    public void disconnect() {
        runnable.disconnect();
    }
}
