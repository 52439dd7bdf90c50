/*
 * Builds a key string from seven fixed fragments and one value supplied by the caller, joining
 * everything by plain concatenation with no separators.
 */
package com.galvadex.telefm.util.generator;

public class Generator {

    /**
     * Order matters: changing, reordering or adding a fragment changes every result do1 returns.
     */
    private static String keyPart1 = "PLACEHOLDER_KEY_PART_1";
    private static String keyPart2 = "PLACEHOLDER_KEY_PART_2";
    private static String keyPart3 = "PLACEHOLDER_KEY_PART_3";
    private static String keyPart4 = "PLACEHOLDER_KEY_PART_4";
    private static String keyPart5 = "PLACEHOLDER_KEY_PART_5";
    private static String keyPart6 = "PLACEHOLDER_KEY_PART_6";
    private static String keyPart7 = "PLACEHOLDER_KEY_PART_7";

    // Assembles the key with the given part inserted after the second stored part
    public static String do1(String deviceId) {
        return keyPart1 + keyPart2 + deviceId + keyPart3 + keyPart4
                + keyPart5 + keyPart6 + keyPart7;
    }
}
