/*
 * One callback passing selected item integers and whether a checkbox click triggered it.
 */
package com.galvadex.telefm.ui.channel.browse;

import java.util.List;

public interface UpdateOtherFragments {
    void updateChannel(List<Integer> selectedItems, boolean isCheckBoxClick);
}
