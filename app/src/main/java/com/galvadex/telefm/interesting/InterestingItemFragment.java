/*
 * Shows one tab of programs grouped into periods in a RecyclerView, with optional banners placed
 * among the programs. The caller sets periods, title and banners through chained setters before
 * the fragment is created. setBanners turns each banner into a ProgramInfo, onCreate inserts into
 * the first period those not already there, and onCreateView flattens all periods into one row
 * list that the adapter and the layout manager share. While the fragment is resumed, a broadcast
 * receiver redraws the rows when user data changes. On phones, scrolling hides or shows the main
 * activity's toolbar.
 */
package com.galvadex.telefm.interesting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMMainActivity;
import com.galvadex.telefm.interesting.wrapper_interesting.PeriodItem;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.model.Banner;
import com.galvadex.telefm.program.schedule.ProgramListItem;

import java.util.ArrayList;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class InterestingItemFragment extends Fragment {

    AQuery aq;
    private RecyclerView recyclerView;
    /**
     * setInfoArrayList replaces this with the caller's list object itself, not a copy; onCreate
     * and onCreateView read whatever it holds at that time.
     */
    ArrayList<PeriodItem> periodArrayList = new ArrayList<>();
    /**
     * Adapter position of the first visible row at the previous scroll event, used on phones to
     * tell scroll direction; starts at 0 for the top of the list.
     */
    int mLastFirstVisibleItem = 0;
    String title;
    private ArrayList<Banner> banners = new ArrayList<>();
    /**
     * Banners converted by portBanners, kept in banner order; onCreate inserts them in this order,
     * so each insert sees the list as changed by the ones before it.
     */
    private ArrayList<ProgramInfo> bannersProgramInfo = new ArrayList<>();

    /**
     * Must be called before onCreate, which is the only place the converted banners are inserted.
     */
    public InterestingItemFragment setBanners(ArrayList<Banner> banners) {
        this.banners.clear();
        this.banners.addAll(banners);
        portBanners(this.banners);
        return this;
    }

    public InterestingItemFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Needs to run before onCreate, since banner placement and the view both read this list.
     */
    public InterestingItemFragment setInfoArrayList(ArrayList<PeriodItem> infoArrayList) {
        this.periodArrayList = infoArrayList;
        return this;
    }

    private void portBanners(ArrayList<Banner> banners) {
        for (Banner banner: banners) {
            bannersProgramInfo.add(ProgramInfo.fromBanner(banner));
        }
    }

    /**
     * Rebinds every row from current data when the user-data broadcast arrives; does nothing
     * before the view exists or on an empty tab, where no adapter is set.
     */
    private BroadcastReceiver userDataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.galvadex.tviz.intent.action.USER_DATA_CHANGED")) {
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    };

    @Override public void onPause() {
        super.onPause();
        // Balances the registration made in onResume, so the receiver is only active while the
        // fragment is resumed; Android throws when unregistering a receiver that is not
        // registered.
        getActivity().unregisterReceiver(userDataChangedReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(userDataChangedReceiver, new IntentFilter("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Banners go into the first period only, and only when it has programs and does not
        // already contain the banner by ProgramInfo equality; later periods never receive banners.
        if (periodArrayList.size()!=0) {
            for (int i = 0; i < bannersProgramInfo.size(); i++) {
                ProgramInfo bannerItem = bannersProgramInfo.get(i);
                if (periodArrayList.size() > 0) {
                    if (periodArrayList.get(0).getPrograms().size() > 0) {
                        if (!periodArrayList.get(0).getPrograms().contains(bannerItem)) {
                            addBannerArray(bannerItem);
                        }
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * On tablets, first removes as many programs from the end as the banner's item size. For
     * example, a banner of size 2 drops the last two programs. With no program left, the banner
     * is not added.
     */
    private void addBannerArray(ProgramInfo bannerItem) {
        ArrayList<ProgramInfo> list = periodArrayList.get(0).getPrograms();
        if (UtilsMethods.isTablet()) {
            for (int i = 0; i < bannerItem.getItemSize(); i++) {
                if (list.size() > 0) {
                    list.remove(list.size()-1);
                }
            }
        }
        // When the first program has item size 2, a banner is inserted only if its item size and
        // position are both 2, and then at index 1. Otherwise it goes at its own banner position,
        // and is left out when that position lies past the list's end.
        if (list.isEmpty()) {
            return;
        }
        if (list.get(0).getItemSize() == 2) {
            if (bannerItem.getItemSize() == 2) {
                if (bannerItem.getBannerPosition() == 2) {
                    list.add(bannerItem.getBannerPosition() - 1, bannerItem);
                }
            }
        } else if (bannerItem.getBannerPosition() <= list.size()) {
            // A position equal to the size is allowed and appends: position 5 in a five-program
            // list lands last, while position 6 is skipped.
            list.add(bannerItem.getBannerPosition(), bannerItem);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interesting_item, container, false);
        aq = new AQuery(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.interestingRecyclerView);

        View capView = aq.id(R.id.blue_cap_layout).getView();
        // Top padding is toolbar height plus tab height, so the cap starts below those bars.
        capView.setPadding(
                capView.getPaddingLeft(),
                UtilsMethods.getToolbarHeight(getActivity()) + UtilsMethods.getTabsHeight(getActivity()),
                capView.getPaddingLeft(),
                capView.getPaddingLeft()
        );
        // Phones get one column and tablets four; InterestingLayoutManager sizes titles and wide
        // entries within this count.
        int spanCount;
        if (!UtilsMethods.isTablet()) {
            spanCount = 1;
            int paddingTopRecycler = UtilsMethods.getToolbarHeight(getActivity()) + UtilsMethods.getTabsHeight(getActivity());
            recyclerView.setPadding(
                    recyclerView.getPaddingLeft(),
                    paddingTopRecycler,
                    recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingLeft()
            );
        } else {
            spanCount = 4;
            int paddingTopRecycler = UtilsMethods.getToolbarHeight(getActivity()) + UtilsMethods.getTabsHeight(getActivity());
            recyclerView.setPadding(
                    recyclerView.getPaddingLeft(),
                    paddingTopRecycler,
                    recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingLeft()
            );
        }
        // Builds a title row per period followed by that period's programs, so periods of 3 and 2
        // programs give 7 rows with titles at positions 0 and 4. The same list goes to the layout
        // manager and the adapter so that span lookups and bound rows agree by position.
        if (periodArrayList!=null && periodArrayList.size()>0) {
            ArrayList<ProgramListItem> arrayList = new ArrayList<>();
            if (periodArrayList.size() > 0) {
                for (int i = 0; i < periodArrayList.size(); i++) {
                    PeriodItem item = periodArrayList.get(i);
                    arrayList.add(new ProgramListItem().setTitle(item.getName()));
                    for (int j = 0; j < item.getPrograms().size(); j++) {
                        arrayList.add(new ProgramListItem().setProgramInfo(item.getPrograms().get(j)));
                    }
                }
            }
            recyclerView.setLayoutManager(new InterestingLayoutManager(getActivity(), spanCount, arrayList));
            recyclerView.setAdapter(new InterestingRecyclerAdapter(getActivity(), arrayList));
            aq.id(R.id.blue_cap_layout).gone();
        } else {
            // With no periods, the list is hidden and the cap layout is shown instead; no adapter
            // is set, which the broadcast receiver allows for.
            recyclerView.setVisibility(View.GONE);
            aq.id(R.id.blue_cap_layout).visible();
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!UtilsMethods.isTablet()) {
                    // Only phones react: the first visible row moving forward, say from 3 to 4,
                    // hides the toolbar, moving back shows it, and an unchanged position does
                    // nothing. The cast needs the host activity to be TeleFMMainActivity.
                    final int currentFirstVisibleItem = recyclerView.getChildViewHolder(recyclerView.getChildAt(0)).getPosition();
                    if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                        ((TeleFMMainActivity)getActivity()).hideToolbar();
                    } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                        ((TeleFMMainActivity)getActivity()).showToolbar();
                    }
                    mLastFirstVisibleItem = currentFirstVisibleItem;
                }
            }
        });
        return view;
    }
}
