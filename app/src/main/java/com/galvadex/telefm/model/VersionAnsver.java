/*
 * Holds a date, a code and a message, written and read by VersionStorage.
 */
package com.galvadex.telefm.model;

public class VersionAnsver {
    public long date;
    public Integer code;
    public String message;
}
