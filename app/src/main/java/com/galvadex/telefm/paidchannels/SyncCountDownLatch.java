/*
 * A CountDownLatch that also carries one result value from the thread that counts down to the
 * thread that waits.
 */
package com.galvadex.telefm.paidchannels;

import java.util.concurrent.CountDownLatch;

public class SyncCountDownLatch<T> extends CountDownLatch {
    public SyncCountDownLatch(int count) {
        super(count);
    }

    T syncResult;

    /**
     * Set the result before countDown, so a thread returning from await sees it.
     */
    public void setSyncResult(T syncResult) {
        this.syncResult = syncResult;
    }

    public T getSyncResult() {
        return syncResult;
    }
}
