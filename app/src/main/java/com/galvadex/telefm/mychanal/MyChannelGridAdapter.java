/*
 * Binds each DataPair to a card that shows either a picture face or an info face, with alarm and
 * favourite toggles, a day label and a start-end time. Which face a row shows is tracked by
 * position in bottomPositions. getView applies it on every bind, and the info button's flip
 * animation toggles it: it animates the current face out, swaps visibility, then animates the
 * other face in. Toggle clicks go to toggleButtonsClickListener, which updates alarms or
 * my-channel storage, broadcasts USER_DATA_CHANGED and re-binds the rows. Clicks on the picture
 * are forwarded to the parent list as item clicks. Positions travel as view tags that the click
 * handlers read back: a plain tag on the toggles, R.id.tag_position on the other buttons.
 */
package com.galvadex.telefm.mychanal;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.database.UserDBManager;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.notification.ProgramNotification;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.utils.AppDataUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.utils.UiUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * My channel screen adapter class. Handles for list item click and flip
 * animation. list item contet with flipping animation layouts
 *
 */
public class MyChannelGridAdapter extends ArrayAdapter<DataPair> implements
        View.OnClickListener {

    /**
     * Layout inflater
     */
    private LayoutInflater inflater;

    /**
     * Item width
     */
    private int width = 0;

    /**
     * Parent ListView
     */
    private AbsListView mParent;

    /**
     * contains positions of list items with flipped content views
     */
    private ArrayList<Integer> bottomPositions;

    /**
     * Used for broadcasts and storage calls, and cast to Activity for the alarm calls, so the
     * adapter must be built with an Activity context.
     */
    private Context mContext;

    public MyChannelGridAdapter(Context context, int textViewResourceId,
                                List<DataPair> objects) {
        super(context, textViewResourceId, objects);
        int columns;
        if (UtilsMethods.isTablet()) {
            columns = 3;
        } else {
            columns = 1;
        }
        // There are 3 columns on tablets and 1 on phones. For example, a 1080 px screen with a 16
        // px layout_padding on a tablet gives (1080 - 32) / 3 = 349 px per card, using integer
        // division.
        width = (context.getResources().getDisplayMetrics().widthPixels - (context
                .getResources().getDimensionPixelSize(R.dimen.layout_padding) * 2))
                / columns;
        inflater = LayoutInflater.from(context);
        bottomPositions = new ArrayList<Integer>();
        mContext = context;
    }

    /**
     * A position in bottomPositions shows its info face. Because the set is keyed by position,
     * flip states stay with positions, not items, if the rows change.
     */
    boolean isItemViewInfoType(int position) {
        return bottomPositions.contains(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id that onClick passes to performItemClick.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProgramInfo item = getItem(position).info;
        Integer curPos = position;

        // The first bind captures the list, which onClick needs for performItemClick. Its buttons
        // only exist after a bind, so the list is set by the time they are clicked.
        if (mParent == null) {
            mParent = (AbsListView) parent;
        }

        AQuery aq = null;
        // The row's AQuery is stored under tag_aq, so recycled rows reuse it instead of creating a
        // new one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_popular_program_layout,
                    parent, false);
            aq = new AQuery(convertView);
            convertView.setTag(R.id.tag_aq, aq);
        } else {
            aq = (AQuery) convertView.getTag(R.id.tag_aq);
        }

        // Visibility and rotationY are set for both faces because a recycled view can carry the
        // state of another row or of a finished flip. The hidden face is left turned 90 degrees.
        if (isItemViewInfoType(position)) {
            aq.id(R.id.pictureFrameLayout).visibility(View.GONE);
            aq.id(R.id.pictureFrameLayout).getView()
                    .setRotationY(90f);

            aq.id(R.id.infoLinearLayout).visibility(View.VISIBLE);
            aq.id(R.id.infoLinearLayout).getView().setRotationY(0f);
        } else {
            aq.id(R.id.pictureFrameLayout).visibility(View.VISIBLE);
            aq.id(R.id.pictureFrameLayout).getView().setRotationY(0f);

            aq.id(R.id.infoLinearLayout).visibility(View.GONE);
            aq.id(R.id.infoLinearLayout).getView()
                    .setRotationY(-90f);
        }

        // set image
        aq.id(R.id.pictureImageView).clickable(false)
                .image(item.getImageUrl());

        // make correct layout parmas
        FrameLayout contentFrame = (FrameLayout) aq.id(R.id.contentFrameLayout)
                .getView();
        // The height is two thirds of the width, with integer division first: width 349 gives (349
        // / 3) * 2 = 232.
        contentFrame.setLayoutParams(new LinearLayout.LayoutParams(width,
                (width / 3) * 2));

        // The position goes under tag_position because onClick reads that key.
        aq.id(R.id.clickImageView).clicked(this).tag(R.id.tag_position, curPos);

        // timeStart is in seconds, so it is multiplied by 1000 and compared with now plus the
        // stored GMT offset. A program that has already started gets no alarm button.
        long offset = TeleFMPreferences.getExactGMTTimeOffset();
        long msecCurrent = System.currentTimeMillis() + offset;

        if (item.getTimeStart() * 1000L <= msecCurrent) {
            aq.id(R.id.alarmImageView).visibility(View.GONE);
        } else {
            // The alarm toggle uses a plain tag because toggleButtonsClickListener reads
            // v.getTag().
            ToggleButton toggleButton = (ToggleButton) aq.id(R.id.alarmImageView)
                    .visibility(View.VISIBLE).clicked(toggleButtonsClickListener)
                    .tag(curPos).getView();
            // The checked state comes from ProgramNotification for this channel, program and start
            // time in milliseconds.
            toggleButton.setChecked(ProgramNotification.isAlarmSet(item.getChannelId(),
                    item.getProgramId(), item.getTimeStart() * 1000L));
        }

        ((ToggleButton) aq.id(R.id.faveImageView)
                .tag(curPos)
                .getButton())
                .setChecked(
                        UserDBManager.getMyChannelItem(getContext(),
                                getItem(position).baseProgramId,
                                item.getFingerprint()) != null);

        // The favourite toggle is checked when the database holds a my-channel item for the pair's
        // baseProgramId and the program fingerprint. Its position is also a plain tag.
        aq.id(R.id.faveImageView).clicked(toggleButtonsClickListener);

        aq.id(R.id.titleTextView).text(item.getTitle());
        // The promo label is the program-type string, upper-cased in the default locale.
        aq.id(R.id.promoTextView).text(
                getContext()
                        .getResources()
                        .getString(
                                AppDataUtils.getProgramTypeStringId(item
                                        .getProgramType())).toUpperCase(Locale.getDefault()));
        // set channel icon
        aq.id(R.id.channelLogoImageView).image(
                "http://content.example:80/searchcontent/gfx/icons/" + item.getChannelIconUrl());

        // currentCal ends at today's midnight and tempCal holds the program start. A match on both
        // DAY_OF_YEAR and YEAR gives "today".
        Calendar currentCal = Calendar.getInstance();
        currentCal.clear();
        DateUtils.makeTimeZoneCorrectionGMTtoLocal(currentCal);
        currentCal.setTime(new Date());
        currentCal.set(Calendar.HOUR_OF_DAY, 0);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);
        currentCal.set(Calendar.MILLISECOND, 0);
        Calendar tempCal = Calendar.getInstance();
        tempCal.clear();
        DateUtils.makeTimeZoneCorrectionGMTtoLocal(tempCal);
        tempCal.setTimeInMillis(item.getTimeStart() * 1000L);

        Calendar nextCal = (Calendar) currentCal.clone();
        // Adding one day to the midnight clone handles the year boundary: a Dec 31 midnight
        // becomes Jan 1, and the year check then matches a Jan 1 program.
        nextCal.add(Calendar.DAY_OF_YEAR, 1);
        String day;
        // set day of week

        if (currentCal.get(Calendar.DAY_OF_YEAR) == tempCal
                .get(Calendar.DAY_OF_YEAR)
                && currentCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR)) {
            // if current day
            day = getContext().getResources().getString(R.string.time_today);
        } else if (tempCal.get(Calendar.DAY_OF_YEAR) == nextCal.get(Calendar.DAY_OF_YEAR)
                && nextCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR)) {
            // if next day
            day = getContext().getResources().getString(R.string.time_tomorrow);
        } else {
            // set day of week

            Calendar cal = Calendar.getInstance();
            // For other days, the weekday name comes from default DateFormatSymbols indexed by
            // DAY_OF_WEEK (1 to 7), with its first letter upper-cased.
            cal.setTimeInMillis(item.getTimeStart() * 1000L);
            DateFormatSymbols df = new DateFormatSymbols();

            StringBuilder sb = new StringBuilder(df.getWeekdays()[cal
                    .get(Calendar.DAY_OF_WEEK)]);
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
            day = sb.toString();
        }
        aq.id(R.id.dayOfWeekTextView).text(day);

        // set program description

        aq.id(R.id.promoDescriptionTextView).text(item.getShortInfo());
        // The info button carries both the position and this row's AQuery, so onClick can find the
        // two faces to animate.
        aq.id(R.id.infoImageView).clicked(this).tag(R.id.tag_position, curPos)
                .visibility(View.VISIBLE).tag(R.id.tag_aq, aq);

        aq.id(R.id.promoTitleTextView).text(item.getTitle());
        // The start and end times are formatted separately as HH:mm, for example "20:05 - 21:40".
        // Locale.ENGLISH keeps the digits ASCII.
        tempCal = Calendar.getInstance();
        tempCal.clear();
        DateUtils.makeTimeZoneCorrectionGMTtoLocal(tempCal);
        tempCal.setTimeInMillis(item.getTimeStart() * 1000L);
        StringBuilder tmpTimeBuilder = new StringBuilder();
        tmpTimeBuilder.append(String.format(Locale.ENGLISH, "%02d:%02d", tempCal
                .get(Calendar.HOUR_OF_DAY), tempCal.get(Calendar.MINUTE)));
        tmpTimeBuilder.append(" - ");
        tempCal = Calendar.getInstance();
        tempCal.clear();
        DateUtils.makeTimeZoneCorrectionGMTtoLocal(tempCal);
        tempCal.setTimeInMillis(item.getTimeEnd() * 1000L);

        tmpTimeBuilder.append(String.format(Locale.ENGLISH, "%02d:%02d", tempCal
                .get(Calendar.HOUR_OF_DAY), tempCal.get(Calendar.MINUTE)));
        aq.id(R.id.timeTextView).text(tmpTimeBuilder.toString());

        return convertView;
    }

    /**
     * Listener for toggle buttons click(alarm and favorite)
     */
    private View.OnClickListener toggleButtonsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the plain tag that getView set on both toggles.
            int position = (Integer) v.getTag();

            switch (v.getId()) {
                case R.id.alarmImageView: {
                    ProgramInfo programData = getItem(position).info;
                    // isChecked reports the state after the click, so checked means the user
                    // turned the alarm on. The toggle is then reset at once, and its real state
                    // returns from ProgramNotification on the next bind.
                    if (((ToggleButton) v).isChecked()) {
                        TeleFMApplication.socialController.subscribe(
                                (Activity) getContext(), programData,
                                new ControllerCallback() {

                                    @Override
                                    public void onSuccess(String message) {
                                        // On success the broadcast makes MyChanalActivity's
                                        // receiver rebuild its ids and grid.
                                        mContext.sendBroadcast(new Intent(
                                                "com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
                                    }

                                    @Override
                                    public void onError(String message) {

                                    }
                                });
                        ((ToggleButton) v).setChecked(false);
                    } else {
                        // Unchecking clears the alarm directly, without a callback or broadcast.
                        AppDataUtils.clearAlarm((Activity) mContext,
                                programData);
                    }
                    break;
                }
                case R.id.faveImageView:
                    ProgramInfo programData = getItem(position).info;

                    // Adds the item with the "Мой канал" label or removes it. Either way the
                    // broadcast below lets MyChanalActivity refresh its ids.
                    if (((ToggleButton) v).isChecked()) {
                        UiUtils.addMyChannelItem(mContext, programData,
                                "Мой канал");
                    } else {
                        UiUtils.removeMyChannelItem(mContext,
                                programData);
                    }
                    mContext.sendBroadcast(new Intent(
                            "com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
                    break;
                default:
                    break;
            }

            // Re-binds all rows so both toggles show the stored state.
            notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        // Both clickImageView and infoImageView store their position under tag_position.
        int position = (Integer) v.getTag(R.id.tag_position);

        switch (v.getId()) {
            case R.id.clickImageView:
                // Forwards the click with a null view; MyChanalActivity.onItemClick uses only the
                // position.
                mParent.performItemClick(null, position, getItemId(position));
                break;
            case R.id.infoImageView:
                // flip animation
                final Integer curPos = position;

                final AQuery convertAq = (AQuery) v.getTag(R.id.tag_aq);
                // destination is true when the row shows its info face: it is removed from the set
                // and flips back left. Otherwise it is added and flips right. The set changes
                // before the animation, so a re-bind mid-flip already shows the target face.
                final boolean destination = bottomPositions.contains(curPos);
                AnimatorSet animatorSet = null;

                AnimatorSet endAnimationSet = null;

                if (destination) {

                    bottomPositions.remove(curPos);

                    animatorSet = (AnimatorSet) AnimatorInflater
                            .loadAnimator(v.getContext(),
                                    R.animator.card_flip_left_out);

                    endAnimationSet = (AnimatorSet) AnimatorInflater
                            .loadAnimator(v.getContext(),
                                    R.animator.card_flip_left_in);

                    animatorSet.setTarget(convertAq.id(R.id.infoLinearLayout).getView());
                    endAnimationSet.setTarget(convertAq.id(R.id.pictureFrameLayout).getView());

                } else {

                    bottomPositions.add(curPos);

                    animatorSet = (AnimatorSet) AnimatorInflater
                            .loadAnimator(v.getContext(),
                                    R.animator.card_flip_right_out);
                    endAnimationSet = (AnimatorSet) AnimatorInflater
                            .loadAnimator(v.getContext(),
                                    R.animator.card_flip_right_in);

                    animatorSet.setTarget(convertAq.id(R.id.pictureFrameLayout).getView());
                    endAnimationSet.setTarget(convertAq.id(R.id.infoLinearLayout).getView());

                }
                // hide content view after first animation and show info
                // view
                final AnimatorSet finalEndAnimationSet = endAnimationSet;
                // The flip has two stages. The first set turns the current face away. When it
                // ends, visibility is swapped and the second set turns the other face in.
                animatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        if (destination) {
                            convertAq.id(R.id.pictureFrameLayout).visibility(View.VISIBLE);
                            convertAq.id(R.id.infoLinearLayout).visibility(View.GONE);
                        } else {
                            convertAq.id(R.id.pictureFrameLayout).visibility(View.GONE);
                            convertAq.id(R.id.infoLinearLayout).visibility(View.VISIBLE);
                        }
                        finalEndAnimationSet.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });

                animatorSet.start();
                break;

            default:
                break;
        }
    }
}
