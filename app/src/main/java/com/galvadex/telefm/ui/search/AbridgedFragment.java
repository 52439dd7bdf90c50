/*
 * Turns the search results into one flat list: the channel group first, then the program group,
 * each cut to at most sectionLimit entries and each starting with a caption. A caption's "more"
 * control is hidden when its group already fits, and pressing a visible one opens that group's
 * full list through SearchActivity. sectionLimit is injected in onAttach, so the list can only be
 * built after attach.
 */
package com.galvadex.telefm.ui.search;

import android.content.Context;

import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.base.list.entry.CaptionEntry;
import com.galvadex.telefm.ui.base.list.entry.ChannelEntry;
import com.galvadex.telefm.ui.base.list.entry.Entry;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Управляет каналами и программами, изначально выводит их не более sectionLimit штук на группу
 */
public class AbridgedFragment extends FragmentSearchBase implements ProgramGAClick {

    @Inject
    @Named("section_limit")
    int sectionLimit;

    /**
     * Group ids handed to showMoreFragment, chosen by the class of the entry after the clicked
     * caption; they differ from the adapter's view type numbers.
     */
    public static final int CHANNEL_TYPE = 0;
    public static final int PROGRAM_TYPE = 1;

    @Override
    List<? extends Entry> processReceivedEntries(List<? extends Entry> channels, List<? extends Entry> programs) {

        // The capacity covers the largest possible result: sectionLimit entries for each of the
        // two groups.
        List<Entry> entries = new ArrayList<Entry>(2 * sectionLimit);

        processEntryGroup(channels, entries);
        processEntryGroup(programs, entries);
        return entries;
    }

    private void processEntryGroup(List<? extends Entry> processingEntries, List<Entry> entries) {
        if (processingEntries != null) {
            // A group that fits entirely loses its more control. With sectionLimit 5, a caption
            // plus 3 items (size 4) keeps all 4 and hides more, and size 5 also hides it; size 8
            // shows it and keeps the first 5. The first entry is cast to CaptionEntry, so every
            // non-empty group must start with one.
            if (processingEntries.size() > 0 && processingEntries.size() <= sectionLimit) {
                CaptionEntry entry = (CaptionEntry) processingEntries.get(0);
                entry.isMoreHided = true;
            }

            int size = processingEntries.size() < sectionLimit ? processingEntries.size() : sectionLimit;
            entries.addAll(processingEntries.subList(0, size));
        }
    }

    @Override
    Adapter getAdapter(final List<Entry> entries) {
        return new AbridgedAdapter(getActivity(), entries, navigationController,
                (i) -> processAddChannel(i),
                (position) -> {
                    // The position is read after the holder's click delay, so it is negative once
                    // the row is no longer bound.
                    if (position < 0) {
                        return;
                    }
                    ((SearchActivity)getActivity()).showMoreFragment(entries.get(position + 1) instanceof ChannelEntry ? CHANNEL_TYPE : PROGRAM_TYPE);
                },
                this, false
        );
    }
    

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getActivityComponent().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCardClicked(Program program) {

    }
}
