/*
 * Reports whether a stream id matches one of the fixed test ids, ignoring case; a null id matches
 * none and gives false.
 */
package com.galvadex.telefm.receiver;

/**
 * Класс для определения, является ли поток тестовым.
 */

class TestPlayListIds {
    static final private String[] testIds = {"bd53e6c0-a733-467c-aee9-6444ddeb7405"};

    static public boolean isTest(String id) {
        boolean itis = false;
        for (String testId : testIds) {
            if (testId.equalsIgnoreCase(id)) {
                itis = true;
                break;
            }
        }
        return itis;
    }
}
