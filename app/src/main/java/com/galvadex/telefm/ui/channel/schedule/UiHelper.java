package com.galvadex.telefm.ui.channel.schedule;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.common.ChannelTitleFormat;
import com.galvadex.telefm.util.themes.AppTheme;

import java.lang.reflect.Field;

/**
 * Part of Ui logic for {@link ChannelScheduleActivity}
 */
public abstract class UiHelper {
    /**
     * Subclasses reach the activity through this field to set up its toolbar and window.
     */
    protected ChannelScheduleActivity activity;

    public UiHelper(ChannelScheduleActivity activity) {
        this.activity = activity;
    }

    /**
     * Window-level setup that differs between phone and tablet.
     */
    abstract void initTheme();

    /**
     * Init standard toolbar and set marquee flicker for title
     */
    void initToolbar() {
        // The toolbar must be installed as the support action bar before getSupportActionBar() is
        // used on the next line.
        activity.setSupportActionBar((Toolbar)activity.findViewById(R.id.toolbar));
        final ActionBar actionBar = activity.getSupportActionBar();
        final Toolbar toolbar = (Toolbar)activity.findViewById(R.id.toolbar);

        // The popup menu style follows the app theme chosen when this runs. A later theme change
        // does not update it.
        if (AppTheme.getInstance().isDarkThemeIsSet()) {
            toolbar.setPopupTheme(R.style.TvizPopupMenuStyleDark);
        } else {
	        toolbar.setPopupTheme(R.style.TvizPopupMenuStyleLight);
		}
        // A non-empty user title is combined with the channel title. A null or empty one leaves
        // just the channel title.
        String userTitle = activity.activityData.getUser_title();
        if (!TextUtils.isEmpty(userTitle)) {
            actionBar.setTitle(ChannelTitleFormat.format(activity.activityData.getChannel_title(), userTitle));
        } else {
            actionBar.setTitle(activity.activityData.getChannel_title());
        }

        //  marquee flicker
        try {
            // Reads Toolbar's private title view by field name. If the field is missing or not
            // accessible, the exception is swallowed and the title keeps its default ellipsizing.
            Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            final TextView toolbarTextView = (TextView) titleField.get(toolbar);

            toolbarTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            toolbarTextView.setFocusable(true);
            toolbarTextView.setFocusableInTouchMode(true);
            // A marquee scrolls only while its view is focused or selected, which is why both are
            // requested.
            toolbarTextView.requestFocus();
            toolbarTextView.setSingleLine(true);
            toolbarTextView.setSelected(true);
            // -1 makes the marquee repeat without limit.
            toolbarTextView.setMarqueeRepeatLimit(-1);
        }
        catch(NoSuchFieldException| IllegalAccessException e) {}
    }

    /**
     * Sets the title of the toolbar: if the given title is not empty,
     * it is formatted together with the channel title, otherwise the channel title is used.
     * The given title is stored as the user title.
     */
    void updateToolbar(String title) {
        // Installs the toolbar again before reading the action bar, as initToolbar does.
        activity.setSupportActionBar((Toolbar)activity.findViewById(R.id.toolbar));
        final ActionBar actionBar = activity.getSupportActionBar();

        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(ChannelTitleFormat.format(activity.activityData.getChannel_title(), title));
        } else {
            actionBar.setTitle(activity.activityData.getChannel_title());
        }
        // The title is stored even when it is null or empty.
        activity.activityData.user_title = title;
    }
}
