/*
 * Builds the flat entry list for the light schedule screen from per-channel schedules. The list
 * starts with a header titled with the lighttype_header_now string, then has one ChannelEntry for
 * each program whose start and finish times Common.isOnline accepts, and ends with a loading entry
 * when more channels are pending.
 */
package com.galvadex.telefm.ui.schedule.lighttype;

import android.content.Context;

import com.galvadex.telefm.R;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.tvprogram.ChannelSchedule;
import com.galvadex.telefm.ui.schedule.lighttype.entry.ChannelEntry;
import com.galvadex.telefm.ui.schedule.lighttype.entry.Entry;
import com.galvadex.telefm.ui.schedule.lighttype.entry.HeaderEntry;
import com.galvadex.telefm.ui.schedule.lighttype.entry.LightScheduleLoadingEntry;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.date.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EntryFactoryLight {

    public static List<Entry> getEntries(Context context, List<ChannelSchedule>
            channelSchedules, boolean hasMoreCHannels) {
        List<Entry> entries = null;
        // Null input yields null, while an empty list yields an empty immutable list with no
        // header, so callers can tell the two cases apart.
        if (channelSchedules == null) {
            return null;
        }

        if (CollectionUtils.isEmpty(channelSchedules)) {
            return Collections.emptyList();
        }

        entries = new ArrayList<>();
        entries.add(new HeaderEntry(context.getResources().getString(R.string.lighttype_header_now)));

        // Loops over a shallow copy rather than the caller's list. Entries keep channel order, and
        // a channel with two accepted programs contributes two entries.
        List<ChannelSchedule> scheduleCopy = new ArrayList<>();
        scheduleCopy.addAll(channelSchedules);
        for (ChannelSchedule channelSchedule : scheduleCopy) {
            for (Program program : channelSchedule.programs) {
                if (Common.isOnline(program.getStartsAt(), program.getFinishesAt())) {
                    entries.add(new ChannelEntry(channelSchedule.channel, program));
                }
            }
        }

        // The loading entry always comes after every channel entry, so it is the last item shown.
        if (hasMoreCHannels) {
            entries.add(new LightScheduleLoadingEntry());
        }

        return entries;
    }

}
