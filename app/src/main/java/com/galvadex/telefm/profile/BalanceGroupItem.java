/*
 * Data for one balance group, filled by Gson from the points JSON: a name and points string for
 * the group row, a cid, and the Credit events shown as its children, starting as an empty list.
 */
package com.galvadex.telefm.profile;

import com.galvadex.telefm.model.api.user.Credit;

import java.util.ArrayList;
import java.util.List;

public class BalanceGroupItem {
    private List<Credit> events = new ArrayList<>();
    private int cid;
    private String name;
    private String points;

    public List<Credit> getEvents() {
        return events;
    }

    public int getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }
}
