/*
 * Builds the flat entry list shown by the channel grid: an optional "do all" entry, then filler
 * entries whose count depends on tablet and orientation flags, then one ChannelEntry per channel
 * in the given order. setName should be called before channelsToEntries, since the "do all" entry
 * takes the current category name, which is null if it was never set.
 */
package com.galvadex.telefm.ui.channel.browse;

import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.channel.browse.entry.ChannelEntry;
import com.galvadex.telefm.ui.channel.browse.entry.DoAllEntry;
import com.galvadex.telefm.ui.channel.browse.entry.FakeEntry;

import java.util.List;

public class EntryFactory {
    /**
     * Fixed at construction; only addExtraFakes reads them.
     */
    private boolean isLandscape, isTablet;
    private String categoryName;

    public EntryFactory(boolean isLandscape, boolean isTablet){
        this.isLandscape = isLandscape;
        this.isTablet = isTablet;
    }

    public void setName(String name){
        this.categoryName = name;
    }

    public void channelsToEntries(List<Channel> channelList, List<Entry> entryList,
                                           boolean addAll, boolean add){
        // The caller's list is cleared first, so it holds only this call's result afterwards.
        entryList.clear();
        // add "add all" button
        if (addAll && channelList.size() > 0) {
            Entry addAllEntry = new DoAllEntry(categoryName , add);
            entryList.add(addAllEntry);
            // insert extra fakes
            addExtraFakes(entryList);

        }
        for (Channel channel : channelList) {
            entryList.add(new ChannelEntry(channel));
        }
    }

    /**
     * Appends 2 fillers on a landscape tablet, 1 on a portrait tablet, 1 on a landscape phone and
     * none on a portrait phone; a landscape tablet with 3 channels ends as [DoAll, Fake, Fake,
     * Channel, Channel, Channel].
     */
    public void addExtraFakes(List<Entry> array) {
        if (isTablet) {
            if (isLandscape) {
                array.add(new FakeEntry());
                array.add(new FakeEntry());
                return;
            } else {
                array.add(new FakeEntry());
                return;
            }
        } else {
            if (isLandscape) {
                array.add(new FakeEntry());
                return;
            }
            return;
        }
    }
}
