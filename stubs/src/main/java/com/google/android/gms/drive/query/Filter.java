// Stands in for com.google.android.gms.drive.query.Filter (play-services-drive, served by no registry): one
// condition of a query, a field equal to a value.
package com.google.android.gms.drive.query;

public final class Filter {
    final SearchableField field;
    final String value;

    Filter(SearchableField field, String value) {
        this.field = field;
        this.value = value;
    }
}
