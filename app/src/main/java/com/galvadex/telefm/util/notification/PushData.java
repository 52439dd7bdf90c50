/*
 * Reads a push message's extras Bundle once, in the private constructor reached only through
 * createData, into read-only fields. The fields are the source type, the message text, a numeric
 * entity id and a flag for going to favorites. Missing, null or unrecognized values leave the
 * defaults in place: Unknown, false, or null.
 */
package com.galvadex.telefm.util.notification;

import android.os.Bundle;

public class PushData {
    private PushType sourceType;
    private String message;
    private Integer entityId;
    private boolean goToFavorites;
    private int type;

    private static final String PUSH_SOURCE_TYPE = "source";
    private static final String PUSH_SOURCE_TYPE_STR_TEST = "test";
    private static final String PUSH_SOURCE_TYPE_STR_MAILER = "mailer";
    private static final String PUSH_SOURCE_TYPE_STR_PREMIERE = "premiere";
    private static final String PUSH_SOURCE_TYPE_STR_FAVORITES = "favorites_cron";

    private static final String PUSH_ENTITY_ID = "entity_id";
    private static final String PUSH_MESSAGE = "message";

    private static final String PUSH_PARAMETER_GO_TO_FAVORITES = "goto_favorites";

    /**
     * With null extras, the type stays Unknown, goToFavorites is false, and message and entityId
     * keep their null field defaults.
     */
    private PushData(Bundle extras) {
        goToFavorites = false;
        sourceType = PushType.Unknown;
        if (extras != null) {
            if (extras.containsKey(PUSH_SOURCE_TYPE)) {
                String sourceTypeBundleStr = extras.getString(PUSH_SOURCE_TYPE);
                if (sourceTypeBundleStr != null) {
                    // Matching is exact and case-sensitive. For example, "Premiere" or "premiere "
                    // leaves the type as Unknown.
                    if (sourceTypeBundleStr.equals(PUSH_SOURCE_TYPE_STR_TEST)) {
                        sourceType = PushType.Test;
                    } else if (sourceTypeBundleStr.equals(PUSH_SOURCE_TYPE_STR_MAILER)) {
                        sourceType = PushType.Mailer;
                    } else if (sourceTypeBundleStr.equals(PUSH_SOURCE_TYPE_STR_PREMIERE)) {
                        sourceType = PushType.Premiere;
                    } else if (sourceTypeBundleStr.equals(PUSH_SOURCE_TYPE_STR_FAVORITES)) {
                        sourceType = PushType.Favorites;
                        // The goto_favorites flag is read only for favorites_cron pushes. For
                        // every other source it stays false.
                        if (extras.containsKey(PUSH_PARAMETER_GO_TO_FAVORITES)) {
                            // Only the exact string "true" sets the flag; "TRUE" or "1" give
                            // false. The default "" covers a null value stored under the key.
                            goToFavorites = extras.getString(PUSH_PARAMETER_GO_TO_FAVORITES, "").equals("true");
                        }
                    }
                }
            }

            if (extras.containsKey(PUSH_MESSAGE)) {
                message = extras.getString(PUSH_MESSAGE);
            } else {
                message = null;
            }

            if (extras.containsKey(PUSH_ENTITY_ID)) {
                try {
                    // entity_id must be a decimal string: "42" becomes 42, and "abc" becomes null.
                    // A missing or null string also ends in NumberFormatException, so it becomes
                    // null.
                    entityId = Integer.valueOf(extras.getString(PUSH_ENTITY_ID));
                } catch (NumberFormatException e) {
                    entityId = null;
                }
            } else {
                entityId = null;
            }
        }

    }

    public static PushData createData (Bundle extras) {
        return new PushData(extras);
    }

    public PushType getType () {
        return sourceType;
    }

    /**
     * This is true only when entity_id was present and parsed as an integer.
     */
    public boolean isEntityIdSet () {
        return entityId != null;
    }

    public boolean isMessageSet () {
        return message != null;
    }

    public Integer getEntityId () {
        return entityId;
    }

    public String getPushMessage () {
        return message;
    }

    public boolean getGoToFavorites() {
        return goToFavorites;
    }
}
