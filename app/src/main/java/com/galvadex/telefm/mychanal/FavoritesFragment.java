/*
 * Shows favourites as three swipeable CardFragment pages (NOW, NEAREST, SOON, all of type
 * FAVORITES) in a ViewPager tied to a tab strip owned by the host activity. onCreateView builds
 * the pages, styles the shared strip and sets up the action bar. onResume shows the strip and
 * reports the current tab to analytics, and onPause hides the strip again so other screens don't
 * show it. The host must be a TeleFMMainActivity that contains R.id.tabs.
 */
package com.galvadex.telefm.mychanal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.astuetz.PagerSlidingTabStrip;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMMainActivity;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.popular.CardFragment;
import com.galvadex.telefm.popular.TabPagerAdapter;

import java.util.ArrayList;

public class FavoritesFragment extends Fragment {
    View view;
    AQuery aq;
    ArrayList<Fragment> fragments;
    TabPagerAdapter tabsPagerAdapter;
    ViewPager viewPager;
    PagerSlidingTabStrip pagerSlidingTabStrip;
    ArrayList<CardFragment> cardFragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_channel, container,
                false);
        aq = new AQuery(view);
        cardFragments = new ArrayList<CardFragment>();
        fragments = new ArrayList<Fragment>();
        // Insertion order sets the tab order and the index that sendGoogleAnalytics maps to a
        // name.
        cardFragments.add(CardFragment.newInstance(CardFragment.Page.NOW, CardFragment.Type.FAVORITES));
        cardFragments.add(CardFragment.newInstance(CardFragment.Page.NEAREST, CardFragment.Type.FAVORITES));
        cardFragments.add(CardFragment.newInstance(CardFragment.Page.SOON, CardFragment.Type.FAVORITES));
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // With only three pages, a limit of 3 keeps every page created, so swiping never rebuilds
        // one.
        viewPager.setOffscreenPageLimit(3);
        tabsPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), cardFragments, 1);
        viewPager.setAdapter(tabsPagerAdapter);
        // The strip belongs to the activity and is shared with other screens, so its colours are
        // set again each time this view is built.
        pagerSlidingTabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.tabs);
        pagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.pager_tab_background));
        pagerSlidingTabStrip.setDividerColor(getResources().getColor(R.color.pager_tab_background));
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.pager_indicator_background);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.pager_text_color));
        pagerSlidingTabStrip.setViewPager(viewPager);
        // The listener goes on the strip rather than the pager: the strip keeps its own listener
        // on the pager and forwards events here, so the tab indicator keeps following swipes.
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                sendGoogleAnalytics(position);
                ((TeleFMMainActivity) getActivity()).showToolbar();
            }
        });
        // The activity may have no action bar, in which case title and up button are left alone.
        if (((ActionBarActivity) getActivity()).getSupportActionBar() != null) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.activity_my_channel_title);
            ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        }

        return view;
    }


    /**
     * Maps tab index to a label: 0 gives "Прошедшие", 1 gives "Сейчас", and 2 or any other value
     * gives "Будущие"; e.g. index 1 sends "Мой канал-Сейчас".
     */
    private void sendGoogleAnalytics(int item) {
        String name = "";
        switch (item) {
            case 0:
                name = "Прошедшие";
                break;
            case 1:
                name = "Сейчас";
                break;
            default:
                name = "Будущие";
                break;
        }
        GA.sendScreenName("Мой канал-" + name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the hiding done in onPause and reports the visible tab, since returning to the
        // screen does not fire onPageSelected.
        pagerSlidingTabStrip.setVisibility(View.VISIBLE);
        pagerSlidingTabStrip.setIndicatorHeight((int) getResources().getDimension(R.dimen.pager_indicator_height));
        sendGoogleAnalytics(viewPager.getCurrentItem());
    }

    @Override
    public void onPause() {
        super.onPause();
        pagerSlidingTabStrip.setVisibility(View.GONE);
    }

    /**
     * Only runs the superclass start.
     */
    @Override
    public void onStart() {

        super.onStart();
    }


}
