/*
 * Appends a non-empty addition in parentheses: Sport and HD give Sport (HD).
 */
package com.galvadex.telefm.util.common;

public class ChannelTitleFormat {
    public static String format( String channelTitle, String userTitleAddition ) {
        return userTitleAddition != null && !userTitleAddition.isEmpty() ? channelTitle + " (" + userTitleAddition + ")" : channelTitle;
    }
}
