/*
 * Binds a FavoriteEntry to a favorites row, filling the image, title, info text, progress bar and
 * play button from a Program or a Premiere, depending on isPremiere. setup hides the shadows,
 * calls setupViewsForProgram or setupViewsForPremiere, and then wires the like button. The program
 * path ends in setupOnlinePlayViews, which chooses the play button state and reuses its listener
 * for the thumbnail. Because RecyclerView reuses holders, each bind path resets the image,
 * progress bar and play button. Only the title, info text and like button are used without null
 * checks.
 */
package com.galvadex.telefm.ui.favorites.holders;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.ui.favorites.entries.FavoriteEntry;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.date.Common;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.date.Format;
import com.galvadex.telefm.util.view.ResUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickForBroadcast;
import com.galvadex.telefm.util.view.recycler.OnClickForPayVideo;
import com.galvadex.telefm.util.view.recycler.OnClickLike;

public class FavoriteItemViewHolder extends FavoriteViewHolderBase<FavoriteEntry> {
    private Context context;
    private NavigationController navigationController;
    private ImageView imageView;
    private TextView titleTextView;
    private TextView infoTextView;
    private ProgressBar progressBar;
    private View topShadowView;
    private View bottomShadowView;
    private View likeButton;
    private ProgramGAClick programGAClick;
    private OnClickForBroadcast onPlayViewClickListener;
    private OnChildClickListener onBuyChannelListener;
    private OnClickForPayVideo onClickForPayVideo;
    private OnClickLike onClickLike;
    private ImageView playVideo;
    public FavoriteItemViewHolder(View itemView, Context context, NavigationController navigationController,
                                  ProgramGAClick programGAClick,
                                  OnClickForBroadcast onPlayViewClickListener,
                                  OnChildClickListener onBuyChannelListener,
                                  OnClickForPayVideo onClickForPayVideo,
                                  OnClickLike onClickLike) {
        super(itemView);
        this.context = context;
        this.navigationController = navigationController;
        this.imageView = (ImageView) itemView.findViewById(R.id.image);
        this.titleTextView = (TextView) itemView.findViewById(R.id.name);
        this.infoTextView = (TextView) itemView.findViewById(R.id.info);
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        this.topShadowView = itemView.findViewById(R.id.top_shadow);
        this.bottomShadowView = itemView.findViewById(R.id.bottom_shadow);
        this.likeButton = itemView.findViewById(R.id.like_button);
        this.programGAClick = programGAClick;
        this.onPlayViewClickListener = onPlayViewClickListener;
        this.onBuyChannelListener = onBuyChannelListener;
        this.onClickForPayVideo = onClickForPayVideo;
        this.onClickLike = onClickLike;
        playVideo = (ImageView) itemView.findViewById(R.id.video_play);
        // The play view stays hidden until setupOnlinePlayViews finds a current program with a
        // playable or blocked broadcast.
        if (playVideo!=null) playVideo.setVisibility(View.GONE);
    }

    @Override
    public void setup(FavoriteEntry value) {
        // shadows end up hidden regardless of the entry flags
        if(topShadowView!=null) {
            topShadowView.setVisibility(value.hasTopShadow ? View.VISIBLE : View.GONE);
            topShadowView.setVisibility(View.GONE);
        }
        if(bottomShadowView!=null) {
            bottomShadowView.setVisibility(value.hasBottomShadow ? View.VISIBLE : View.GONE);
            bottomShadowView.setVisibility(View.GONE);
        }

        // The flag, set by the FavoriteEntry constructor, decides which object is bound. A null
        // object ends setup before the like listener is assigned.
        if (value.isPremiere){
            if (value.premiere==null)
                return;
            setupViewsForPremiere(value.premiere);
        }else {
            if (value.program==null)
                return;
            setupViewsForProgram(value.program);
        }

        // getAdapterPosition is read at click time, so it gives the row's current position. A
        // premiere reports online false with its programId, and sends nothing when programId is
        // null. An offline program with programId 42 and id 7 calls onClick(pos, false, 42), and
        // an online one calls onClick(pos, true, 7).
        likeButton.setOnClickListener(v -> {
            if (value.isPremiere){
                if (value.premiere != null && value.premiere.programId!=null){
                    onClickLike.onClick(getAdapterPosition(), false, value.premiere.programId);
                }
            }else
            {
                boolean online=!value.program.isOffline();
                long id=value.program.isOffline()?value.program.programId:value.program.id;
                onClickLike.onClick(getAdapterPosition(), online, id);
            }
        });

    }

