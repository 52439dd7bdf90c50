/*
 * Holds a nullable Integer adv_freq and a String adv_type; a missing frequency stays null, not 0.
 */
package com.galvadex.telefm.pojo.ad;

public class AdEntry {

    public Integer adv_freq;
    public String adv_type;

}
