package ru.zaldavan.tvizlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.galvadex.SoundLib;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.profile.ProfileActivity;
import com.galvadex.telefm.settings.settings_chanals.SettingsHelper;
import com.galvadex.telefm.splash.TvizLoadedInterface;
import com.galvadex.telefm.ui.behavior.BehaviourHelper;
import com.galvadex.telefm.util.date.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Pattern;

import ru.zaldavan.tvizlib.core.DivAction;
import ru.zaldavan.tvizlib.core.DivElement;
import ru.zaldavan.tvizlib.core.PageElement;
import ru.zaldavan.tvizlib.core.TvAirItem;
import ru.zaldavan.tvizlib.core.apiclasses.Chanal;
import ru.zaldavan.tvizlib.core.db.DataBaseUtils;
import ru.zaldavan.tvizlib.core.exceptions.TvizFormatException;
import ru.zaldavan.tvizlib.core.tviz.TimerView;
import ru.zaldavan.tvizlib.core.tviz.TvizState;

/**
 * Helpers of the tviz library and the older screens: the device (tablet or phone, its id, bar
 * heights), dates of the guide's week (it starts on Monday; a guide day starts at 5:00), the size of
 * a tviz page and the views of its divs, and the channels the user saved.
 */
public class UtilsMethods {

    private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;
    /**
     * A guide day runs from 5:00 to 5:00.
     */
    private static final long GUIDE_DAY_SHIFT = 5 * 60 * 60 * 1000L;

    public static boolean isTablet() {
        return TvizApp.getApp().getResources().getInteger(R.integer.isTablet) >= 600;
    }

    public static boolean is7inchTablet() {
        return TvizApp.getApp().getResources().getInteger(R.integer.isTablet) == 600;
    }

    public static String getIdDevice(Context context) {
        return SoundLib.getInstance().getDeviceId();
    }

    public static int getToolbarHeight(Context context) {
        return BehaviourHelper.getToolbarHeight(context);
    }

