/*
 * Backs a two-page pager: page 0 shows alarm reminders and page 1 shows favorites, with a new
 * fragment from newInstance on each getItem call. The adapter also serves as
 * PagerSlidingTabStrip's custom tab provider. It inflates each tab view with a title and a
 * notification badge from the ViewPagerTabEntry list it was given, and recolors titles from theme
 * attributes when tabs are selected. The tabs list must hold at least two entries, because
 * getCustomTabView indexes it by page position.
 */
package com.galvadex.telefm.ui.calendar;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.alarm.AlarmSubFragment;
import com.galvadex.telefm.ui.favorites.FavoritesFragment;
import com.galvadex.telefm.util.ColorHelper;

import java.util.ArrayList;

public class CalendarAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
    private final static int TABS_COUNT = 2;
    private final static int TABS_POSITION_NOTIFICATIONS = 0;
    private final static int TABS_POSITION_LIKES = 1;
    private final Resources resources;
    private final Activity activity;
    /**
     * Read only by getCustomTabView, so edits to an entry show only when the tab views are built
     * again.
     */
    ArrayList<ViewPagerTabEntry> tabs;

    public CalendarAdapter(Activity activity, FragmentManager fm, Resources resources, ArrayList<ViewPagerTabEntry> tabs) {
        super(fm);
        this.resources = resources;
        this.tabs = tabs;
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 gets a favorites fragment.
        if (position == TABS_POSITION_NOTIFICATIONS) {
            return AlarmSubFragment.newInstance();
        }
        else return FavoritesFragment.newInstance();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Positions other than 0 and 1 fall back to the reminders title.
        if (position == TABS_POSITION_NOTIFICATIONS) {
            return resources.getString(R.string.reminders).toUpperCase();
        } else if (position == 1) {
            return resources.getString(R.string.likes).toUpperCase();
        } else {
            return resources.getString(R.string.reminders).toUpperCase();
        }
    }

    @Override
    public int getCount() {
        return TABS_COUNT;
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        // Inflated with no parent, so the tab strip attaches the returned view itself.
        RelativeLayout tabLayout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_layout_with_badge, null);
        TextView tabTitle = tabLayout.findViewById(R.id.tab_title);
        TextView badge = tabLayout.findViewById(R.id.badge);

        ViewPagerTabEntry tab = tabs.get(position);

        tabTitle.setText(tab.title.toUpperCase());
        int notifications = tab.notifications;
        // A count of 0 or less hides the badge and takes up no space; a count of 3, for example,
        // shows "3".
        if (notifications > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(String.valueOf(notifications));
        } else {
            badge.setVisibility(View.GONE);
        }
        return tabLayout;
    }

    @Override
    public void tabSelected(View tab) {
        RelativeLayout tabLayout = (RelativeLayout) tab;
        TextView badge = tabLayout.findViewById(R.id.badge);
        // Selecting a tab hides its badge, and tabUnselected doesn't bring it back.
        badge.setVisibility(View.GONE);
        TextView title = (TextView) tabLayout.findViewById(R.id.tab_title);
        // The theme attribute is first resolved to a color resource id, then to the actual color.
        title.setTextColor(ContextCompat.getColor(activity, ColorHelper.getAttrColorId(activity, R.attr.themedTabSelectedTextColor)));
    }

    @Override
    public void tabUnselected(View tab) {
        RelativeLayout tabLayout = (RelativeLayout) tab;
        TextView title = tabLayout.findViewById(R.id.tab_title);
        title.setTextColor(ContextCompat.getColor(activity,  ColorHelper.getAttrColorId(activity, R.attr.themedTabTextColor)));
    }

}
