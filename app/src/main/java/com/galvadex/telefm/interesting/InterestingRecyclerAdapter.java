/*
 * Binds a flat list of title and program rows to three row layouts and wires each row's clicks.
 * Cards load a picture and a channel icon with Picasso, then show either a progress ring for
 * running or past programs or an alarm icon for future ones. Card clicks open the program page,
 * and banner clicks branch on the banner's link type. Each card holder owns one ProgressRunnable
 * posted on the adapter's single Handler: binding and attaching post it, detaching removes it, and
 * it reposts itself every 10 seconds until done.
 */
package com.galvadex.telefm.interesting;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvadex.telefm.LocalBrowserActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.al.AlarmsController;
import com.galvadex.telefm.al.HolderSectionAlarm;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.program.schedule.ProgramListItem;
import com.galvadex.telefm.utils.AppDataUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mbanje.kurt.fabbutton.FabButton;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Three row kinds. Title rows are dividers, program type -1 is a banner, and everything else is a
 * card. This matches the span rules in InterestingLayoutManager.
 */
public class InterestingRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Kept for the alarm lookup in onBindViewHolder and for the subscribe and clear calls made
     * from the alarm icon.
     */
    Activity contextActivity;
    /**
     * These values are returned by getItemViewType and come back to onCreateViewHolder as
     * viewType, so both switches must use the same set.
     */
    private final int TYPE_CARD = 0;
    private final int TYPE_BANNER = 1;
    private final int TYPE_DIVIDER = 2;
    /**
     * The constructor replaces this with the caller's list itself. The fragment hands the same
     * list to InterestingLayoutManager, so row positions match in both.
     */
    private ArrayList<ProgramListItem> arrayList = new ArrayList<>();
    /**
     * Built with the no-argument form, so it posts to the Looper of the thread that creates the
     * adapter. Every card's progress update runs there.
     */
    private Handler handler;
    private LayoutInflater inflater;

    public InterestingRecyclerAdapter(Activity context, ArrayList<ProgramListItem> periodItems) {
        arrayList = periodItems;
        contextActivity = context;
        handler = new Handler();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType outside the three constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_CARD:
                View v = inflater.inflate(R.layout.card_layout, parent, false);
                holder = new CardViewHolder(v);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is created once per holder. It reads the current item from
                        // the tag set in onBindViewHolder, so a recycled view opens the right
                        // program.
                        ProgramInfo pInfo = (ProgramInfo) v.getTag(R.id.tag_object);
                        Intent intent = new Intent(v.getContext(), ProgramInfoActivity.class);
                        intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", pInfo.getChannelId());
                        intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", pInfo.getProgramId());
                        intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", pInfo.getTitle());
                        // The analytics event is sent before the activity starts, once per click.
                        GA.sendAction("Интересное ", "Переход в карточку ", pInfo.getTitle(), 0l);
                        v.getContext().startActivity(intent);
                    }
                });
                break;
            case TYPE_BANNER:
                View bannerView = inflater.inflate(R.layout.banner_layout, parent, false);
                holder = new BannerViewHolder(bannerView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Filled in by onBindViewHolder for the row this recycled view now shows.
                        ProgramInfo bannerInfo = (ProgramInfo) v.getTag(R.id.tag_object);
                        String title = bannerInfo.getSubtitle();
                        // Logged before the link type is checked, so a click on a banner with an
                        // unhandled link type is still counted.
                        GA.sendAction("Реклама", title, "Переход", 0L);
                        // Link type 0 opens the in-app browser with the banner URL. Type 1 opens
                        // the program by channel and program id, and type 2 by offlineId. Any
                        // other value does nothing.
                        if (bannerInfo.getmLinkType() == 0) {
                            Intent intent = new Intent(v.getContext(), LocalBrowserActivity.class);
                            intent.putExtra("TELE_FM_LOCAL_PAGE_URL", bannerInfo.getExtraContentUrl());
                            intent.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2);
                            // Only browser banners log a loyalty event, and it carries the URL
                            // being opened.
                            LoyalityManager.logEvent(new LoyalityData(LoyalityType.BannerClick, LoyalityScreens.Popular).setUrl(bannerInfo.getExtraContentUrl()));
                            v.getContext().startActivity(intent);
                        } else if (bannerInfo.getmLinkType() == 1) {
                            // The intent is built with the application context but started from
                            // the view's context.
                            Intent intent = new Intent(v.getContext().getApplicationContext(), ProgramInfoActivity.class);
                            intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", bannerInfo.getChannelId());
                            intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", bannerInfo.getProgramId());
                            intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", bannerInfo.getTitle());
                            v.getContext().startActivity(intent);
                        } else if (bannerInfo.getmLinkType() == 2) {
                            Intent intent = new Intent(v.getContext().getApplicationContext(), ProgramInfoActivity.class);
                            // Type 2 passes only the offlineId and the name, with no channel or
                            // program id.
                            intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_E_ID", bannerInfo.offlineId);
                            intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", bannerInfo.getTitle());
                            v.getContext().startActivity(intent);
                        }
                    }
                });
                break;
            case TYPE_DIVIDER:
                View view = inflater.inflate(R.layout.week_divider_layout, parent, false);
                // Divider rows reuse the alarm section holder and use only its title view.
                holder = new HolderSectionAlarm(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Divider rows never read item. They take their text from the row's title instead.
        final ProgramInfo
                item = arrayList.get(position).getProgramInfo();
        switch (viewHolder.getItemViewType()) {
            case TYPE_CARD:
                CardViewHolder holder = (CardViewHolder) viewHolder;
                holder.itemView.setTag(R.id.tag_object, item);
                String cnanalImage = "";
                // The channel is looked up twice. When no channel info exists, cnanalImage stays
                // empty and the icon falls back to the placeholder below.
                if (UtilsMethods.getChanalInfo(item.getChannelId()) !=null) {
                    cnanalImage = UtilsMethods.getChanalInfo(item.getChannelId()).image_white;
                }
                // Cancels loads still pending for a recycled view, so an image for an earlier row
                // cannot land on this one.
                Picasso.with(holder.picture.getContext()).cancelRequest(holder.picture);
                Picasso.with(holder.chanalIcon.getContext()).cancelRequest(holder.chanalIcon);
                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    // The placeholder shows while loading and also replaces a failed load.
                    Picasso.with(holder.picture.getContext()).load(item.getImageUrl()).placeholder(R.drawable.tviz_cap).error(R.drawable.tviz_cap).into(holder.picture);
                } else {
                    holder.picture.setImageResource(R.drawable.tviz_cap);
                }

                if (!TextUtils.isEmpty(cnanalImage)) {
                    Picasso.with(holder.chanalIcon.getContext()).load(cnanalImage).into(holder.chanalIcon);
                } else {
                    holder.chanalIcon.setImageResource(R.drawable.tviz_cap);
                }

                holder.title.setText(item.getTitle());
                // Running or finished programs show progress. removeCallbacks comes before post so
                // the holder's single runnable is never queued twice. Future programs show the
                // alarm icon instead.
                if (UtilsMethods.isProgramNow(item) || UtilsMethods.isProgramPast(item)) {
                    holder.progress.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(holder.progressRunnable);
                    // The item is assigned before posting, so the runnable computes progress for
                    // this row and not for the holder's previous one.
                    holder.progressRunnable.item = item;
                    handler.post(holder.progressRunnable);
                    holder.alarm.setVisibility(View.GONE);
                } else {
                    // Stops progress updates left over from when this holder showed a running
                    // program.
                    handler.removeCallbacks(holder.progressRunnable);
                    holder.progress.setVisibility(View.GONE);
                    holder.alarm.setVisibility(View.VISIBLE);
                    // Queried on every bind, so a notifyDataSetChanged redraw picks up alarm
                    // changes for this program.
                    boolean isAlarmSet = AlarmsController.instance(contextActivity.getApplicationContext()).isAlarmSet(contextActivity, item);
                    // The click listener below reads this tag. It is set only where the icon is
                    // made visible.
                    holder.alarm.setTag(R.id.tag_boolean, isAlarmSet);
                    holder.alarm.setImageResource(isAlarmSet ? R.drawable.ic_device_access_alarms_yellow : R.drawable.ic_device_access_alarms);
                }
                // A new listener is attached on every bind, so it captures this row's final item
                // rather than the one the view showed before it was recycled.
                holder.alarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isAlarmSet = (Boolean) v.getTag(R.id.tag_boolean);
                        // When no alarm is set, this subscribes through the social controller with
                        // this screen's label. When one is set, it clears the alarm for this item.
                        if (!isAlarmSet) {
                            TeleFMApplication.socialController.subscribe(contextActivity, item, "Интересное ");
                        } else {
                            AppDataUtils.clearAlarm(contextActivity, item);
                        }
                    }
                });
                // Renders the date as "d MMMM", then a space, then the start–end interval.
                holder.time.setText(DateUtils.getCorrectedDate("d MMMM", item.getPostTimeStart()) + " " + DateUtils.getCorrectedTimeInterval(item.getPostTimeStart(), item.getPostTimeEnd()));
                break;

            case TYPE_BANNER:
                BannerViewHolder holderBanner = (BannerViewHolder) viewHolder;
                // The banner click listener created in onCreateViewHolder reads this tag.
                holderBanner.itemView.setTag(R.id.tag_object, item);
                Picasso.with(holderBanner.picture.getContext()).cancelRequest(holderBanner.picture);
                // Banners load their own banner image field, not the program image a card uses.
                if (!TextUtils.isEmpty(item.getBannerImage())) {
                    Picasso.with(holderBanner.picture.getContext()).load(item.getBannerImage()).placeholder(R.drawable.tviz_cap).error(R.drawable.tviz_cap).into(holderBanner.picture);
                } else {
                    holderBanner.picture.setImageResource(R.drawable.tviz_cap);
                }
                break;

            case TYPE_DIVIDER:
                HolderSectionAlarm holderSectionAlarm = (HolderSectionAlarm) viewHolder;
                holderSectionAlarm.title.setText(arrayList.get(position).getTitle());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts every row, title and banner rows included.
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay in step with the span lookup: title rows are dividers, program type -1 is a
        // banner, otherwise a card.
        return arrayList.get(position).isTitle() ? TYPE_DIVIDER : arrayList.get(position).getProgramInfo().getProgramType() == -1 ? TYPE_BANNER : TYPE_CARD;
    }

    /**
     * Reposts progress when a card comes back on screen. Detaching removed its callbacks, and the
     * runnable also stops on its own once its view has no window token.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof CardViewHolder) {
            CardViewHolder card = (CardViewHolder) holder;
            // The visibility check skips future programs, whose progress ring is hidden. The null
            // check skips a holder whose runnable was never given an item.
            if (card.progress.getVisibility() == View.VISIBLE && card.progressRunnable.item != null) {
                handler.removeCallbacks(card.progressRunnable);
                handler.post(card.progressRunnable);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof CardViewHolder) {
            // Stops updates while the card is off screen, so no runnable keeps posting for a view
            // that is not shown.
            handler.removeCallbacks(((CardViewHolder) holder).progressRunnable);
        }
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        ImageView chanalIcon;
        ImageView alarm;
        TextView title;
        TextView time;
        FabButton progress;
        /**
         * One runnable per holder, reused across binds. Only its item field is swapped, and no new
         * runnable is created.
         */
        ProgressRunnable progressRunnable;

        public CardViewHolder(View view) {
            super(view);
            // The picture height comes from the screen width with integer division, left to right.
            // Phone: 1080/4*3 = 810. Tablet: 1600*1/4*3/4 = 300, which is the 4:3 height of a
            // quarter-width column.
            int width = view.getContext().getResources().getDisplayMetrics().widthPixels;
            picture = (ImageView) view.findViewById(R.id.picture_card);
            chanalIcon = (ImageView) view.findViewById(R.id.channel_icon_card);
            alarm = (ImageView) view.findViewById(R.id.alarm_card);
            title = (TextView) view.findViewById(R.id.title_card);
            time = (TextView) view.findViewById(R.id.time_card);
            progress = (FabButton) view.findViewById(R.id.progress_card);
            progressRunnable = new ProgressRunnable(progress);
            final FrameLayout.LayoutParams layoutParams;
            if (UtilsMethods.isTablet()) {
                layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        width*1/4*3/4);
            } else {
                layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        width / 4 * 3);
            }
            // The height is set once per holder, so a recycled card keeps it across binds whatever
            // image it later shows.
            picture.setLayoutParams(layoutParams);
        }
    }


    /**
     * Holds a single image whose height is fixed once, at creation.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;

        public BannerViewHolder(View view) {
            super(view);
            // Same height rule as a card picture, plus the card_bottom_size dimension. On a
            // 1080-pixel phone that is 810 plus that dimension.
            int width = view.getContext().getResources().getDisplayMetrics().widthPixels;
            picture = (ImageView) view.findViewById(R.id.image_banner);
            final FrameLayout.LayoutParams layoutParams;
            if (UtilsMethods.isTablet()) {
                layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) ((width*1/4*3/4) + picture.getContext().getResources().getDimension(R.dimen.card_bottom_size)), Gravity.CENTER);
            } else {
                layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) ((width / 4 * 3) + picture.getContext().getResources().getDimension(R.dimen.card_bottom_size)));
            }
            picture.setLayoutParams(layoutParams);
        }
    }


    /**
     * Refreshes one card's progress every 10 seconds and stops posting itself once the percentage
     * reaches 100 or its card has left the window. bind replaces item before each post.
     */
    class ProgressRunnable implements Runnable {
        /**
         * Null until onBindViewHolder assigns it for a running or past program.
         */
        ProgramInfo item;
        FabButton progress;

        public ProgressRunnable(FabButton progress) {
            this.progress = progress;
        }

        @Override
        public void run() {
            long percent = UtilsMethods.getPercentProgress(item);
            progress.setProgress(percent);
            // If the result is 50 and the card is attached, the ring shows 50 and the runnable
            // runs again in 10 seconds. At 100, or once detached, nothing is posted and updates
            // end until the next bind or attach.
            if (percent < 100 && progress.getWindowToken() != null) {
                handler.postDelayed(this, 10000);
            }
        }

    }
}
