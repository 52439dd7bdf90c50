/*
 * Binds a program row through ProgramViewHolder and then reapplies the progress-bar rule itself.
 * It uses its own lookup of the same R.id.progress view that the parent keeps private.
 */
package com.galvadex.telefm.ui.base.list.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.ui.base.list.entry.ProgramEntry;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.date.Common;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickForBroadcast;
import com.galvadex.telefm.util.view.recycler.OnClickForPayVideo;

public class PromoProgramViewHolder extends ProgramViewHolder {

    private ProgressBar progressBar;



    public PromoProgramViewHolder(View itemView, Activity activity, NavigationController navigationController, ProgramGAClick programGAClick, OnClickForBroadcast onPlayViewClickListener,  OnChildClickListener onBuyChannelListener, OnClickForPayVideo onClickForPayVideo) {
        super(itemView, activity, navigationController, programGAClick, onPlayViewClickListener, onBuyChannelListener, onClickForPayVideo);

        // The code below has no null check, so layouts for this holder must contain R.id.progress.
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
    }

    @Override
    public void setup(ProgramEntry program) {
        super.setup(program);
        // Runs after super.setup, so its result is the final state. It matches the parent's
        // non-alarm rule: the bar is visible with the elapsed share for a current program and
        // INVISIBLE otherwise.
        if (DateUtils.isCurrentProgram(program.program)){
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(Common.completed(program.program.getStartsAt(), program.program.getFinishesAt()));
        }
        else {
            progressBar.setVisibility(View.INVISIBLE);
        }

    }
}
