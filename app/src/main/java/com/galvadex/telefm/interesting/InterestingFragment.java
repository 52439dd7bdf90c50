/*
 * Shows popular content as a tabbed ViewPager whose tab strip lives in the host activity's layout.
 * On resume it registers a listener with the shared InterestingDataManager. It asks for data if
 * the pager has no adapter or the cache is stale. The listener builds a new InterestingTabAdapter,
 * binds the tab strip and reveals both views. The listener is removed on pause, so results that
 * arrive while paused are not applied here.
 */
package com.galvadex.telefm.interesting;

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
import com.galvadex.telefm.interesting.wrapper_interesting.InterestingWrapper;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class InterestingFragment extends Fragment {

    AQuery aq;
    private InterestingDataManager interestingDataManager;
    private ViewPager pager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interesting, container, false);
        aq = new AQuery (view);
        interestingDataManager = InterestingDataManager.newInstance(getActivity());
        pager = (ViewPager) view.findViewById(R.id.pager);
        // The strip is looked up in the activity, not in this view, so the host layout must
        // contain R.id.tabs.
        pagerSlidingTabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.tabs);
        pagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.pager_tab_background));
        pagerSlidingTabStrip.setDividerColor(getResources().getColor(R.color.pager_tab_background));
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.pager_indicator_background);
        // Both stay hidden until the listener receives its first delivery.
        pagerSlidingTabStrip.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
        pagerSlidingTabStrip.setIndicatorHeight((int) getResources().getDimension(R.dimen.pager_indicator_height));
        if (!UtilsMethods.isTablet ()) {
            pagerSlidingTabStrip.setShouldExpand(true);
        }

        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // On phones a page change brings the host's toolbar back into view; the host must
                // be a TeleFMMainActivity.
                if (!UtilsMethods.isTablet()) {
                    ((TeleFMMainActivity) getActivity()).showToolbar();
                }
                if(pager != null && pager.getAdapter()!=null) {
                    GA.sendAction("Интересное ", "Фильтр по категории ", pager.getAdapter().getPageTitle(i).toString(), 0L);
                }

            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        interestingDataManager.removeGuideInterface(interestingInterface);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before downloadGuide, because a fresh cache is replayed synchronously
        // and would otherwise reach no listener.
        interestingDataManager.addGuideInterface(interestingInterface);
        setToolbarParams();

        // Example: resuming with a fresh cache and an adapter already set only hides the progress
        // view. A recreated view has no adapter, so the cached data is replayed with
        // isRefreshState false.
        if (pager.getAdapter() == null || interestingDataManager.isNeedDownloadGuideData()) {
            aq.id(R.id.progress).visible();
            interestingDataManager.downloadGuide();
        } else {
            aq.id(R.id.progress).gone();
        }
    }

    private void setToolbarParams () {
        if (((ActionBarActivity) getActivity()).getSupportActionBar() != null) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.activity_interesting_title);
            ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

   private InterestingInterface interestingInterface = new InterestingInterface() {
        @Override
        public void onDownloaded(InterestingWrapper interestingWrapper, boolean isRefreshState) {
            aq.id(R.id.progress).gone();
            // Every delivery builds a new adapter, replacing the previous pages.
            InterestingTabAdapter tabAdapter = new InterestingTabAdapter(getChildFragmentManager(), interestingWrapper, isRefreshState);
            pager.setAdapter(tabAdapter);

            pagerSlidingTabStrip.setViewPager(pager);
            pagerSlidingTabStrip.setVisibility(View.VISIBLE);
            if (interestingWrapper != null && interestingWrapper.getGenres().size() > 0) {
                for (int i = 0; i < interestingWrapper.getGenres().size(); i++) {
                    // The default genre's tab is selected only after a network download; a replay
                    // from cache leaves the selection alone. A null wrapper or empty genre list
                    // skips the loop.
                    if (interestingWrapper.getGenres().get(i).isDefault() && isRefreshState) {
                        pager.setCurrentItem(i);
                        break;
                    }
                }
            }
            pager.setVisibility(View.VISIBLE);
        }
    };

}
