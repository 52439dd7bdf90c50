/*
 * Shows one channel's daily schedule as a list with pinned section headers. Each time the fragment
 * resumes, it reads the channel id from its arguments and asks TeleFMReceiver for that channel's
 * program list, starting at the beginning of the current server day. If JSON is already available,
 * it is parsed and shown at once. Otherwise an async request is started, and onProgramLoaded later
 * repeats the lookup with the channel id carried in the request extras. displayChannelProgram
 * splits programs into past, on-air and upcoming groups and hands them to ChannelProgramAdapter,
 * which builds header rows and program rows, each program row having a time range and an alarm
 * toggle.
 */
package com.galvadex.telefm.program;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.json.ChannelProgram;
import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.notification.ProgramNotification;
import com.galvadex.telefm.receiver.TeleFMReceiver;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.utils.AppDataUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.hb.views.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ProgramScheduleFragment extends SupportBaseFragment {

    /**
     * Bundle key for the channel id passed in the async request extras and read back in
     * onProgramLoaded.
     */
    private static final String TVIZ_MAIN_ACTIVITY_CHANNEL_ID = "TVIZ_MAIN_ACTIVITY_CHANNEL_ID";

    /**
     * The id is stored in the fragment arguments under "idChanal", and onResume reads it from
     * there, so the fragment must be created through this method or be given that argument.
     */
    public static ProgramScheduleFragment getInstance(int idChanal) {
        ProgramScheduleFragment f = new ProgramScheduleFragment();
        Bundle args = new Bundle();
        args.putInt("idChanal", idChanal);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.channel_program_popup_layout, container, false);
        // The loading stub stays visible and the list stays hidden until displayChannelProgram or
        // displayChannelProgramNoDataStub changes them.
        view.findViewById(R.id.loadingStub).setVisibility(View.VISIBLE);
        view.findViewById(R.id.itemsListView).setVisibility(View.GONE);
        return view;
    }

    public void displayChannelProgramNoDataStub() {

        // getView() is only non-null after onCreateView, so this must not be called before the
        // view exists.
        getView().findViewById(R.id.loadingStub).setVisibility(View.GONE);
        getView().findViewById(R.id.noDataStub).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data is requested again on every resume, not only on the first one.
        getChannelProgramData(getArguments().getInt("idChanal"));
    }

    public void displayChannelProgram(ChannelProgram cp) {
        ArrayList<ProgramInfo> result = cp.getProgramList();
        getActivity().getActionBar().setTitle(cp.getChannelInfo().getChannelTitle());
        // Divide into sections
        long offsetGMT = TeleFMPreferences.getExactGMTTimeOffset();
        // Server-corrected current time in milliseconds, while program times are in seconds, hence
        // the 1000L factors below, which also make each product a long.
        long ts = System.currentTimeMillis() + offsetGMT;
        List<ProgramInfo> before = new ArrayList<ProgramInfo>();
        List<ProgramInfo> now = new ArrayList<ProgramInfo>();
        List<ProgramInfo> after = new ArrayList<ProgramInfo>();
        // Divide program list
        for (ProgramInfo pi : result) {
            // A program can match the now group only if start <= ts < end. For example, with start
            // 100 s, end 200 s and ts 150000 ms, it goes to now.
            if (pi.getTimeEnd() * 1000L < ts)
                before.add(pi);
            if (pi.getTimeStart() * 1000L <= ts && pi.getTimeEnd() * 1000L > ts)
                now.add(pi);
            if (pi.getTimeStart() * 1000L > ts)
                after.add(pi);
        }
        // Only the past and upcoming groups are sorted, using ProgramInfo's own ordering. The
        // on-air group keeps the server order.
        Collections.sort(before);
        Collections.sort(after);

        ChannelProgramAdapter adapter = new ChannelProgramAdapter(getActivity(), before, now, after);
        PinnedSectionListView lv = (PinnedSectionListView) getView().findViewById(R.id.itemsListView);
        lv.setAdapter(adapter);

        // Scrolls so that the "on air now" header is the first visible row.
        lv.setSelection(adapter.nowSectionPosition);
        getView().findViewById(R.id.noDataStub).setVisibility(View.GONE);
        getView().findViewById(R.id.loadingStub).setVisibility(View.GONE);
        getView().findViewById(R.id.itemsListView).setVisibility(View.VISIBLE);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The same EventTimer event for the Notifications screen is logged here and again in
        // onStop.
        LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Notifications));
    }

    @Override
    public void onStop() {
        super.onStop();
        LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Notifications));
    }

    @Override
    public void onProgramLoaded(Bundle extraData) {
        // The channel id comes back from the extras built in getChannelProgramData. If the key is
        // missing, -1 is used.
        getChannelProgramData(extraData.getInt(TVIZ_MAIN_ACTIVITY_CHANNEL_ID, -1));
    }


    public void getChannelProgramData(int idChanal) {

        Calendar c = Calendar.getInstance();
        // The schedule is always requested from the start of the current server day, whatever the
        // device's local date.
        DateUtils.setCalendarToBeginningOfCurrentServerDay(c);

        FlurryAnalytics.from(getActivity()).sendOpenChannelProgram(idChanal);

        JSONObject json = TeleFMReceiver.getProgramList(idChanal, c.getTimeInMillis());

        // A null result means no data is available yet, so the async branch runs. That request
        // later triggers onProgramLoaded, which calls this method again.
        if (json != null) {
            ChannelProgram cp = JSONParser.parseProgramJSON(json);
            if (cp == null) {
                displayChannelProgramNoDataStub();
            } else {
                displayChannelProgram(cp);
            }
        } else {
            Bundle extra = new Bundle();
            extra.putString("TELE_FM_CALLER_ID", ProgramFragment.class.getName());
            extra.putInt(TVIZ_MAIN_ACTIVITY_CHANNEL_ID, idChanal);
            TeleFMReceiver.getProgramListAsync(idChanal, c.getTimeInMillis(), extra);
        }
    }

    /**
     * Rows are either headers (section titles and day dates) or programs. Headers use view type 0
     * and are pinned. The adapter is built once per load, and the current time is captured at
     * construction.
     */
    private class ChannelProgramAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {


        private final static int VIEW_TYPE_SECTION = 0;

        private final static int VIEW_TYPE_ITEM = 1;
        /**
         * Offset and timestamp are captured once in the constructor, so the on-air highlighting
         * does not change while the list stays on screen.
         */
        long mOffsetGMT = 0;
        private Context mContext;
        private LayoutInflater mInflater;
        private ArrayList<ProgramListItem> items;
        private Calendar tmpCal = Calendar.getInstance();
        long ts = 0;
        /**
         * Index of the "on air now" header in items. It stays 0 if the context is null.
         */
        int nowSectionPosition = 0;


        public ChannelProgramAdapter(Context context, List<ProgramInfo> before, List<ProgramInfo> now, List<ProgramInfo> after) {
            items = new ArrayList<ProgramListItem>();
            // With a null context the list stays empty and getCount returns 0, so the row methods
            // that need mInflater or mContext are never reached.
            if (context == null) {
                return;
            }
            mContext = context;
            mInflater = LayoutInflater.from(context);

            // Section headers: past, on air now, upcoming
            items.add(new ProgramListItem().setTitle("Прошедшие передачи"));
            addItemsToBottom(before);
            // Recorded before the header is added, so it is the header's own index. For example,
            // three same-day past programs give [past header, p1, p2, p3] and an index of 4.
            nowSectionPosition = items.size();
            items.add(new ProgramListItem().setTitle("Сейчас в эфире"));
            addItemsToBottom(now);
            items.add(new ProgramListItem().setTitle("Далее в программе"));
            addItemsToBottom(after);

            mOffsetGMT = TeleFMPreferences.getExactGMTTimeOffset();
            ts = System.currentTimeMillis() + mOffsetGMT;

            // Replaced after the items are built, so addItemsToBottom above used the field's
            // initial Calendar.
            tmpCal = Calendar.getInstance();
            DateUtils.makeTimeZoneCorrectionGMTtoLocal(tmpCal);

        }

        /**
         * A date header is inserted before a program only when the previous row is a program from
         * another day (by getDateString). When called from the constructor, the previous row is
         * the section title at first, so the first program of each section never gets a date
         * header.
         */
        public void addItemsToBottom(List<ProgramInfo> newItems) {

            int size = items.size();
            ProgramListItem prevItem = null;
            if (size > 0)
                prevItem = items.get(size - 1);
            // Day and month names come from the default locale, e.g. "Monday, 3 March" in English.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMMM");
            for (ProgramInfo newItem : newItems) {
                if (prevItem == null || (!prevItem.isTitle() && !newItem.getDateString()
                        .equals(prevItem.programInfo.getDateString()))) {

                    // The header text is taken from the program's start time, while the grouping
                    // compares date strings.
                    tmpCal.setTimeInMillis(newItem.getTimeStart() * 1000L);
                    String formatedDate = sdf.format(tmpCal.getTime());
                    items.add(new ProgramListItem().setTitle(formatedDate));
                }
                prevItem = new ProgramListItem().setProgramInfo(newItem);
                items.add(prevItem);
            }

        }

        public View getSectionView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The section layout's root view is cast to TextView, so it must be a TextView.
                // Day headers use this same layout.
                convertView = mInflater.inflate(R.layout.channel_program_list_item, parent, false);
            }
            ((TextView) convertView).setText(items.get(position).title);
            return convertView;
        }

        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.channel_program_inner_item, parent, false);
                // The AQuery is built once per inflated view and kept as its tag, so recycled
                // views reuse it. setInnerItemContent relies on this tag.
                AQuery aq = new AQuery(convertView);
                convertView.setTag(aq);
            }
            setInnerItemContent(convertView, items.get(position).programInfo);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This dispatch must agree with getItemViewType, so that a recycled convertView always
            // has the layout the branch expects.
            return items.get(position).isTitle() ?
                    getSectionView(position, convertView, parent) :
                    getItemView(position, convertView, parent);
        }

        public void setInnerItemContent(View convertView, final ProgramInfo pInfo) {

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The back stack is popped before ProgramInfoActivity starts. The extras carry
                    // the program's ids, its server day in milliseconds parsed from its date
                    // string, and the program title.
                    getActivity().getSupportFragmentManager().popBackStack();
                    Intent intent = new Intent(getActivity().getApplicationContext(), ProgramInfoActivity.class);
                    intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", pInfo.getChannelId());
                    intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", pInfo.getProgramId());
                    intent.putExtra("com.galvadex.tviz.MainActivity.ARG_SERVER_DAY", DateUtils.getProgramDateMillisFromString(pInfo.getDateString()));
                    intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", pInfo.getTitle());
                    startActivity(intent);

                }
            });

            AQuery aq = (AQuery) convertView.getTag();
            ((AQuery) aq.id(R.id.channelProgramTitleTextView)).text(pInfo.getTitle());
            tmpCal = Calendar.getInstance();
            tmpCal.setTimeInMillis(pInfo.getTimeStart() * 1000L);
            // Zero-padded hours and minutes in English digits. A start at 9:05 and an end at 10:30
            // give "09:05 - 10:30".
            StringBuilder timeInfo = new StringBuilder(String.format(Locale.ENGLISH, "%02d:%02d", tmpCal.get(Calendar.HOUR_OF_DAY), tmpCal.get(Calendar.MINUTE)));
            timeInfo.append(" - ");
            // The end time is read from a calendar that has gone through
            // DateUtils.makeTimeZoneCorrectionGMTtoLocal, while the start time uses a plain
            // Calendar.getInstance().
            tmpCal = Calendar.getInstance();
            DateUtils.makeTimeZoneCorrectionGMTtoLocal(tmpCal);
            tmpCal.setTimeInMillis(pInfo.getTimeEnd() * 1000L);
            timeInfo.append(String.format(Locale.ENGLISH, "%02d:%02d", tmpCal.get(Calendar.HOUR_OF_DAY), tmpCal.get(Calendar.MINUTE)));

            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString redSpannable = new SpannableString(timeInfo.toString());
            redSpannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.design_red)), 0, timeInfo.toString().length(), 0);
            builder.append(redSpannable);

            TextView tv = aq.id(R.id.channelProgramTimeTextView).getTextView();

            // Only a program running strictly around ts gets orange. Both branches set color and
            // icon, because recycled views keep the previous row's styling.
            if (pInfo.getTimeStart() * 1000L < ts && pInfo.getTimeEnd() * 1000L > ts) {
                tv.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_time_small_orange, 0, 0, 0);
            } else {
                tv.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_time_small_gray, 0, 0, 0);
            }
            tv.setText(timeInfo.toString());


            ((AQuery) aq.id(R.id.channelProgramImageView)).image(pInfo.getImageUrl(), true, true);

            // Programs that have already started hide the alarm toggle and divider. Both branches
            // set visibility explicitly, for the same recycling reason.
            if (pInfo.getTimeStart() * 1000L < ts) {
                ((AQuery) aq.id(R.id.addAlarmImageButton)).visibility(View.GONE);
                ((AQuery) aq.id(R.id.divider)).visibility(View.GONE);
            } else {

                ((AQuery) aq.id(R.id.addAlarmImageButton)).visibility(View.VISIBLE);
                ((AQuery) aq.id(R.id.divider)).visibility(View.VISIBLE);

                ((ToggleButton) aq.id(R.id.addAlarmImageButton).getButton()).setChecked(
                        ProgramNotification.isAlarmSet(pInfo.getChannelId(), pInfo.getProgramId(), pInfo.getTimeStart() * 1000L));

                ((AQuery) aq.id(R.id.addAlarmImageButton)).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // isChecked already reflects the new state after the toggle. Checking
                        // subscribes through the social controller with empty callbacks, and
                        // unchecking clears the alarm.
                        if (((ToggleButton) v).isChecked()) {
                            TeleFMApplication.socialController.subscribe(getActivity(), pInfo, new ControllerCallback() {
                                @Override
                                public void onSuccess(String message) {
                                }

                                @Override
                                public void onError(String message) {
                                }
                            });
                        } else {
                            // mContext is the fragment's activity passed to the constructor, so
                            // the cast holds here.
                            AppDataUtils.clearAlarm((Activity) mContext, pInfo);
                        }
                        // The broadcast is sent after either change, whether or not the subscribe
                        // call has finished.
                        getActivity().sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
                    }
                });
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).isTitle() ?
                    VIEW_TYPE_SECTION :
                    VIEW_TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, matching VIEW_TYPE_SECTION and VIEW_TYPE_ITEM, so the list recycles
            // header and program rows separately.
            return 2;
        }

        @Override
        public ProgramListItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Type 0 is VIEW_TYPE_SECTION, so both section titles and day headers stay pinned.
            return viewType == 0;
        }

    }

    /**
     * Holds either a header title or a program. The setters return this so rows can be built in
     * one expression.
     */
    private class ProgramListItem {
        String title;
        ProgramInfo programInfo;

        public ProgramListItem setTitle(String title) {
            this.title = title;
            return this;
        }

        public ProgramListItem setProgramInfo(ProgramInfo programInfo) {
            this.programInfo = programInfo;
            return this;
        }

        public boolean isTitle() {
            // A row is a header exactly when a title was set, so setting both title and program
            // would make it render as a header.
            return title != null;
        }

    }


}
