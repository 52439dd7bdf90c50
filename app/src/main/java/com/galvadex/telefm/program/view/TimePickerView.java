/*
 * A horizontal date-and-time strip that maps its scroll offset linearly to milliseconds and shows
 * the time under the centre in a floating bubble. init wires the touch, update and scroll-finished
 * callbacks. setDate, posted until after layout, computes the time bounds and builds the day-label
 * adapter. When a scroll finishes outside minTime..maxTime the position animates back to the
 * nearest bound before the listener hears the new time. onTimeChanged lets outside code move the
 * strip, and setOnTimeChangedListener receives the times the user picks.
 */
package com.galvadex.telefm.program.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.customviews.HorizontalListView;
import com.galvadex.telefm.customviews.interfaces.OnScrollFinishedListener;
import com.galvadex.telefm.customviews.interfaces.OnSingleTapListener;
import com.galvadex.telefm.customviews.interfaces.OnViewUpdatedListener;
import com.galvadex.telefm.util.date.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class TimePickerView extends FrameLayout implements OnTimeChangedListener {

    /**
     * Millisecond lengths of one day, one minute and five hours. The five hours are added to every
     * range boundary in setDate and initDaysCount.
     */
    private final long timeInDay = 24 * 3600000, timeIn1Min = 60000, timeIn5Hours = 5 * 3600000;
    private HorizontalListView listView;
    private int daysInLine;
    private int daysCount = -1;
    /**
     * Number of padding day columns added before and after the selectable range.
     */
    private final int daysBeforeCount = 3;
    /**
     * Milliseconds per pixel. On a phone (3 days) with a 1080 px screen this is 3 × 86400000 /
     * 1080 = 240000 ms, so one pixel is 4 minutes.
     */
    private long timeinOnePixel;
    /**
     * minTime and maxTime bound the selectable time. minViewTime and maxViewTime extend those
     * bounds by the padding days minus half the visible width, so the bounds can reach the centre
     * of the view.
     */
    private long minTime, minViewTime, maxTime, maxViewTime;
    /**
     * currentTime keeps the last requested time so that setDate can apply it again after
     * rebuilding the adapter. selectedTime is refreshed each time a scroll finishes.
     */
    private long currentTime, selectedTime;

    private TextView bubleTime;

    /**
     * Day labels ("day month") for every column, padding columns included.
     */
    private String[] dayOfWeekDays;
    /**
     * Only its length is read, which gives seven as the first day count.
     */
    private String[] dayOfWeek = {"Понедельник", "Вторник", "Среда", "Четверг",
            "Пятница", "Суббота", "Воскресенье"};

    private OnTimeChangedListener mOnTimeChangedListener;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        listView = (HorizontalListView) inflater.inflate(R.layout.time_picker_view_list_view, this, false);

        // Tablets show five days across the view and other devices show three. This also sets how
        // many milliseconds one pixel covers.
        if (UtilsMethods.isTablet()) {
            daysInLine = 5;
        } else {
            daysInLine = 3;
        }
        listView.setOnSingleTapListener(mOnSingleTapListener);

        listView.setBackgroundColor(Color.TRANSPARENT);

        // Uses the screen width rather than the view's measured width, because the view has no
        // size yet during construction.
        timeinOnePixel = (daysInLine * timeInDay) / getResources().getDisplayMetrics().widthPixels;

        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen
                .time_picker_height)));

        View buble = inflater.inflate(R.layout.time_picker_view_time_buble, this, false);
        bubleTime = (TextView) buble.findViewById(R.id.timeTextView);
        bubleTime.setText("сейчас");
        addView(buble);

        // Grows the bubble text from the small program size to the 18sp size while a finger is
        // down, and shrinks it back on release or cancel.
        sizeAnimator = ValueAnimator.ofFloat(getResources().getDimensionPixelSize(R.dimen.program_text_size_small),
                getResources().getDimensionPixelSize(R.dimen.text_18sp_size));
        sizeAnimator.setDuration(getResources().getInteger(R.integer.card_flip_time_full));
        sizeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                bubleTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
            }
        });

        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the list view still receives every event and keeps scrolling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (sizeAnimator.isRunning()) {
                            sizeAnimator.cancel();
                        }
                        sizeAnimator.start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (sizeAnimator.isRunning()) {
                            sizeAnimator.cancel();
                        }
                        sizeAnimator.reverse();
                        break;
                }
                return false;
            }
        });

        listView.setOnViewUpdatedListener(new OnViewUpdatedListener() {
            @Override
            public void onViewUpdated() {
                // Shows the fixed label when the centre lies within one pixel's worth of time of
                // the current GMT time, and "HH:mm" otherwise.
                if (Math.abs(DateUtils
                        .getCurrentTimeGMT() - getSelectedTimeMills()) <= timeinOnePixel) {
                    bubleTime.setText("сейчас");
                } else {
                    bubleTime.setText(DateUtils.getCorrectedDate("HH:mm", getSelectedTimeMills()));
                }
            }
        });

        listView.setOnScrollFinishedListener(new OnScrollFinishedListener() {
            @Override
            public void onScrollFinished() {
                // Scrolls past minTime or maxTime are animated back to the edge scroll, and the
                // listener is notified only when that animation ends. Scrolls inside the range
                // notify it straight away.
                selectedTime = getSelectedTimeMills();
                if (minTime > selectedTime) {
                    // Cancels an earlier snap-back so that two animators never drive the scroll at
                    // the same time.
                    if (leftScroller != null) {
                        leftScroller.cancel();
                    }
                    leftScroller = ValueAnimator.ofInt(listView.getListScrollX(), getMinScroll());
                    leftScroller.setDuration(getResources().getInteger(R.integer.card_flip_time_full));
                    leftScroller.setInterpolator(new AccelerateDecelerateInterpolator());
                    leftScroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer value = (Integer) animation.getAnimatedValue();
                            listView.scroll(value);
                        }
                    });
                    leftScroller.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Sets the exact end offset once the animation is done, then reports
                            // the time at that position.
                            listView.scroll(getMinScroll());
                            timeChanged();
                        }
                    });
                    leftScroller.start();
                } else {
                    if (maxTime < selectedTime) {
                        if (rightScroller != null) {
                            rightScroller.cancel();
                        }
                        rightScroller = ValueAnimator.ofInt(listView.getListScrollX(), getMaxScroll());
                        rightScroller.setDuration(getResources().getInteger(R.integer.card_flip_time_full));
                        rightScroller.setInterpolator(new AccelerateDecelerateInterpolator());
                        rightScroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Integer value = (Integer) animation.getAnimatedValue();
                                listView.scroll(value);
                            }
                        });
                        rightScroller.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                listView.scroll(getMaxScroll());
                                timeChanged();
                            }
                        });
                        rightScroller.start();
                    } else {
                        timeChanged();
                    }
                }

            }
        });
        setBackgroundColor(Color.TRANSPARENT);
    }

    public long getSelectedTimeMills() {
        return getMillsFromPixels(listView.getListScrollX());
    }

    // Scroll position 0 lies before minTime by the padding days minus half of the visible days
    private long getMillsFromPixels(int px) {
        return minTime - ((int) (24 * 3600000f * (daysBeforeCount - daysInLine / 2f))) + px * timeinOnePixel;
    }

    /**
     * Pixel offset of minTime from minViewTime. With a 1.5-day margin at 240000 ms/px this is
     * 129600000 / 240000 = 540.
     */
    private int getMinScroll() {
        return (int) ((minTime - minViewTime) / ((float) timeinOnePixel));
    }

    /**
     * Offset for the upper end, the span from minTime to maxViewTime in pixels. The fractional
     * part is truncated.
     */
    private int getMaxScroll() {
        return (int) ((maxViewTime - minTime) / ((float) timeinOnePixel));
    }

    /**
     * Converts an in-range time to a pixel offset measured from minViewTime, truncating toward
     * zero.
     */
    private int getScroll(long mills) {
        return (int) ((mills - minViewTime) / ((float) timeinOnePixel));
    }

    /**
     * Clamps the time to the selectable range before scrolling. This method does not call
     * timeChanged itself.
     */
    private void setSelectedTimeMills(long mills) {
        currentTime = mills;
        int scroll;
        if (mills < minTime) {
            scroll = getMinScroll();
        } else {
            if (mills > maxTime) {
                scroll = getMaxScroll();
            } else {
                scroll = getScroll(mills);
            }
        }
        listView.scrollTo(scroll);
    }

    private int dayWidth = 0;
    private OnSingleTapListener mOnSingleTapListener = new OnSingleTapListener() {
        @Override
        public void onSingleTap(int x, int y) {
            listView.scrollBy(x);
        }
    };

    public void setDate(final long dateStart, final long dateEnd) {
        // Posted so that getWidth returns the laid-out width used for dayWidth.
        post(new Runnable() {
            @Override
            public void run() {
                // Nothing is rebuilt unless initDaysCount reports new labels.
                if (initDaysCount(dateStart, dateEnd)) {
                    // These values replace the minTime and maxTime that initDaysCount may have
                    // just set.
                    minTime = dateStart + timeIn5Hours;
                    minViewTime = minTime - (long) (timeInDay * (daysBeforeCount - daysInLine / 2f));
                    maxTime = dateEnd + timeIn5Hours;
                    maxViewTime = maxTime + (long) (timeInDay * (daysBeforeCount - daysInLine / 2f));
                    // Each label column is one visible day wide, so the view width divided by
                    // daysInLine gives the pixel width of one day.
                    dayWidth = getWidth() / daysInLine;
                    DaysAdapter adapter = new DaysAdapter(getContext(), dayOfWeekDays, dayWidth);
                    listView.setAdapter(adapter);
                    // Applies the previously requested time to the new layout and clamps it to the
                    // new bounds.
                    setSelectedTimeMills(currentTime);
                }
            }
        });
    }

    /**
     * Returns true on its first call, fixing seven days, and afterwards only when the range spans
     * more whole days than are already built. The label array is refilled only in those cases.
     */
    private boolean initDaysCount(long dateStart, long dateEnd) {
        // Whole days only. A span of 10.5 days gives 10.
        int count = (int) ((dateEnd - dateStart) / timeInDay);
        boolean flag = false;

        if (daysCount == -1) {
            flag = true;
            daysCount = dayOfWeek.length;
            maxTime = UtilsMethods.getCurrentSunday() + timeIn5Hours - timeIn1Min;
        } else {
            if (count > daysCount) {
                flag = true;
                daysCount = count;
                Calendar calendar = new GregorianCalendar();
                calendar.clear();
                calendar.setTimeInMillis(dateStart);
                // Midnight of the start date in the default time zone, with the time of day
                // dropped.
                Calendar firstDay = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE), 0, 0);
                minTime = firstDay.getTimeInMillis() + timeIn5Hours;
                firstDay.add(Calendar.DATE, count);
                maxTime = firstDay.getTimeInMillis() + timeIn5Hours - timeIn1Min;
            }
        }

        if (flag) {
            // Room for every day plus three padding columns on each side, for example 7 + 6 = 13
            // labels.
            dayOfWeekDays = new String[daysCount + daysBeforeCount * 2];
            StringBuilder sb = new StringBuilder();
            Calendar cal = Calendar.getInstance();
            // A start of 0 makes the labels begin at the Monday of the current week. Any other
            // start uses the Monday of its own week.
            if(dateStart != 0) {
                cal.setTimeInMillis(UtilsMethods.getMondayFromMils(dateStart));
            }
            else{
                cal.setTimeInMillis(UtilsMethods.getMondayFromMils(cal.getTimeInMillis()));
            }
            // Steps back three days so the first padding labels come before that Monday.
            cal.add(Calendar.DAY_OF_MONTH, -1 * daysBeforeCount);
            for (int i = 0; i < dayOfWeekDays.length; i++) {
                if (cal.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                }
                sb.setLength(0);
                sb
                        .append(cal.get(Calendar.DAY_OF_MONTH))
                        .append(' ')
                        .append(cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
                dayOfWeekDays[i] = sb.toString();
                cal.add(Calendar.DATE, 1);
            }
        }
        return flag;
    }

    @Override
    public void onTimeChanged(long mills) {
        setSelectedTimeMills(mills);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.mOnTimeChangedListener = onTimeChangedListener;
    }

    /**
     * Reports the time read from the current scroll offset, not the cached selectedTime.
     */
    private void timeChanged() {
        if (mOnTimeChangedListener != null) {
            mOnTimeChangedListener.onTimeChanged(getSelectedTimeMills());
        }
    }

    /**
     * The two snap-back animators stay null until their first use. sizeAnimator is created in
     * init.
     */
    private ValueAnimator leftScroller, rightScroller, sizeAnimator;
}
