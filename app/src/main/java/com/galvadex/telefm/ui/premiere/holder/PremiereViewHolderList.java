/*
 * Shows a premiere entry's list as one horizontally scrolling row that snaps to the start edge.
 * The constructor builds the row's layout manager, snapping, adapter and decorations a single
 * time. Each later setup call only hands the entry's premiereInfoList to that same adapter.
 */
package com.galvadex.telefm.ui.premiere.holder;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.Gravity;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.premiere.SubListPremiereAdapter;
import com.galvadex.telefm.ui.premiere.entry.PremiereTopListEntry;
import com.galvadex.telefm.util.func.Operation;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import java.util.List;

public class PremiereViewHolderList extends PremiereViewHolderBase<PremiereTopListEntry> {

    /**
     * Both fields are assigned once in the constructor and kept for as long as the holder lives.
     */
    private RecyclerView horizontalList;
    private SubListPremiereAdapter adapter;

    public PremiereViewHolderList(Activity activity, NavigationController navigationController, View v, List<RecyclerView.ItemDecoration> itemDecorators) {
        super (v);
        // One adapter per holder, reused across binds; setup only swaps its data.
        this.adapter = new SubListPremiereAdapter(activity, navigationController);

        this.horizontalList = v.findViewById(R.id.horizontal_list);
        // The false flag keeps normal item order, so the first item appears at the left (start)
        // edge.
        LinearLayoutManager horizontalLayoutManager  = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        this.horizontalList.setLayoutManager(horizontalLayoutManager);

        // Scrolling settles with an item aligned to the start edge.
        SnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(this.horizontalList);

        this.horizontalList.setAdapter(this.adapter);
        // Decorations are added once here, so rebinding does not stack them; null means none.
        if (itemDecorators != null)
            Operation.foreach(itemDecorators, decoration -> this.horizontalList.addItemDecoration(decoration));
    }

    @Override
    public void setup(PremiereTopListEntry entry) {
        // Only the data changes on rebind; the layout manager, snap helper and decorations stay as
        // the constructor built them.
        adapter.setEntries(entry.premiereInfoList);
    }
}
