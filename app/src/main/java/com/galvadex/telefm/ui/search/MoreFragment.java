/*
 * Search fragment that shows a single kind of result, channels or programs, chosen by the integer
 * type that newInstance stores in its arguments. It fits into the base search flow by building an
 * AbridgedAdapter wired to the base class's add-channel handler and by returning only the matching
 * list from each result.
 */
package com.galvadex.telefm.ui.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView.Adapter;

import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.base.list.entry.Entry;

import java.util.Collections;
import java.util.List;

public class MoreFragment extends FragmentSearchBase implements ProgramGAClick {

    public static final String TYPE_KEY = "type";

    /**
     * processReceivedEntries reads the arguments without a null check, so instances need to be
     * created here so that the type is present.
     */
    public static MoreFragment newInstance(int type) {
        MoreFragment frag = new MoreFragment();

        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        frag.setArguments(args);

        return frag;
    }

    @Override
    Adapter getAdapter(List<Entry> entries) {
        return new AbridgedAdapter(getActivity(), entries,
                navigationController, position -> processAddChannel(position), null, this, true);
    }

    @Override
    List<? extends Entry> processReceivedEntries(List<? extends Entry> receivedChannels,
                                                 List<? extends Entry> receivedPrograms) {
        List<? extends Entry> entries;
        // CHANNEL_TYPE selects the channel list and any other type the program list; a null list
        // becomes an empty immutable list, so the base class can copy it and show the empty-state
        // message.
        if (getArguments().getInt(TYPE_KEY) == AbridgedFragment.CHANNEL_TYPE) {
            entries = receivedChannels;
            if (entries == null) {
                entries = Collections.emptyList();
            }
        } else {
            entries = receivedPrograms;
            if (entries == null) {
                entries = Collections.emptyList();
            }
        }
        return entries;
    }

    @Override
    public void onCardClicked(Program program) {
        //do nothing
    }
}
