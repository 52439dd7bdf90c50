package com.galvadex.telefm.paidchannels;

import java.util.Set;

public class UserMITariff {
    public boolean customerIsNew;
    public MITariff miTariff;




    /**
     * Removes channels whose id is not in miIds from the tariff's own list. channels must be
     * non-null when miTariff is set.
     */
    public void filterByMiIds(Set<Integer> miIds){
        if (miTariff != null) {
            // the index only advances when the channel at it is kept
            for (int i = 0; i < miTariff.channels.size(); )
                if (!miIds.contains(miTariff.channels.get(i).id)) {
                    miTariff.channels.remove(i);
                } else {
                    ++i;
                }
        }
    }
}
