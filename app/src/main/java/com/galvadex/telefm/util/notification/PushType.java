/*
 * Push sources recognized by PushData; Unknown is the fallback for absent or unmatched values.
 */
package com.galvadex.telefm.util.notification;

public enum PushType {
    Unknown,
    Test,
    Mailer,
    Premiere,
    Favorites
}
