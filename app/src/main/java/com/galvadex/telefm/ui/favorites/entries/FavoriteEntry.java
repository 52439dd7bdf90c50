/*
 * Holds one favorites row for either a Program or a Premiere, keeping whatever getProgramCopy or
 * getPremiereCopy returns plus two shadow flags. isPremiere records which constructor ran, so only
 * the matching object field is set and the other stays null. FavoriteItemViewHolder reads this
 * flag to choose which object to bind.
 */
package com.galvadex.telefm.ui.favorites.entries;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.premiere.Premiere;

public class  FavoriteEntry extends FavoriteEntryBase {
    public Program program;
    public Premiere premiere;
    public boolean hasTopShadow;
    public boolean hasBottomShadow;
    public boolean isPremiere;

    public FavoriteEntry(Program program, boolean hasTopShadow, boolean hasBottomShadow) {
        this.program = program.getProgramCopy();
        this.hasTopShadow = hasTopShadow;
        this.hasBottomShadow = hasBottomShadow;
        this.isPremiere=false;
    }

    public FavoriteEntry(Premiere premiere, boolean hasTopShadow, boolean hasBottomShadow) {
        this.premiere = premiere.getPremiereCopy();
        this.hasTopShadow = hasTopShadow;
        this.hasBottomShadow = hasBottomShadow;
        this.isPremiere=true;
    }
    @Override
    public int getViewType() {
        return FavoriteEntryType.TYPE_FAVORITE;
    }
}
