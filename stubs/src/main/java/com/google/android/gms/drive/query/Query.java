// Stands in for com.google.android.gms.drive.query.Query (play-services-drive, served by no registry): the filters
// a folder's children must all match.
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;

public final class Query {
    private final List<Filter> filters;

    private Query(List<Filter> filters) {
        this.filters = filters;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(new ArrayList<>(filters));
        }
    }
}