    /**
     * Fills the row from a Program. A row click first opens the card through the navigation
     * controller and then reports the click to programGAClick.
     */
    private void setupViewsForProgram(Program program) {
        if (imageView != null)
            Glide.with(context).load(program.imageUrlSource).into(imageView);
        titleTextView.setText(program.name);
        if (progressBar != null) {
            // Only a program airing now shows progress, which Common.completed computes from its
            // start and finish. Other programs use INVISIBLE, which keeps the bar's space in the
            // layout, unlike GONE.
            if (DateUtils.isCurrentProgram(program)) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(Common.completed(program.getStartsAt(), program.getFinishesAt()));
            } else
                progressBar.setVisibility(View.INVISIBLE);
    }
        String text;
        // Online programs show channel, time range and genre separated by " | ", and offline ones
        // show the genre alone. The text is HTML so the font tag can color the genre: genreColor
        // #FF0000 with genreType Drama renders Drama in red.
        if (!program.isOffline()) {
            text = program.channelTitle + " | " + Format.startAtFinishesAtToday(program.getStartsAt(), program.getFinishesAt(),context) + " | <font color=" + program.genreColor + "> " + program.genreType + "</font>";// show starttime, channelName, genreName
        } else {
            text = "<font color=" + program.genreColor + ">" + program.genreType + "</font>";// genreName only
        }
        infoTextView.setText(Html.fromHtml(text));

        itemView.setOnClickListener(v -> {
            navigationController.launchCard(program);
            programGAClick.onCardClicked(program);
        });
        // This call runs last so it can replace any thumbnail listener left on a recycled holder.
        setupOnlinePlayViews(program);
    }

    /**
     * Premieres get no progress and no play button. The thumbnail listener is cleared so a holder
     * last used for an airing program does not keep that program's play action. A row click opens
     * the premiere card.
     */
    private void setupViewsForPremiere(Premiere premiere) {
        if (imageView != null)
            Glide.with(context).load(premiere.image).into(imageView);
        titleTextView.setText(premiere.title);
        if (progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);
        infoTextView.setText(premiere.genreName);
        itemView.setOnClickListener(v->navigationController.launchPremiereCard(premiere));
        if (imageView!=null) {
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
        }
        if (playVideo!=null)
            playVideo.setVisibility(View.GONE);
    }

    /**
     * The broadcast checks run in the order free, paid, blocked, so a program matching several
     * gets the first. The chosen listener also goes on the thumbnail, so tapping it acts like the
     * play button. With no match the listener stays null and the thumbnail becomes unclickable. In
     * every path, including programs not on now and layouts without a play view, the thumbnail
     * listener ends up set or cleared.
     */
    private void setupOnlinePlayViews(Program program) {
        if(playVideo!=null) {
            if (DateUtils.isCurrentProgram(program)) {
                View.OnClickListener clickListener = null;
                if (program.hasFreeBroadcast()) {
                    // The icon calls differ only in their first argument: false here and for paid,
                    // true for blocked.
                    playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(false,true,true));
                    playVideo.setVisibility(View.VISIBLE);

                    // Passes the program's broadcast and broadcast_html, with channel title,
                    // program name, channel id and partner type, to the broadcast callback.
                    clickListener = v -> onPlayViewClickListener.onClick(program.broadcast, program.broadcast_html, program.channelTitle,
                            program.name,program.channelId,program.channelPackagePartnerType);
                    playVideo.setOnClickListener(clickListener);
                }else if(program.hasPaidMiBroadcast()) {
                    playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(false,true,true));
                    playVideo.setVisibility(View.VISIBLE);
                    // Paid broadcasts go to the pay-video callback, which also receives
                    // miChannelId.
                    clickListener = v -> onClickForPayVideo.onClick(program.channelTitle,program.name, program.channelId, program.miChannelId);
                    playVideo.setOnClickListener(clickListener);
                }
                else if (program.hasBlockedBroadcast()) {

                    playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(true,true,true));
                    playVideo.setVisibility(View.VISIBLE);

                    // A blocked broadcast offers to buy the channel, keyed by channelId.
                    clickListener = v -> onBuyChannelListener.onClick(program.channelId);
                    playVideo.setOnClickListener(clickListener);
                }else
                    playVideo.setVisibility(View.GONE);
                if (imageView!=null) {
                    imageView.setOnClickListener(clickListener);
                    imageView.setClickable(clickListener==null?false:true);
                }
            }
            else {
                playVideo.setVisibility(View.GONE);
                if (imageView!=null) {
                    imageView.setOnClickListener(null);
                    imageView.setClickable(false);
                }
            }
        }else {
            if (imageView!=null){
                imageView.setOnClickListener(null);
                imageView.setClickable(false);
            }
        }
    }
}
