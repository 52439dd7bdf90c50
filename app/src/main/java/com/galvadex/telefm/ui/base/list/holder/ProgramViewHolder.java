/*
 * Binds a Program to one row of a RecyclerView list. The constructor looks up the row's child
 * views, some of which may be absent, and wires a row click that opens the program card and
 * reports it to analytics. setup fills the title, an HTML info line, the progress bar and the play
 * button. The row click reads the Program from the item view's tag, which only setup writes, so
 * setup must run before the row can be tapped. The play button and the cover image share one
 * listener, chosen per program, that routes to the free playback, paid playback or channel
 * purchase callback.
 */
package com.galvadex.telefm.ui.base.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.base.list.entry.ProgramEntry;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.date.Common;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.date.Format;
import com.galvadex.telefm.util.view.ResUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickForBroadcast;
import com.galvadex.telefm.util.view.recycler.OnClickForPayVideo;

public class ProgramViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageView;
    private TextView titleTextView;
    private TextView infoTextView;

    private ProgressBar progressBar;

    private ProgramGAClick programGAClick;
    /**
     * Read once when the holder is built. setup offers playback only while it is 0, so a holder
     * keeps that decision even if the delta changes later.
     */
    private long serverDelta;

    private ImageView playVideo;
    private Context context;

    private OnClickForBroadcast onPlayViewClickListener;
    private OnChildClickListener onBuyChannelListener;
    private OnClickForPayVideo onClickForPayVideo;

    public ProgramViewHolder(View itemView, Context context, final NavigationController navigationController, ProgramGAClick programGAClick, OnClickForBroadcast onPlayViewClickListener,  OnChildClickListener onBuyChannelListener, OnClickForPayVideo onClickForPayVideo) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            // The tag is the Program from the latest setup call, so a recycled holder opens the
            // program it currently shows.
            Program program = (Program) v.getTag();
            navigationController.launchCard(program);
            programGAClick.onCardClicked(program);
        });

        imageView = (ImageView) itemView.findViewById(R.id.image);
        titleTextView = (TextView) itemView.findViewById(R.id.name);
        infoTextView = (TextView) itemView.findViewById(R.id.info);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        this.programGAClick = programGAClick;

        this.onPlayViewClickListener = onPlayViewClickListener;
        this.onBuyChannelListener = onBuyChannelListener;
        this.onClickForPayVideo = onClickForPayVideo;

        serverDelta = DateUtils.getServerDeltaTime();

        playVideo = (ImageView) itemView.findViewById(R.id.video_play);
        // Hidden until setup decides the program is playable; layouts without this view skip all
        // play handling.
        if (playVideo != null)
            playVideo.setVisibility(View.GONE);

        this.context = context;
    }

    public void setup(Program program, boolean isAlarm){

        if (imageView != null)
            Glide.with(context).load(program.imageUrlSource).into(imageView);

        titleTextView.setText(program.name);

        String text;
        // Offline programs get only the coloured genre. Other programs read as channel | start and
        // finish times from Format | genre, with the genre wrapped in a font tag that
        // Html.fromHtml renders in genreColor.
        if (!program.isOffline())
            text = program.channelTitle + " | " + Format.startAtFinishesAtToday(program.getStartsAt(), program.getFinishesAt(), context) + " | <font color=" + program.genreColor + "> " + program.genreType + "</font>";
        else
            text = "<font color=" + program.genreColor + ">" + program.genreType + "</font>";

        infoTextView.setText(Html.fromHtml(text));
        // Alarm rows and programs not airing now hide the bar with INVISIBLE, which keeps its
        // layout space; current programs show how far they have run.
        if (!isAlarm) {
            if (DateUtils.isCurrentProgram(program) && progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(Common.completed(program.getStartsAt(), program.getFinishesAt()));
            } else
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
        } else {
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
        }
        itemView.setTag(program);

        if (playVideo != null) {
            // Playback is offered only for a program airing now while serverDelta is 0. The
            // branches run in priority order, so a program with a free broadcast never gets the
            // paid or purchase action.
            if (DateUtils.isCurrentProgram(program) && serverDelta == 0) {

                // Stays null when no branch matches, and the image clickability below relies on
                // that.
                View.OnClickListener vOnClickListener = null;

                if (program.hasFreeBroadcast()) {
                    playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(false, true, true));
                    playVideo.setVisibility(View.VISIBLE);
                    vOnClickListener = v -> onPlayViewClickListener.onClick(program.broadcast, program.broadcast_html, program.channelTitle, program.name, program.channelId, program.channelPackagePartnerType);
                    playVideo.setOnClickListener(vOnClickListener);

                } else if (program.hasPaidMiBroadcast()) {
                    playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(false, true, true));
                    playVideo.setVisibility(View.VISIBLE);
                    vOnClickListener = v -> onClickForPayVideo.onClick(program.channelTitle, program.name, program.channelId, program.miChannelId);
                    playVideo.setOnClickListener(vOnClickListener);

                } else if (program.hasBlockedBroadcast()) {
                    playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(true, true, true));
                    playVideo.setVisibility(View.VISIBLE);
                    vOnClickListener = v -> onBuyChannelListener.onClick(program.channelId);
                    playVideo.setOnClickListener(vOnClickListener);

                } else {
                    playVideo.setVisibility(View.GONE);
                }


                // The cover image mirrors the play button: it gets the same listener and is
                // clickable only when one was set.
                if (imageView != null) {
                    imageView.setOnClickListener(vOnClickListener);
                    imageView.setClickable((vOnClickListener != null));
                }
            } else {
                // Listeners are cleared explicitly because RecyclerView reuses holders; otherwise
                // a listener left from an earlier program would stay on the image.
                playVideo.setVisibility(View.GONE);
                if (imageView != null) {
                    imageView.setOnClickListener(null);
                    imageView.setClickable(false);
                }
            }
        } else {
            if (imageView != null) {
                imageView.setOnClickListener(null);
                imageView.setClickable(false);
            }
        }

    }

    /**
     * Always binds as a non-alarm row, so the progress bar follows whether the program is current.
     */
    public void setup(ProgramEntry program) {
        setup(program.program, false);
    }

}
