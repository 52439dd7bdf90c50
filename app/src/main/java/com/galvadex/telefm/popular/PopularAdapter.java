/*
 * Adapts a list of program cards and promotional banners for an AbsListView, building each row
 * either as a full-width banner image or as a flippable card with favorite, alarm and info
 * controls. A constructor first merges banners into the card list at the slots they ask for, and
 * every adapter method indexes that merged list in mItems. Favorite state comes from the favorites
 * controller into isFaveSet, which is refilled at construction and on each notifyDataSetChanged.
 * Flipped cards are tracked in bottomPositions so that recycled views can be put back on the right
 * side. Click handlers change icons from the callbacks of the favorites, alarm and social
 * controllers.
 */
package com.galvadex.telefm.popular;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.galvadex.telefm.LocalBrowserActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.alarm.NotificationAlarmManager;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityDataV2;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.loyality.model.LoyalityTypeV2;
import com.galvadex.telefm.model.Banner;
import com.galvadex.telefm.model.PopularItems;
import com.galvadex.telefm.mychanal.DataPair;
import com.galvadex.telefm.profile.HistoryStructure;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.utils.AppDataUtils;
import com.galvadex.telefm.util.date.DateUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TreeSet;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class PopularAdapter extends BaseAdapter implements ListAdapter {

    /**
     * Merged rows in display order. A banner that spans several slots appears once per slot as the
     * same DataPair, so getCount counts it that many times.
     */
    public ArrayList<DataPair> mItems = new ArrayList<>();
    private Activity mContext;
    AQuery aq;
    /**
     * Parent program ids that the favorites controller reports as favorites. fillIsFaveSet fills
     * it, and the favorite button callbacks update it.
     */
    private TreeSet<Integer> isFaveSet = new TreeSet<>();
    /**
     * Holds program ids, not row positions, of the cards that currently show their info face. It
     * lives outside the views so that a recycled card can be restored to the right side.
     */
    private TreeSet<Integer> bottomPositions = new TreeSet<>();
    private Bitmap bitmap;

    public PopularAdapter(Activity context, PopularItems popularItems, ArrayList<DataPair> vizitkas) {
        mContext = context;
        aq = new AQuery(context);
        bitmap = aq.getCachedImage(R.drawable.tviz_cap);
        // The first pass only sizes the array: each valid banner reserves getItemSize slots on top
        // of one slot per card.
        int bannerSize = 0;
        for (Banner banner : popularItems.getBanner()) {
            ProgramInfo programInfo = ProgramInfo.fromBanner(banner);
            if (isBannerValid(programInfo)) {
                bannerSize += programInfo.getItemSize();
            }
        }
        DataPair[] arrItems = new DataPair[vizitkas.size() + bannerSize];
        // The second pass places each valid banner at getIndex and the slots after it. A slot past
        // the array end, or one already taken by an earlier banner, is skipped, so the earlier
        // banner in the list wins an overlap.
        for (int i = 0; i < popularItems.getBanner().size(); i++) {
            ProgramInfo info = ProgramInfo.fromBanner(popularItems.getBanner().get(i));
            if (isBannerValid(info)) {
                // Banner rows carry -1 as baseProgramId, which getItemId returns for them.
                DataPair pair = new DataPair(-1, info);
                for (int j = 0; j < info.getItemSize(); j++) {
                    if (info.getIndex() + j < arrItems.length && arrItems[info.getIndex() + j] == null) {
                        arrItems[info.getIndex() + j] = pair;
                    }
                }
            }
        }
        // Cards fill the remaining null slots in order. Example: 5 cards and one tablet banner at
        // index 1 with size 2 give 7 slots; the banner takes slots 1 and 2, and the cards take 0,
        // 3, 4, 5 and 6.
        int j = 0;
        for (int i = 0; i < arrItems.length && j < vizitkas.size(); i++) {
            if (arrItems[i] == null) {
                arrItems[i] = vizitkas.get(j);
                j++;
                if (j >= vizitkas.size()) {
                    break;
                }
            }
        }
        Collections.addAll(mItems,arrItems);
        // Slots reserved by a banner but left empty by an overlap are still null here. Walking
        // backwards lets remove(i) drop them without shifting the indexes still to visit.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i) == null) {
                mItems.remove(i);
            }
        }
        fillIsFaveSet();
    }

    /**
     * With no banners the array is exactly vizitkas.size() long, so the loop copies the cards in
     * order and the null pass finds nothing. An empty list gives an empty adapter.
     */
    public PopularAdapter(Activity context, ArrayList<DataPair> vizitkas) {
        mContext = context;
        aq = new AQuery(context);
        bitmap = aq.getCachedImage(R.drawable.tviz_cap);
        int bannerSize = 0;
        DataPair[] arrItems = new DataPair[vizitkas.size() + bannerSize];
        int j = 0;
        for (int i = 0; i < arrItems.length; i++) {
            if (arrItems[i] == null) {
                arrItems[i] = vizitkas.get(j);
                j++;
                if (j >= vizitkas.size()) {
                    break;
                }
            }
        }
        Collections.addAll(mItems, arrItems);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i) == null) {
                mItems.remove(i);
            }
        }
        fillIsFaveSet();
    }

    /**
     * Wraps plain programs as rows with baseProgramId -1. The context must be an Activity, because
     * the cast fails otherwise and getBanner needs its window manager.
     */
    public PopularAdapter(ArrayList<ProgramInfo> items, Context context) {
        mContext = (Activity) context;
        aq = new AQuery(context);
        bitmap = aq.getCachedImage(R.drawable.tviz_cap);
        for (ProgramInfo item : items) {
            mItems.add(new DataPair(-1, item));
        }
        fillIsFaveSet();
    }

    /**
     * Clears the set before the request, so stale ids never survive. The set is refilled only from
     * onSuccess, and onError leaves it empty, so every card then shows as not favorite. The
     * callback does not rebind views, so icons reflect the set the next time each card is bound.
     */
    private void fillIsFaveSet() {
        isFaveSet.clear();
        TeleFMApplication.favoritesController.getFavoritesList(new ResponceCallback() {
            @Override
            public void onSuccess(String json) {
                isFaveSet.addAll(TeleFMApplication.favoritesController.getArrayProgramFavorites(json));
            }

            @Override
            public void onError(RequestError responce) {

            }
        });
    }

    /**
     * Checks a banner's index and size against a row of 3 cells on tablets and 1 cell on phones.
     * Size must be at least 1 and at most 3, and the index must be 0 to 3; on a phone the index
     * must be 0.
     */
    private static boolean isBannerValid(ProgramInfo banner) {
        int width = 3;
        boolean valid = true;
        boolean result = false;
        int size = banner.getItemSize();
        if (size < 1) {
            valid = false;
        } else {
            int position = banner.getIndex();
            if (position < 0 || position > width) {
                valid = false;
            } else if (position > 0 && !UtilsMethods.isTablet()) {
                valid = false;
            } else if (size > width) {
                valid = false;
            }
            // Tablet examples: index 1 with size 2 gives 3 <= (0+1)*3, which is valid; index 2
            // with size 2 gives 4 <= 3, which is rejected.
            if (valid) {
                // With width 1 the check becomes size <= 1, so a phone accepts only single-slot
                // banners at index 0.
                if (!UtilsMethods.isTablet()) {
                    width = 1;
                }
                // the banner must fit within the row it starts in
                result = size + position <= ((position / width) + 1) * width;
            }
        }
        return result;
    }

    /**
     * Observers are kept by the base class, so super.notifyDataSetChanged() in this class reaches
     * every registered observer.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public DataPair getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Banner rows and rows from the ProgramInfo constructor all return -1, so ids are not
        // unique; hasStableIds reports false accordingly.
        return mItems.get(position).baseProgramId;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Program type -1 marks a banner row. Banner rows are built new on every call and ignore
        // convertView. A recycled banner view has no holder tag, so getVizitka inflates a fresh
        // card instead of reusing it.
        return mItems.get(position).info.getProgramType() != -1 ? getVizitka(position, convertView) : getBanner(position);
    }

    @Override
    public boolean isEmpty() {
        // Always false, so the list never switches to its empty view, even with zero rows.
        return false;
    }

    private View createLinearLayout() {
        View convertView = new LinearLayout(mContext);
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return convertView;
    }

    /**
     * Wraps a center-cropped ImageView in a full-width LinearLayout and loads the banner image
     * through AQuery with memory and file caching. The row position is tagged on both views.
     */
    private View getBanner(int position) {
        ViewGroup bannerView = (ViewGroup) createLinearLayout();
        bannerView.setTag(R.id.tag_position, position);
        ImageView banner = new ImageView(mContext);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (UtilsMethods.isTablet()) {
            bannerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            bannerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bannerView.addView(banner);
        AQuery aq = new AQuery(banner);
        aq.id(banner).image(mItems.get(position).info.getImageUrl(), true, true, 0, 0, null, -1);
        banner.setTag(position);
        return bannerView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Favorites are refetched before observers are told to redraw, so any refresh of the list
        // also refreshes the favorite set.
        fillIsFaveSet();
        super.notifyDataSetChanged();
    }

    /**
     * Binds one program card, reusing convertView only when it carries a PopularViewHolder under
     * tag_holder. Every visible state (alarm icon, favorite icon, labels and flip side) is set on
     * each call, because the view may still show another program's state.
     */
    public View getVizitka(final int position, View convertView) {
        final ProgramInfo item = mItems.get(position).info;
        boolean hasStartAnim = false;
        AnimatorSet animStartSet = null;
        boolean hasEndAnim = false;
        AnimatorSet animEndSet = null;
        if (convertView == null || convertView.getTag(R.id.tag_holder) == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.card_item,
                    null, true);
            final PopularViewHolder holder = new PopularViewHolder(convertView, mContext);
            convertView.setTag(R.id.tag_holder, holder);
        }
        final PopularViewHolder holder = (PopularViewHolder) convertView.getTag(R.id.tag_holder);
        holder.promoTextView.setText(mContext.getResources().getString(AppDataUtils.getProgramTypeStringId(item.getProgramType())).toUpperCase(Locale.getDefault()));
        // Current time in milliseconds, adjusted by the stored GMT offset. Start and end times are
        // in seconds, so they are multiplied by 1000L to compare as long milliseconds.
        long now = System.currentTimeMillis() + TeleFMPreferences.getExactGMTTimeOffset();
        // The alarm button shows only when the program starts more than TIME_SHOW_ALARM after now.
        // Its tag stores the current alarm state next to the position.
        if (item.getTimeStart() * 1000L > now && ((item.getTimeStart() * 1000L - NotificationAlarmManager.TIME_SHOW_ALARM) > now)) {
            holder.alarmImageView.setVisibility(View.VISIBLE);
            holder.alarmImageView.setTag(R.id.tag_position, position);
            boolean isAlarm = TeleFMApplication.notificationAlarmManager.isAlarmSet(item.getPostProgramId());
            holder.alarmImageView.setImageResource(isAlarm ? R.drawable.ic_device_access_alarms_yellow : R.drawable.ic_device_access_alarms);
            holder.alarmImageView.setTag(R.id.tag_boolean, isAlarm);
        } else {
            holder.alarmImageView.setVisibility(View.GONE);
        }
        holder.faveImageView.setTag(R.id.tag_position, position);
        // Favorites are matched by parent program id, not by the program's own id.
        boolean isFave = isFaveSet.contains(item.getParentProgramId());
        holder.faveImageView.setImageResource(isFave ? R.drawable.ic_rating_important_yellow : R.drawable.ic_rating_not_important);
        holder.infoImageView.setTag(R.id.tag_position, position);
        // Remote images use the placeholder drawable as fallback, both caches and targetWidth 0.
        // An empty URL sets the placeholder directly, with no request.
        ImageOptions options = new ImageOptions();
        options.fallback = R.drawable.tviz_cap;
        options.fileCache = true;
        options.memCache = true;
        options.targetWidth = 0;
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            holder.aq.id(R.id.pictureImageView).clickable(false).image(item.getImageUrl(), options);
        } else {
            holder.aq.id(R.id.pictureImageView).image(R.drawable.tviz_cap);
        }
        // The playlist label shows when idPlaylist is non-empty, and the VOD label shows when the
        // VOD id is not -1.
        holder.aq.id(R.id.tviz_label).visibility(android.text.TextUtils.isEmpty(item.idPlaylist) ? View.GONE : View.VISIBLE);
        holder.aq.id(R.id.vod_label).visibility(item.getVodId() == -1 ? View.GONE : View.VISIBLE);
        holder.aq.id(R.id.channelImageView).image(item.getChannelIconUrl(), true, true);
        Calendar tmpCal = Calendar.getInstance();
        DateUtils.makeTimeZoneCorrectionGMTtoLocal(tmpCal);
        // The day label comes from the end time. It reads the time_today string when the day of
        // month equals the current day of month. Otherwise it shows the day number and the month
        // name from the default locale's DateFormatSymbols.
        tmpCal.setTimeInMillis(item.getTimeEnd() * 1000L);
        DateFormatSymbols df = new DateFormatSymbols();
        String dateStr = tmpCal.get(Calendar.DAY_OF_MONTH) + " " + df.getMonths()[tmpCal.get(Calendar.MONTH)] + " ";
        Time nowt = new Time();
        nowt.setToNow();
        String s = String.valueOf(nowt.year) + String.valueOf(nowt.month + 1) + String.valueOf(nowt.monthDay);
        if (tmpCal.get(Calendar.DAY_OF_MONTH) == nowt.monthDay) {
            holder.dayTextView.setText(mContext.getResources().getString(R.string.time_today));
        } else {
            holder.dayTextView.setText(dateStr);
        }
        holder.titleTextView.setText(item.getTitle());
        holder.timeTextView.setText(DateUtils.getProgramTime(item.getTimeStart() * 1000L, item.getTimeEnd() * 1000L));
        holder.promoTitleTextView.setText(item.getTitle());
        holder.promoDescriptionTextView.setText(item.getShortInfo());
        holder.view.setTag(R.id.tag_position, position);
        // Restores the flip side from bottomPositions. An unflipped card shows the picture at
        // rotation 0 with the info face hidden at 90. A flipped card shows the info face at 0 with
        // the picture at -90.
        final boolean isContain = bottomPositions.contains(item.getProgramId());
        if (!isContain) {
            if (hasEndAnim) {
                animEndSet.end();
            }
            if (hasStartAnim) {
                animStartSet.end();
            }
            holder.infoImageView.setImageResource(R.drawable.ic_info_card_gray);
            holder.pictureRelativeLayout.setVisibility(View.VISIBLE);
            holder.infoLinearLayout.setVisibility(View.GONE);
            holder.pictureRelativeLayout.setRotationY(0);
            holder.infoLinearLayout.setRotationY(90);
        } else {
            if (hasEndAnim) {
                animEndSet.end();
            }
            if (hasStartAnim) {
                animStartSet.end();
            }
            holder.infoImageView.setImageResource(R.drawable.ic_info_card_yellow);
            holder.pictureRelativeLayout.setVisibility(View.GONE);
            holder.infoLinearLayout.setVisibility(View.VISIBLE);
            holder.pictureRelativeLayout.setRotationY(-90);
            holder.infoLinearLayout.setRotationY(0);
        }
        // Listeners are set again on each bind. They read the position from the view tag at click
        // time, so a recycled view acts on the row it now shows.
        holder.faveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int position = (int) v.getTag(R.id.tag_position);
                final ProgramInfo programData = mItems.get(position).info;
                // Adds or removes the favorite through the controller. The set, the icon,
                // analytics, history and the FAVE_CLICK broadcast change only in onSuccess, so a
                // failed request leaves everything as it was.
                if (!isFaveSet.contains(item.getParentProgramId())) {
                    TeleFMApplication.favoritesController.addFavorites(programData.getParentProgramId(), new ResponceCallback() {
                        @Override
                        public void onSuccess(String json) {
                            isFaveSet.add(programData.getParentProgramId());
                            ((ImageView) v).setImageResource(R.drawable.ic_rating_important_yellow);
                            // Sends an analytics action with the program title; the category and
                            // action labels are fixed strings.
                            GA.sendAction("\u041a\u0430\u0440\u0442\u043e\u0447\u043a\u0430 \u043f\u0435\u0440\u0435\u0434\u0430\u0447\u0438", item.getTitle(), "\u0414\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u0438\u0435 \u0432 \u0438\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0435", 0L);
                            // Logs the add to the loyalty manager for the Popular screen.
                            LoyalityManager.logEventV2(new LoyalityDataV2(LoyalityTypeV2.CardFavoriteAdd, LoyalityScreens.Popular).setProgram(programData));
                            TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.ADD_MY_CHANEL, programData.getProgramId()));
                            mContext.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.FAVE_CLICK"));
                        }

                        @Override
                        public void onError(RequestError responce) {

                        }
                    });
                } else {
                    TeleFMApplication.favoritesController.deleteFavorites(programData.getParentProgramId(), new ResponceCallback() {
                        @Override
                        public void onSuccess(String json) {
                            isFaveSet.remove(programData.getParentProgramId());
                            GA.sendAction("\u041a\u0430\u0440\u0442\u043e\u0447\u043a\u0430 \u043f\u0435\u0440\u0435\u0434\u0430\u0447\u0438", item.getTitle(), "\u0423\u0434\u0430\u043b\u0435\u043d\u0438\u0435 \u0438\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0433\u043e", 0L);
                            ((ImageView) v).setImageResource(R.drawable.ic_rating_not_important);
                            mContext.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.FAVE_CLICK"));
                            TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.DELETE_MY_CHANEL, programData.getProgramId()));
                        }

                        @Override
                        public void onError(RequestError responce) {

                        }
                    });
                }
            }
        });
        holder.alarmImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int position = (int) v.getTag(R.id.tag_position);
                final ProgramInfo item = mItems.get(position).info;
                // Subscribes through the social controller when no alarm is set, and clears the
                // alarm otherwise. The icon is set from the callback in both success and error
                // cases: yellow for an active alarm, gray otherwise.
                if (!TeleFMApplication.notificationAlarmManager.isAlarmSet(item.getProgramId())) {
                    TeleFMApplication.socialController.subscribe(mContext, item, new ControllerCallback() {
                        @Override
                        public void onSuccess(String message) {
                            ((ImageView) v).setImageResource(R.drawable.ic_device_access_alarms_yellow);
                        }

                        @Override
                        public void onError(String message) {
                            ((ImageView) v).setImageResource(R.drawable.ic_device_access_alarms);
                        }
                    });
                } else {
                    AppDataUtils.clearAlarm(mContext, item, new ControllerCallback() {
                        @Override
                        public void onSuccess(String message) {
                            ((ImageView) v).setImageResource(R.drawable.ic_device_access_alarms);
                        }

                        @Override
                        public void onError(String message) {
                            ((ImageView) v).setImageResource(R.drawable.ic_device_access_alarms_yellow);
                        }
                    });
                }
            }
        });
        final PopularViewHolder finalHolder = holder;
        holder.infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Toggles the card's flip state. Membership in bottomPositions changes at click
                // time, and the out animator runs on the visible face. When it ends, the faces
                // swap visibility and the in animator runs on the other face. isContain is
                // captured here so that onAnimationEnd swaps in the direction of this click.
                final boolean isContain = bottomPositions.contains(item.getProgramId());
                AnimatorSet animStartSet;
                AnimatorSet animEndSet;
                if (isContain) {
                    ((ImageView) v).setImageResource(R.drawable.ic_info_card_gray);
                    bottomPositions.remove(item.getProgramId());
                    animStartSet = (AnimatorSet) AnimatorInflater.loadAnimator(v.getContext(), R.animator.card_flip_left_out);
                    animEndSet = (AnimatorSet) AnimatorInflater.loadAnimator(v.getContext(), R.animator.card_flip_left_in);
                    animStartSet.setTarget(finalHolder.infoLinearLayout);
                    animEndSet.setTarget(finalHolder.pictureRelativeLayout);
                } else {
                    ((ImageView) v).setImageResource(R.drawable.ic_info_card_yellow);
                    bottomPositions.add(item.getProgramId());
                    animStartSet = (AnimatorSet) AnimatorInflater.loadAnimator(v.getContext(), R.animator.card_flip_right_out);
                    animEndSet = (AnimatorSet) AnimatorInflater.loadAnimator(v.getContext(), R.animator.card_flip_right_in);
                    animStartSet.setTarget(finalHolder.pictureRelativeLayout);
                    animEndSet.setTarget(finalHolder.infoLinearLayout);
                }
                final AnimatorSet finalEndAnimationSet = animEndSet;
                animStartSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isContain) {
                            finalHolder.pictureRelativeLayout.setVisibility(View.VISIBLE);
                            finalHolder.infoLinearLayout.setVisibility(View.GONE);
                        } else {
                            finalHolder.pictureRelativeLayout.setVisibility(View.GONE);
                            finalHolder.infoLinearLayout.setVisibility(View.VISIBLE);
                        }
                        // The in animation starts only after the out animation ends, so the two
                        // faces never turn at the same time.
                        finalEndAnimationSet.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                animStartSet.start();
            }
        });
        // Opens the program screen with the channel id, program id and title. A row with program
        // type -1 instead logs a banner click and opens the local browser on its extra content URL
        // with action 2.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPair item = getItem((int) v.getTag(R.id.tag_position));
                if (item.info.getProgramType() == -1) {
                    LoyalityManager.logEvent(new LoyalityData(LoyalityType.BannerClick, LoyalityScreens.Popular).setUrl(item.info.getExtraContentUrl()));
                    Intent intent = new Intent(mContext, LocalBrowserActivity.class);
                    intent.putExtra("TELE_FM_LOCAL_PAGE_URL", item.info.getExtraContentUrl());
                    intent.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext.getApplicationContext(),
                            ProgramInfoActivity.class);
                    intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", item.info.getChannelId());
                    intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", item.info.getProgramId());
                    intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", item.info.getTitle());
                    mContext.startActivity(intent);
                }
            }
        });
        convertView.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself as disabled, so AbsListView does not treat rows as clickable
        // items and all taps go through the listeners set in getVizitka.
        return false;
    }
}
