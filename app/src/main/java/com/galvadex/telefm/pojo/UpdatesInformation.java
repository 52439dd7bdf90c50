/*
 * Carries a list of UpdateChannelData with an isNew flag that starts false.
 */
package com.galvadex.telefm.pojo;

import java.util.List;

public class UpdatesInformation {

    public boolean isNew = false;
    public List<UpdateChannelData> updates;

}
