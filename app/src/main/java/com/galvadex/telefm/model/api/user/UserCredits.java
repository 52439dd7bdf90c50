/*
 * Holds a credit total and a history list of Credit entries.
 */
package com.galvadex.telefm.model.api.user;

import java.util.ArrayList;

public class UserCredits {
    private Integer totalSum;
    private ArrayList<Credit> history;

    /**
     * history starts as an empty list, so getHistory is non-null unless setHistory(null) is
     * called; totalSum starts null.
     */
    public UserCredits() {
        history = new ArrayList<>();
    }

    public Integer getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(Integer totalSum) {
        this.totalSum = totalSum;
    }

    public ArrayList<Credit> getHistory() {
        return history;
    }

    public void setHistory(ArrayList<Credit> history) {
        this.history = history;
    }
}
