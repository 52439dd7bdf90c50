/*
 * Holds one named group of credit events with its id and points as read-only values, since no
 * setters are shown.
 */
package com.galvadex.telefm.profile;

import com.galvadex.telefm.model.api.user.Credit;

import java.util.ArrayList;
import java.util.List;

/**
 * Same shape as BalanceGroupItem, except that cid is a String here.
 */
public class BalancePointsForGroup {
    /**
     * Starts empty, so a group with no events yields an empty list rather than null.
     */
    private List<Credit> events = new ArrayList<>();
    private String cid;
    private String name;
    private String points;

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public List<Credit> getEvents() {
        return events;
    }
}
