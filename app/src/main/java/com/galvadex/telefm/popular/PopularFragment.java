/*
 * Builds the popular-programmes screen from three card pages (now, nearest, soon, all of popular
 * type), shown in a ViewPager through TabPagerAdapter and labelled by the activity's tab strip.
 * onCreateView creates the pages, the adapter and the strip styling. onResume shows the strip
 * again, sets up the action bar and reports the current tab as an analytics screen. Each later
 * page selection reports again and reveals the toolbar. The strip lives in the host activity's
 * layout, so this fragment restyles a view it shares with the host.
 */
package com.galvadex.telefm.popular;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.astuetz.PagerSlidingTabStrip;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMMainActivity;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.program.SupportBaseFragment;

import java.util.ArrayList;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class PopularFragment extends SupportBaseFragment {
    View view;
    AQuery aq;

    PagerSlidingTabStrip pagerSlidingTabStrip;
    ViewPager viewPager;
    TabPagerAdapter tabsPagerAdapter;
    ArrayList<CardFragment> cardFragments;
    ArrayList<Fragment> fragments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_popular_layout, container, false);
        aq = new AQuery(view);

        cardFragments = new ArrayList<>();
        fragments = new ArrayList<>();

        // Order matters: pager positions 0, 1 and 2 map to these pages, and sendGoogleAnalytics
        // and the type 0 adapter labels map the same positions, so reordering here must change
        // both.
        cardFragments.add(CardFragment.newInstance(CardFragment.Page.NOW, CardFragment.Type.POPULAR));
        cardFragments.add(CardFragment.newInstance(CardFragment.Page.NEAREST, CardFragment.Type.POPULAR));
        cardFragments.add(CardFragment.newInstance(CardFragment.Page.SOON, CardFragment.Type.POPULAR));

        viewPager = (ViewPager) view.findViewById(R.id.pager);

        // With three pages, a limit of 3 keeps every page alive while swiping, so no page is
        // destroyed and recreated.
        viewPager.setOffscreenPageLimit(3);
        // Type 0 selects the label set that matches the page order above; the adapter takes its
        // page count from the labels, not from this list.
        tabsPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), cardFragments, 0);
        viewPager.setAdapter(tabsPagerAdapter);
        // Looked up in the activity, not in this fragment's view, so the fragment must be attached
        // and the activity layout must contain R.id.tabs.
        pagerSlidingTabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.tabs);
        pagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.pager_tab_background));
        pagerSlidingTabStrip.setDividerColor(getResources().getColor(R.color.pager_tab_background));
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.pager_indicator_background);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.pager_text_color));
        // On phones the tabs stretch to fill the strip's width; on tablets they keep their natural
        // width.
        if (!UtilsMethods.isTablet()) pagerSlidingTabStrip.setShouldExpand(true);
        pagerSlidingTabStrip.setViewPager(viewPager);
        // The strip installs its own listener on the pager in setViewPager, so page events reach
        // this code through the strip's delegate listener.
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Reports the new tab, then shows the toolbar; the cast requires the host to be
                // TeleFMMainActivity.
                sendGoogleAnalytics(position);
                ((TeleFMMainActivity) getActivity()).showToolbar();
            }
        });

        return view;
    }

    /**
     * Positions 0 and 1 get their own labels and every other value, including 2, gets the third,
     * so any position outside 0 to 2 is reported as the third tab; the screen name is a fixed
     * prefix, a hyphen and the label.
     */
    private void sendGoogleAnalytics(int position) {
        String tab;
        switch (position) {
            case 0:
                tab = "Сейчас";
                break;
            case 1:
                tab = "Ближайшие";
                break;
            default:
                tab = "Скоро";
        }
        GA.sendScreenName("Популярные-" + tab);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown and sized on every resume because the strip belongs to the activity, not to this
        // fragment's view.
        pagerSlidingTabStrip.setVisibility(View.VISIBLE);
        pagerSlidingTabStrip.setIndicatorHeight((int) getResources().getDimension(R.dimen.pager_indicator_height));
        // The support action bar can be null, so it is checked before use; the cast requires an
        // ActionBarActivity host either way.
        if (((ActionBarActivity)getActivity()).getSupportActionBar() != null) {
            ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.activity_popular_title);
            ((ActionBarActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((ActionBarActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Reports the visible tab on resume, since onPageSelected fires only when the page
        // changes.
        sendGoogleAnalytics(viewPager.getCurrentItem());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every item goes on to the superclass.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

}
