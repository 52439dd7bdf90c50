/*
 * Orders news items by the instant their pubDate text parses to, so sorting puts the oldest first.
 */
package com.galvadex.telefm.second_screen.fedor;

import com.google.api.client.util.DateTime;

import java.util.Comparator;

/**
 * Sorts news by date, the earliest first.
 */
public class FedorDateComparator implements Comparator<FedorItem> {
    @Override
    public int compare(FedorItem lhs, FedorItem rhs) {
        // Both dates are parsed again on every comparison.
        Long l = new DateTime(lhs.getPubDate()).getValue();
        return l.compareTo(new DateTime(rhs.getPubDate()).getValue());
    }
}
