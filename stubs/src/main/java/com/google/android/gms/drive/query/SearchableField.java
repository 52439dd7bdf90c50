// Stands in for com.google.android.gms.drive.query.SearchableField (play-services-drive, served by no registry).
package com.google.android.gms.drive.query;

public final class SearchableField {
    public static final SearchableField TITLE = new SearchableField("title");

    final String name;

    private SearchableField(String name) {
        this.name = name;
    }
}
