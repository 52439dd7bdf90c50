/*
 * Supplies the section_limit integer for search lists from the device form factor.
 */
package com.galvadex.telefm.ui.search;

import com.galvadex.telefm.ui.base.list.entry.Entry;

import dagger.Provides;

import java.util.List;

import javax.inject.Named;

@dagger.Module
public class SearchModule {

    private List<Entry> entries;

    @Provides
    @Named("section_limit")
    int provideSectionLimit(@Named("is_tablet") boolean isTablet, @Named("is_landscape") boolean isLand) {
        // Tablet landscape gives 7 and tablet portrait 5; a phone gives 3 in either orientation.
        return isTablet ? (isLand ? 7 : 5) : 3;
    }
}