    /**
     * The height of the tab strip under the toolbar.
     */
    public static int getTabsHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.tabs_height);
    }

    public static boolean isDebug(Activity activity) {
        return (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The text split at each occurrence of the separator (taken literally).
     */
    public static String[] split(String text, String separator) {
        return text.split(Pattern.quote(separator));
    }

    // ---- dates (the device's time zone) ----

    /**
     * Midnight of the Monday of the week that holds the moment.
     */
    public static long getMondayFromMils(long mils) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mils);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int daysFromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        return c.getTimeInMillis();
    }

    public static long getCurrentMonday() {
        return getMondayFromMils(System.currentTimeMillis());
    }

    /**
     * The end of this week's Sunday (midnight that starts the next Monday).
     */
    public static long getCurrentSunday() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getCurrentMonday());
        c.add(Calendar.DAY_OF_MONTH, 7);
        return c.getTimeInMillis();
    }

    /**
     * Midnight that starts the day after the moment's day.
     */
    public static long getNextDayFromMills(long mils) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mils);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /**
     * The day as the guide's requests name it, "yyyyMMdd".
     */
    public static String getCurDateFromMils(long mils) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(mils);
    }

    /**
     * Midnight of a day named "yyyyMMdd"; -1 for another text.
     */
    public static long getMilsFromDate(String date) {
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * The time of day, "HH:mm".
     */
    public static String getDateFromMils(long mils) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(mils);
    }

    /**
     * A program's start or end as the guide writes it, "yyyy-MM-dd HH:mm:ss"; -1 for another text.
     */
    public static long getDateFromString(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * A day for a page title, such as "вторник, 12 мая".
     */
    public static String getFormattedDateFromMils(long mils) {
        return DateUtils.getCorrectedDate("EEEE, d MMMM", mils);
    }

    /**
     * The guide day of a program that starts at the moment, "yyyy-MM-dd" (before 5:00 it is the
     * day before).
     */
    public static String getProgramDateFromStart(long start) {
        return DateUtils.getCorrectedDate("yyyy-MM-dd", start - GUIDE_DAY_SHIFT);
    }

    /**
     * The length of a program in minutes, the unit of the program grid.
     */
    public static int getHeight(long duration) {
        return (int) (duration / 60000L);
    }

    public static boolean isProgramNow(ProgramInfo info) {
        long now = DateUtils.getCurrentTime();
        return info.getTimeStart() * 1000L <= now && now < info.getTimeEnd() * 1000L;
    }

    public static boolean isProgramPast(ProgramInfo info) {
        return info.getTimeEnd() * 1000L <= DateUtils.getCurrentTime();
    }

    /**
     * How much of the program has passed, 0 to 100.
     */
    public static long getPercentProgress(ProgramInfo info) {
        long start = info.getTimeStart() * 1000L;
        long end = info.getTimeEnd() * 1000L;
        if (end <= start)
            return 0;
        long now = DateUtils.getCurrentTime();
        return Math.max(0, Math.min(100, (now - start) * 100 / (end - start)));
    }

    // ---- the user's channels ----

    /**
     * The saved channel with this id, or null.
     */
    public static Chanal getChanalInfo(int chanalId) {
        ArrayList<Chanal> chanals = SettingsHelper.getSavedChanals(TvizApp.getApp());
        if (chanals != null) {
            for (Chanal chanal : chanals) {
                if (chanal.id == chanalId)
                    return chanal;
            }
        }
        return null;
    }

    /**
     * The name the user gave the channel, else its own name; "" for an unknown channel.
     */
    public static String getChanalTitle(int chanalId) {
        Chanal chanal = getChanalInfo(chanalId);
        if (chanal == null)
            return "";
        return TextUtils.isEmpty(chanal.userTitle) ? chanal.name : chanal.userTitle;
    }

    /**
     * Forgets the stored tviz data and the downloaded pictures.
     */
    public static void clearCache(Context context) {
        DataBaseUtils.clearCache(context);
        BitmapAjaxCallback.clearCache();
        AQUtility.cleanCacheAsync(context, 0, 0);
    }

    /**
     * Forgets the picture of the last program found by sync (the profile's background).
     */
    public static void clearLastSyncImage(Activity activity) {
        activity.getSharedPreferences(ProfileActivity.PROFILE_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
                .remove(ProfileActivity.PREVIEW_BACKGROUND).apply();
    }

    // ---- views ----

    public static int getViewHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Tints the toolbar's title and buttons.
     */
    public static void colorizeToolbar(Toolbar toolbar, int color, Activity activity) {
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(color);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton)
                ((ImageButton) child).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            else if (child instanceof TextView)
                ((TextView) child).setTextColor(color);
        }
        if (toolbar.getOverflowIcon() != null)
            toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Empties the view and all groups inside it.
     */
    public static void removeAllViews(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                removeAllViews(group.getChildAt(i));
            group.removeAllViews();
        }
    }

    /**
     * The largest size of the design's proportions that fits the space.
     */
    public static Point getScaleSize(int designWidth, int designHeight, int width, int height) {
        if ((long) width * designHeight <= (long) height * designWidth)
            return new Point(width, (int) ((long) width * designHeight / designWidth));
        return new Point((int) ((long) height * designWidth / designHeight), height);
    }

    /**
     * How many of the items (tvizs by their start, tags by their offset, both in seconds of the
     * program) have begun at the moment; all of them when the moment is not known (-1).
     */
    public static int initSize(long shift, ArrayList<?> items) {
        int size = 0;
        if (items != null) {
            for (Object item : items) {
                long start = 0;
                if (item instanceof TvAirItem)
                    start = ((TvAirItem) item).start;
                else if (item instanceof com.galvadex.telefm.json.Tag)
                    start = ((com.galvadex.telefm.json.Tag) item).getOffset();
                if (shift == -1 || start <= shift)
                    size++;
            }
        }
        return size;
    }

    public static View generateView(TvizState state, Context context, View.OnClickListener listener, TvAirItem item, int width, int height) throws TvizFormatException {
        return generateView(state, context, listener, item, width, height, null);
    }

    /**
     * The view of one page of a tviz: the page that the state names (the first page without one),
     * in the largest size of the design's proportions (1280x720 on a tablet, 800x800 on a phone)
     * that fits the space. Divs lie at their places in order of their z-index; a div with an action
     * carries it (tag R.id.tag_action) and calls the listener when clicked, and the page carries
     * the item (tag R.id.tag_divs). A poll's answers show their share next to each answer; a
     * forecast time counts down the item's duration. The loaded interface hears when the pictures
     * have come. An item without pages has no view (IllegalStateException); a page that is not
     * there is a TvizFormatException.
     */
    public static View generateView(TvizState state, Context context, View.OnClickListener listener, TvAirItem item, int width, int height, final TvizLoadedInterface loaded) throws TvizFormatException {
        if (item.getPages() == null || item.getPages().isEmpty())
            throw new IllegalStateException("tviz " + item.getId() + " has no pages");
        PageElement page = item.getPages().get(0);
        if (state != null && !TextUtils.isEmpty(state.pageName)) {
            page = null;
            for (PageElement p : item.getPages()) {
                if (state.pageName.equals(p.getName()))
                    page = p;
            }
            if (page == null)
                throw new TvizFormatException("tviz " + item.getId() + " has no page " + state.pageName);
        }

        Point size = isTablet() ? getScaleSize(1280, 720, width, height) : getScaleSize(800, 800, width, height);
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(size.x, size.y));
        container.setTag(R.id.tag_divs, item);

        ArrayList<String> pictures = new ArrayList<String>();
        if (!TextUtils.isEmpty(page.getBack()))
            pictures.add(page.getBack());
        for (DivElement div : page.getDivs()) {
            if (div.getType() == DivElement.Types.Image && !TextUtils.isEmpty(div.getImg()))
                pictures.add(div.getImg());
        }
        final int[] waiting = {pictures.size()};
        class PictureLoaded extends BitmapAjaxCallback {
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                super.callback(url, iv, bm, status);
                if (--waiting[0] == 0 && loaded != null)
                    loaded.onTvizLoaded();
            }
        }

        if (!TextUtils.isEmpty(page.getBack())) {
            ImageView back = new ImageView(context);
            back.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(back, new FrameLayout.LayoutParams(size.x, size.y));
            new AQuery(back).id(back).image(page.getBack(), true, true, 0, 0, new PictureLoaded());
        }

        ArrayList<DivElement> divs = new ArrayList<DivElement>(page.getDivs());
        Collections.sort(divs, DivElement.zIndexComparator);
        for (DivElement div : divs) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) div.getWidth(size.x), (int) div.getHeight(size.y));
            params.leftMargin = (int) div.getX(size.x);
            params.topMargin = (int) div.getY(size.y);
            DivAction action = div.getAction();
            View view;
            if (action.getType() == DivAction.ActionType.forecastTime) {
                TimerView timer = new TimerView(context);
                timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, div.getScaledFontSize(size.x));
                timer.setTimeForTick(item.duration * 1000L);
                view = timer;
            } else if (div.getType() == DivElement.Types.Image) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                if (!TextUtils.isEmpty(div.getImg()))
                    new AQuery(image).id(image).image(div.getImg(), true, true, 0, 0, new PictureLoaded());
                view = image;
            } else if (div.getType() == DivElement.Types.Text) {
                TextView text = new TextView(context);
                text.setText(Html.fromHtml(div.getText()));
                if (action.fontSize > 0)
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, div.getScaledFontSize(size.x));
                view = text;
            } else {
                view = new View(context);
            }
            if (action.getType() != DivAction.ActionType.none && action.getType() != DivAction.ActionType.forecastTime) {
                view.setTag(R.id.tag_action, action);
                view.setOnClickListener(listener);
            }
            container.addView(view, params);

            String percent = state != null && action.getId() != null ? state.getPercent(action.getId()) : null;
            if (percent != null) {
                TextView share = new TextView(context);
                share.setText(percent);
                share.setTextColor(Color.WHITE);
                share.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                container.addView(share, new FrameLayout.LayoutParams(params));
            }
        }

        if (pictures.isEmpty() && loaded != null)
            loaded.onTvizLoaded();
        return container;
    }
}
