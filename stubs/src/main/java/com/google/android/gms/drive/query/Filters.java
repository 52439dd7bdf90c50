// Stands in for com.google.android.gms.drive.query.Filters (play-services-drive, served by no registry).
package com.google.android.gms.drive.query;

public final class Filters {
    private Filters() {
    }

    public static Filter eq(SearchableField field, String value) {
        return new Filter(field, value);
    }
}
