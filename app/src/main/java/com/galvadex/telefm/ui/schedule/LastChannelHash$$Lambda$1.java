/*
 * A shared, stateless Func2 that pairs the global Long with the local one, global on the left,
 * through LastChannelHash.combineHashes.
 */
package com.galvadex.telefm.ui.schedule;

import rx.functions.Func2;

final class LastChannelHash$$Lambda$1 implements Func2 {
    private static final LastChannelHash$$Lambda$1 instance = new LastChannelHash$$Lambda$1();

    private LastChannelHash$$Lambda$1() {
    }

    public static Func2 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object global, Object local) {
        return LastChannelHash.combineHashes((Long) global, (Long) local);
    }
}
