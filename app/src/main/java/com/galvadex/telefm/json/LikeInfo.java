/*
 * Read-only like count and liked flag, created only inside this package, as JSONParser.parseLikes
 * does.
 */
package com.galvadex.telefm.json;

public class LikeInfo {
    // like info
    private int mNumber = 0;
    private boolean mLiked = false;

    LikeInfo(int num,boolean liked) {
        mNumber = num;
        mLiked = liked;
    }

    public int getNumber() {
        return mNumber;
    }

    public boolean getIsLiked() {
        return mLiked;
    }
}
