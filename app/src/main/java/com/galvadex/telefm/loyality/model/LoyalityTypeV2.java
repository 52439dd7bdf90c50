/*
 * Kinds of V2 loyalty event; the constant name forms the last segment of the log URL.
 */
package com.galvadex.telefm.loyality.model;

public enum LoyalityTypeV2 {
            CardOpen,
            CardShare,
            SnapshotShare,
            CardFavoriteAdd,
            CardLike,
            CardComment,
            ProgramAlarm,
            TvizClick,
            TvizShare;
}
