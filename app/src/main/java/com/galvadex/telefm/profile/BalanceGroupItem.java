package com.galvadex.telefm.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * Filled by Gson from the points response. events defaults to empty, so a group with no events has
 * zero children.
 */
public class BalanceGroupItem {
    private List<BalancePointItem> events = new ArrayList<>();
    private int cid;
    private String name;
    private String points;

    public List<BalancePointItem> getEvents() {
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
