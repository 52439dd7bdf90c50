/*
 * Integer codes for partner types; UNKNOWN_TYPE is -1, below every other code defined here.
 */
package com.galvadex.telefm.paidchannels.partners;

/**
 * Класс для определения типа партнера.
 */
public class PartnerTypes {

    public static final int UNKNOWN_TYPE = -1;
    public static final int BROADCAST_TYPE = 0;
    public static final int MICROIMPULS_TYPE = 1;
    public static final int NTVPLUS_TYPE = 4;
    public static final int GPM_TYPE = 5;
}
