/*
 * Groups a channel's programme list into one page per calendar day and shows each day as a
 * pinned-section list inside a ViewPager. The constructor sorts the programmes, buckets them by a
 * numeric day key and orders the buckets by that key, so page index follows day order. Each page
 * splits its day into finished, current and upcoming programmes relative to the current GMT time,
 * then scrolls past the finished ones. On phones, a scroll listener shared through one field
 * across all pages asks the hosting activity to hide or show its toolbar.
 */
package com.galvadex.telefm.program.schedule;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.json.ChannelProgram;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.util.date.DateUtils;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class ProgramSchedulePagerAdapter extends PagerAdapter {

    /**
     * Day key to that day's programmes; used only while building arrayItems.
     */
    private HashMap<Long, ArrayList<ProgramInfo>> items;
    /**
     * Per-day lists in ascending day-key order; page position indexes this list directly.
     */
    private ArrayList<ArrayList<ProgramInfo>> arrayItems;
    private LayoutInflater inflater;
    private Context context;
    private Calendar tmpCal = Calendar.getInstance();
    /**
     * Last first-visible row seen by any page's scroll listener, so scrolling on one page is
     * compared against the last value left by another.
     */
    private int mLastFirstVisibleItem = 0;

    public ProgramSchedulePagerAdapter(Context context, ChannelProgram cp) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        ArrayList<ProgramInfo> result = cp.getProgramList();
        Collections.sort(result);

        //Разбиваем items по дням
        items = new HashMap<Long, ArrayList<ProgramInfo>>();
        tmpCal = Calendar.getInstance();
        tmpCal.clear();
        DateUtils.makeTimeCorrectionGMTtoLocal(tmpCal);

        ArrayList<ProgramInfo> programPerDay;
        for (ProgramInfo pi: result) {
            // Start time is in seconds, so it is scaled to milliseconds and shifted by a fixed
            // offset before being turned into a day string parsed as a number, which lets keys
            // sort numerically.
            Long piDate = Long.parseLong(UtilsMethods.getCurDateFromMils(pi.getTimeStart()*1000-18000000));
            programPerDay = items.get(piDate);
            // Every bucket is created on its first programme, so no day list is ever empty.
            if( programPerDay == null ){
                programPerDay = new ArrayList<ProgramInfo>();
            }
            programPerDay.add(pi);
            items.put(piDate, programPerDay);
        }

        ArrayList<Long> titles = new ArrayList<Long>();
        Iterator<Long> keys = items.keySet().iterator();
        while(keys.hasNext() ){
            titles.add(keys.next());
        }

        Collections.sort(titles);
        arrayItems = new ArrayList<ArrayList<ProgramInfo>>();
        for(Long title: titles){
            arrayItems.add(items.get(title));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //ListView Adapter
        View root = inflater.inflate(R.layout.item_program_shedule_day, container, false);
        AQuery aq = new AQuery(root);
        ArrayList<ProgramInfo> result = getItem(position);

        long ts = DateUtils.getCurrentTimeGMT();
        List<ProgramInfo> before = new ArrayList<ProgramInfo>(),
                          now    = new ArrayList<ProgramInfo>(),
                          after = new ArrayList<ProgramInfo>();
        // Times are in seconds and ts is in milliseconds, hence the scaling; the three tests sort
        // each programme against the current instant.
        for (ProgramInfo pi: result) {
            if(pi.getTimeEnd()*1000 < ts) {
                before.add(pi);
            }
            if(pi.getTimeStart()*1000 <= ts && pi.getTimeEnd()*1000 > ts) {
                now.add(pi);
            }
            if(pi.getTimeStart()*1000 > ts) {
                after.add(pi);
            }
        }

        // Taken before sorting since only the count matters; it becomes the row to scroll to so
        // finished programmes start above the visible area.
        int pos = before.size();
        Collections.sort(before);
        Collections.sort(after);

        ChannelProgramAdapter adapter = new ChannelProgramAdapter(
                this, context, before, now, after, (position == 0 ? true : false) );
        final PinnedSectionListView lv = (PinnedSectionListView) root.findViewById(R.id.itemsListView);
        lv.setAdapter(adapter);

        if(!UtilsMethods.isTablet()) {
            int paddingTop = UtilsMethods.getToolbarHeight(context) + UtilsMethods.getTabsHeight(context);
            lv.setPadding(lv.getPaddingLeft(), paddingTop, lv.getPaddingRight(), lv.getPaddingBottom());
        }

        aq.id(R.id.title).text(getPageTitle(position).toUpperCase());

        // The final page has no following page, so its divider is hidden.
        if(position == getCount()-1)
            aq.id(R.id.divider).visibility(View.GONE);

        lv.setSelection(pos);

        // The listener is attached after a delay so the scroll caused by setSelection does not
        // hide the toolbar.
        lv.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setOnScrollListener(new AbsListView.OnScrollListener() {

                    private boolean isFirstTime = true;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        if(!UtilsMethods.isTablet()){
                            // Reaching the top row leaves the toolbar as it is.
                            if(firstVisibleItem == 0) return;

                            // The first callback after attaching only records nothing, ignoring
                            // the initial layout pass.
                            if(isFirstTime){
                                isFirstTime = false;
                                return;
                            }
                            if (firstVisibleItem > mLastFirstVisibleItem) {
                                ((ProgramSheduleActivity) context).hideToolbar();
                            } else if (firstVisibleItem < mLastFirstVisibleItem) {
                                ((ProgramSheduleActivity) context).showToolbar();
                            }
                            mLastFirstVisibleItem = firstVisibleItem;

                        }
                    }
                });
            }
        },500);


        container.addView(root, 0);
        return root;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and rebuild every page whenever the data set is reported changed.
        return POSITION_NONE;
    };

    @Override
    public int getCount() {
        return arrayItems.size();
    }

    private ArrayList<ProgramInfo> getItem(int position){
        return arrayItems.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // On tablets each page fills 40% of the pager width, so more than two days show side by
        // side.
        return UtilsMethods.isTablet() ? 0.4f : super.getPageWidth(position);
    }

    @Override
    public String getPageTitle(int position) {
        // Page 0 is always labelled with the today string; other pages use their first programme's
        // start, which is the day's earliest since the list was sorted.
        String out = context.getResources().getString(R.string.time_today);
        if(position != 0){
            ProgramInfo pi = getItem(position).get(0);
            out = UtilsMethods.getFormattedDateFromMils(pi.getTimeStart() * 1000);
        }
        return out.toUpperCase();
    }
}
