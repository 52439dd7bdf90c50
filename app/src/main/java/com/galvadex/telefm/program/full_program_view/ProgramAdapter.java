/*
 * Feeds a list of channels to the two-level adapter. Each channel is a group row with its logo,
 * user title and selection background, and its programs are child rows with picture, time,
 * progress bar and reminder icon. Binding a group asks the ProgramManager to download that
 * channel's programs when they are absent and the list is idle. onProgramLoaded then stores the
 * result on the matching channels, widens the known time span and calls notifyChannelChanged.
 * Clicks reach the program click listener through view tags set during binding.
 */
package com.galvadex.telefm.program.full_program_view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.program.api.OnProgramLoadedListener;
import com.galvadex.telefm.program.api.ProgramManager;
import com.galvadex.telefm.util.date.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

import ru.zaldavan.tvizlib.core.apiclasses.Chanal;
import ru.zaldavan.tvizlib.core.apiclasses.ProgramItem;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class ProgramAdapter extends Adapter<ViewHolder> implements OnProgramLoadedListener {
    private Context mContext;
    private ArrayList<Chanal> mItems;
    private ProgramManager programManager;
    private LayoutInflater inflater;
    /**
     * Row count for a channel whose programs are null or empty; both rows then show the loading
     * text.
     */
    private final int DEFAULT_CHILDS_COUNT = 2;

    public ProgramAdapter(Context context, ArrayList<Chanal> items) {
        super();
        mItems = items;
        inflater = LayoutInflater.from(context);
        mContext = context;
        // The manager reports finished loads back to this adapter through onProgramLoaded.
        programManager = new ProgramManager(context);
        programManager.setOnProgramLoadedListener(this);
    }

    /**
     * Returns null for any type other than the two view type constants.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v;
        ViewHolder resultHolder = null;
        switch (type) {
            case VIEW_TYPE_GROUP: {
                v = inflater.inflate(R.layout.item_chanal_view_layout, viewGroup, false);
                resultHolder = new ViewHolderGroup(v);
                break;
            }
            case VIEW_TYPE_CHILD: {
                v = inflater.inflate(R.layout.item_one_program_layout, viewGroup, false);
                resultHolder = new ViewHolderChild(v);
                break;
            }
        }
        return resultHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int groupPos, int childPos, boolean animated) {
        // groupPos is used as the channel position in mItems. The holder's own viewType decides which
        // layout is bound.
        Chanal channel = mItems.get(groupPos);
        String imageUrl;

        switch (viewHolder.viewType) {
            case VIEW_TYPE_GROUP: {
                ViewHolderGroup holder = (ViewHolderGroup) viewHolder;
                holder.bgChanal.setTag(channel);

                // Highlights the group row of the channel chosen through setSelectedChanal.
                if (idSelectedChannel == channel.id) {
                    holder.bgChanal.setBackgroundResource(R.drawable.bg_ruller_chanal_selected);
                } else {
                    holder.bgChanal.setBackgroundResource(R.drawable.bg_ruller_chanal);
                }

                // Prefers the white logo and falls back to the plain image URL when the white one
                // is empty.
                if (!TextUtils.isEmpty(channel.image_white)) {
                    imageUrl = channel.image_white;
                } else {
                    imageUrl = channel.image;
                }

                Picasso.with(mContext).load(imageUrl).into(holder.chanelIcon);

                // Without a user title, fixed gray text is shown instead.
                if (TextUtils.isEmpty(channel.userTitle)) {
                    holder.userTitle.setText("+№");
                    holder.userTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
                } else {
                    holder.userTitle.setText(channel.userTitle);
                    holder.userTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_white));
                }

                // Downloads start only while the list is idle, so channels passing by during a
                // scroll are not queued. Because items stays null until onProgramLoaded, each idle
                // bind before then calls addToDownload again.
                if (channel.items == null && !isScrolling()) {
                    programManager.addToDownload(channel.id);
                }

                Log.d("ProgramAdapter", "ProgramAdapter id:"+channel.id);

                break;
            }
            case VIEW_TYPE_CHILD: {
                ViewHolderChild holder = (ViewHolderChild) viewHolder;
                // childPos indexes channel.items directly, and any childPos past the end shows a
                // placeholder. With null or empty items getChildCount returns
                // DEFAULT_CHILDS_COUNT, so an empty loaded list also shows the loading text. Only
                // extra rows of a non-empty list show the no-data text.
                if (channel.items == null || channel.items.size() <= childPos) {
                    holder.noData.setVisibility(View.VISIBLE);
                    if (channel.items == null || channel.items.isEmpty()) {
                        holder.noData.setText(R.string.tv_program_loading_title);
                    } else {
                        holder.noData.setText(R.string.tv_program_no_data_title);
                    }
                    holder.container.setVisibility(View.GONE);
                } else {
                    holder.noData.setVisibility(View.GONE);
                    holder.container.setVisibility(View.VISIBLE);

                    ProgramItem item = channel.items.get(childPos);
                    // The tags let the click listeners set up in the holder constructor find the
                    // bound program without needing a position.
                    holder.container.setTag(item);
                    holder.alarm.setTag(item);

                    // For an empty logo, any pending Picasso load on this recycled view is
                    // cancelled before the default image is set, so an earlier request cannot
                    // replace it later.
                    if (!TextUtils.isEmpty(item.logo)) {
                        Picasso.with(mContext).load(item.logo).error(R.drawable.tviz_cap).tag("program_view_tag").into(holder.picture);
                    } else {
                        Picasso.with(mContext).cancelRequest(holder.picture);
                        holder.picture.setImageResource(R.drawable.tviz_cap);
                    }

                    // vodLabel shows for any nonzero vodId, and tvizLabel shows when idPlaylist is
                    // non-empty.
                    holder.vodLabel.setVisibility(item.vodId == 0 ? View.GONE : View.VISIBLE);
                    holder.tvizLabel.setVisibility(TextUtils.isEmpty(item.idPlaylist) ? View.GONE : View.VISIBLE);

                    holder.title.setText(item.title);
                    // description is looked up only on tablets in the holder constructor, so it is
                    // filled only under the same check.
                    if (UtilsMethods.isTablet() || UtilsMethods.is7inchTablet())
                        holder.description.setText(item.description);

                    // The checks run in order. An id found in excluded keeps the plain icon even
                    // if it also appears in alarms, eids or ppids. Otherwise a match in any of the
                    // other three arrays turns the icon yellow. Each lookup relies on setAlarms
                    // having sorted its array.
                    if (excluded != null && Arrays.binarySearch(excluded, item.id) > -1) {
                        holder.alarm.setImageResource(R.drawable.ic_device_access_alarms);
                    } else if (alarms != null && Arrays.binarySearch(alarms, item.id) > -1) {
                        holder.alarm.setImageResource(R.drawable.ic_device_access_alarms_yellow);
                    } else if (eids != null && Arrays.binarySearch(eids, item.getPostEid()) > -1) {
                        holder.alarm.setImageResource(R.drawable.ic_device_access_alarms_yellow);
                    } else if (ppids != null && Arrays.binarySearch(ppids, item.getPostProgramParentId()) > -1) {
                        holder.alarm.setImageResource(R.drawable.ic_device_access_alarms_yellow);
                    } else
                        holder.alarm.setImageResource(R.drawable.ic_device_access_alarms);

                    // dateStart and dateEnd are in seconds and now is in milliseconds, hence the
                    // factor of 1000. A program from 1000 s to 4600 s, viewed at now 2800000 ms,
                    // gets max 3600 and progress 1800, a half-filled bar.
                    long now = DateUtils.getCurrentTimeGMT();
                    ProgressBar pb = holder.progress;
                    boolean isNow = false;
                    // A future program gets an empty bar with the reminder icon visible, and a
                    // finished one gets a full bar; both use a bar max of 1.
                    if (item.dateStart * 1000L > now) {
                        pb.setMax(1);
                        pb.setProgress(0);
                        holder.alarm.setVisibility(View.VISIBLE);
                    } else if (item.dateStart * 1000L <= now && item.dateEnd * 1000L > now) {
                        pb.setMax((int) (item.dateEnd - item.dateStart));
                        pb.setProgress((int) ((now / 1000) - item.dateStart));
                        holder.alarm.setVisibility(View.GONE);
                        isNow = true;
                    } else if (item.dateEnd * 1000L < now) {
                        pb.setMax(1);
                        pb.setProgress(1);
                        holder.alarm.setVisibility(View.GONE);
                    }

                    // скрывать значок напоминания, если до начала программы осталось не больше 2 минут
                    if ((item.dateStart * 1000L - 60 * 2 * 1000) <= now)
                        holder.alarm.setVisibility(View.GONE);

                    // Only a program running now gets the orange time color.
                    holder.time.setTextColor(isNow ? mContext.getResources().getColor(R.color.text_color_orange) : mContext.getResources().getColor(R.color.text_color_light_gray));
                    holder.time.setText(item.getTime());

                    // The fade-in runs only when the caller passes animated.
                    if (animated) {
                        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.abc_fade_in);
                        holder.container.setAnimation(anim);
                        anim.start();
                    }

                    Log.d("ProgramAdapter", "ProgramAdapter child id:"+channel.id);

                }
                break;
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mItems.size();
    }

    /**
     * A loaded list gives one row more than it has programs. That extra row has childPos equal to
     * the list size, so onBindViewHolder fills it with the no-data text. For 5 programs the count
     * is 6.
     */
    @Override
    public int getChildCount(int pos) {
        ArrayList<ProgramItem> items = mItems.get(pos).items;
        if (items == null || items.size() == 0) {
            return DEFAULT_CHILDS_COUNT;
        } else {
            return 1 + items.size();
        }
    }

    private class ViewHolderGroup extends ViewHolder {
        ImageView chanelIcon;
        TextView userTitle;
        LinearLayout bgChanal;

        @Override
        public void clear() {
            chanelIcon.setImageBitmap(null);
        }

        public ViewHolderGroup(View v) {
            super(v);
            viewType = VIEW_TYPE_GROUP;
            chanelIcon = (ImageView) v.findViewById(R.id.iconImageView);
            userTitle = (TextView) v.findViewById(R.id.userTitleTextView);
            bgChanal = (LinearLayout) v.findViewById(R.id.bgChanalImage);
            // Clicking the background reports the channel stored in its tag by onBindViewHolder;
            // before the first bind the tag is null and the click is ignored.
            bgChanal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnProgramClickListener != null) {
                        Chanal item = (Chanal) view.getTag();
                        if (item != null)
                            mOnProgramClickListener.onChannelClick(item.id, item.userTitle);
                    }
                }
            });
        }
    }

    private class ViewHolderChild extends ViewHolder {
        ImageView picture;
        TextView title, time, tvizLabel, vodLabel;
        TextView description;
        AQuery pic;
        ImageView alarm;
        LinearLayout container;
        TextView noData;
        ProgressBar progress;

        public ViewHolderChild(View v) {
            super(v);
            viewType = VIEW_TYPE_CHILD;
            picture = (ImageView) v.findViewById(R.id.pictureImageView);
            pic = new AQuery(picture);
            container = (LinearLayout) v.findViewById(R.id.container);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnProgramClickListener != null) {
                        ProgramItem item = (ProgramItem) view.getTag();
                        if (item != null)
                            mOnProgramClickListener.onProgramClick(((ProgramItem) view.getTag()).idChanal, item);
                    }
                }
            });
            progress = (ProgressBar) v.findViewById(R.id.progressBar);
            tvizLabel = (TextView) v.findViewById(R.id.tviz_label);
            vodLabel = (TextView) v.findViewById(R.id.vod_label);
            title = (TextView) v.findViewById(R.id.titleTextView);
            time = (TextView) v.findViewById(R.id.timeTextView);
            // On phones description stays null, which is why clear checks it before use.
            if (UtilsMethods.isTablet() || UtilsMethods.is7inchTablet())
                description = (TextView) v.findViewById(R.id.descriptionTextView);

            alarm = (ImageView) v.findViewById(R.id.alarmImageView);
            alarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnProgramClickListener != null) {
                        ProgramItem item = (ProgramItem) view.getTag();
                        if (item != null)
                            mOnProgramClickListener.onAlarmClick(item.idChanal, item);
                    }
                }
            });
            noData = (TextView) v.findViewById(R.id.noDataTextView);
        }

        /**
         * Resets the layout params to MATCH_PARENT through ViewHolder.clear, then blanks the text
         * and the image; the null checks cover description, which is unset on phones.
         */
        @Override
        public void clear() {
            super.clear();
            if (title != null)
                title.setText("");

            if (description != null)
                description.setText(("") );

            if (picture != null)
                picture.setImageBitmap(null);
        }
    }

    /**
     * Both bounds start at construction time in milliseconds and only ever widen, as loaded
     * programs reach earlier or later.
     */
    private long minTime = System.currentTimeMillis();
    private long maxTime = System.currentTimeMillis();

    @Override
    public void onProgramLoaded(int idChanal, ArrayList<ProgramItem> items) {
        // Every channel with a matching id receives the same list, and the list is stored even
        // when it is null.
        for (Chanal chanal : mItems) {
            if (chanal.id == idChanal) {
                chanal.items = items;
            }
        }

        if (items != null && !items.isEmpty()) {
            // The span is taken only from the first item's start and the last item's end. Example:
            // with minTime at 1500000 ms and a first start of 1200 s, minTime becomes 1200000 ms
            // and the listener fires.
            final long lastMinTime = minTime, lastMaxTime = maxTime;

            if (items.get(0).dateStart * 1000L < minTime) {
                minTime = items.get(0).dateStart * 1000L;
            }

            if (items.get(items.size() - 1).dateEnd * 1000L > maxTime) {
                maxTime = items.get(items.size() - 1).dateEnd * 1000L;
            }

            // The listener is told only when at least one bound has moved.
            if ((minTime != lastMinTime || maxTime != lastMaxTime) && mOnDelayChangedListener != null) {
                mOnDelayChangedListener.onDelayChanged(minTime, maxTime);
            }
        }
        // Runs even for null or empty results, so the channel's rows are rebound and show the
        // loading text.
        notifyChannelChanged(idChanal);
    }
}
