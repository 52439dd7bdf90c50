/*
 * Shows a user's profile history as a paged list inside a profile tab, with more pages loaded when
 * the list is pulled up from the bottom. onResume resets the page counter and adapter, then starts
 * a thread that runs loadMoreListItems. That runnable asks the profile controller for one page of
 * the current or foreign user's history. The success callback parses the JSON with Gson, drops
 * untitled events and posts returnRes to the UI thread, which either builds a new adapter or
 * appends to the existing one. The fields newDataResult, page, isLoading and adapter are shared
 * between the loader thread, the network callbacks and the UI thread. Scroll events are also
 * forwarded to the tab holder, and on tablets they fade the title.
 */
package com.galvadex.telefm.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.profile.history_pulltorefresh.SwipeRefreshLayoutBottom;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.google.gson.Gson;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Acts as both the list's scroll listener and the bottom swipe layout's refresh listener, so it
 * can sync the profile header and request further pages.
 */
public class HistoryFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener,
        SwipeRefreshLayoutBottom.OnRefreshListener {

	/**
	 * Bundle key under which newInstance stores the tab position and onCreate reads it back.
	 */
	private static final String ARG_POSITION = "position";

	/**
	 * Tab index passed with every scroll callback so the holder knows which tab moved.
	 */
	private int mPosition;

    private ListView itemsListView;
    /**
     * Bound to the fragment root; used to hide or recolour the history title.
     */
    AQuery aq;
    private View view;
    private SwipeRefreshLayoutBottom mSwipeRefreshLayout;
    private FrameLayout mRootLayout;
	/**
	 * When null, the next non-empty result builds a fresh adapter instead of appending to the old
	 * one.
	 */
	private HistoryItemsAdapter adapter;

	public static Fragment newInstance(int position) {
		HistoryFragment f = new HistoryFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);

		return f;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was built through newInstance, so other
        // construction paths fail here.
        mPosition = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public void onResume() {
        super.onResume();

		// Every resume restarts from the first page and drops the adapter, so the reload replaces
		// the list rather than appending duplicates of rows already shown.
		page = 1;
	    adapter = null;
	    // The request is started off the UI thread; results come back to the UI only through
	    // runOnUiThread in the success callback.
	    Thread thread = new Thread(loadMoreListItems) ;
        thread.start();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_history, container, false);
        aq = new AQuery(view);
        // The swipe layout and list are built in code: the list goes inside the swipe layout,
        // which is added to root_layout.
        mSwipeRefreshLayout = new SwipeRefreshLayoutBottom(getActivity());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.design_red,
                R.color.color_text_blue);
        itemsListView = new ListView(getActivity());
        itemsListView.setVerticalScrollBarEnabled(false);
        itemsListView.setClipToPadding(false);
        itemsListView.setDivider(new ColorDrawable(getResources().getColor(R.color.view_divider_color)));
        itemsListView.setDividerHeight((int) getResources().getDimension(R.dimen.layout_padding));
        mSwipeRefreshLayout.addView(itemsListView);
        // On tablets the list is padded by button_size and the title stays, to be faded in
        // onScroll. On phones a placeholder header takes position 0 to leave room for the
        // collapsing profile header, the empty-state layout is pushed down by header_height and
        // the title is hidden.
        if(UtilsMethods.isTablet()){
            itemsListView.setPadding(0, (int) getActivity().getResources().getDimension(R.dimen.button_size), 0, 0);
        }
        else{
            View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, itemsListView, false);
            itemsListView.addHeaderView(placeHolderView);
            view.findViewById(R.id.no_history_layout)
                    .setPadding(0, (int) getResources().getDimension(R.dimen.header_height), 0, 0);
            aq.id(R.id.fragment_history_title).gone();
        }
        mRootLayout = (FrameLayout) view.findViewById(R.id.root_layout);
        mRootLayout.addView(mSwipeRefreshLayout);
		itemsListView.setOnScrollListener(this);
        itemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // On phones position 0 is the placeholder header, so it is ignored.
                // parent.getAdapter() is the ListView's header-wrapping adapter, which maps the
                // remaining positions onto items.
                if (!UtilsMethods.isTablet()) {
                    if (position == 0)
                        return;
                    final UserHistoryEvent item = (UserHistoryEvent) parent.getAdapter().getItem(position);
                    if (item != null) {
                        // Program events open the program screen with channel id, program id and
                        // title. Other-user events open that user's profile, but only while
                        // someone is signed in.
                        if (item.getProgram() != null) {
                            Intent intent = new Intent(getActivity(), ProgramInfoActivity.class);
                            intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", item.getProgram().getChannelId());
                            intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", item.getProgram().getProgramId());
                            intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", item.getProgram().getTitle());
                            startActivity(intent);
                        } else if (item.getUserOther() != null && TeleFMApplication.socialController.getSignedUser() != null) {

                            Intent intent = new Intent(getActivity(), ProfileActivity.class);
                            intent.putExtra(ProfileActivity.ID_FOREIGN_PROFILE, item.getUserOther().getOtherUserId());
                            startActivity(intent);
                        }
                    }
                } else {
                    // Tablets have no header view, so every position maps directly to an item.
                    final UserHistoryEvent item = (UserHistoryEvent) parent.getAdapter().getItem(position);
                    if (item != null) {
                        if (item.getProgram() != null) {
                            Intent intent = new Intent(getActivity(), ProgramInfoActivity.class);
                            intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", item.getProgram().getChannelId());
                            intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", item.getProgram().getProgramId());
                            intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", item.getProgram().getTitle());
                            startActivity(intent);
                        } else if (item.getUserOther() != null && TeleFMApplication.socialController.getSignedUser() != null) {

                            Intent intent = new Intent(getActivity(), ProfileActivity.class);
                            intent.putExtra(ProfileActivity.ID_FOREIGN_PROFILE, item.getUserOther().getOtherUserId());
                            startActivity(intent);
                        }
                    }
                }
            }

        });

		return view;
	}


	@Override
	public void adjustScroll(int scrollHeight) {
		if (scrollHeight == 0 && itemsListView.getFirstVisiblePosition() >= 1) {
			return;
		}

		itemsListView.setSelectionFromTop(1, scrollHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Reports the list's scroll offset and this tab's position so the holder can move the
		// header.
		if (mScrollTabHolder != null)
			mScrollTabHolder.onScroll(ProfileActivity.getScrollY(view), firstVisibleItem, visibleItemCount, totalItemCount, mPosition);

        // Tablet title fade: alpha = top * 255 / button_size. With button_size 100 px and the
        // first row's top at 50 px, alpha is 127, a half-transparent grey. Once the row scrolls
        // above the list top, top goes negative and the title becomes fully transparent.
        if (UtilsMethods.isTablet() && itemsListView != null && itemsListView.getChildCount() > 0) {

                View firstRow = itemsListView.getChildAt(0);
                int top = firstRow.getTop();
                int minBounds = (int) getResources().getDimension(R.dimen.button_size);
                int alpha = top * 255 / minBounds;
                if(alpha >= 0) {
                    int color = Color.argb(alpha, 31, 31, 31);
                    aq.id(R.id.fragment_history_title).getTextView().setTextColor(color);
                }
                else
                    aq.id(R.id.fragment_history_title).getTextView().setTextColor(Color.argb(0, 31, 31, 31));


        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

    /**
     * Latest page of events. The network callback writes it and returnRes reads it on the UI
     * thread.
     */
    private List<UserHistoryEvent> newDataResult = new ArrayList<UserHistoryEvent>();
    /**
     * Next page number to request; it only advances after a non-empty response, so an empty page
     * is asked for again next time.
     */
    private int page = 1;
    /**
     * Set before a request and cleared in both callbacks, so a second load cannot start while one
     * is in flight.
     */
    private boolean isLoading = false;
    private Runnable returnRes = new Runnable() {
        @Override
        public void run() {
            // An empty or missing result changes nothing, so on the first load the empty-state
            // layout stays visible.
            if (newDataResult != null && newDataResult.size() > 0) {
                if (adapter == null) {
                    // The first non-empty list becomes the adapter's backing list. This is safe to
                    // append to later because onSuccess assigns a new list each time rather than
                    // clearing this one.
                    adapter = new HistoryItemsAdapter(getActivity(), newDataResult);
                    itemsListView.setAdapter(adapter);
                    // The count is compared with the header count (1 on phones, 0 on tablets), so
                    // only real events hide the empty-state layout.
                    if (itemsListView.getAdapter().getCount() != (UtilsMethods.isTablet() ? 0 : 1))
                        view.findViewById(R.id.no_history_layout).setVisibility(View.GONE);
                } else {
                    // Later pages are appended item by item to the existing adapter, then the list
                    // is refreshed once.
                    for (int i = 0; i < newDataResult.size(); i++) {
                        adapter.add(newDataResult.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    private Runnable loadMoreListItems = new Runnable() {
        @Override
        public void run() {
            // Skips the request entirely while another one is still pending.
            if(!isLoading) {
                int id;
                // The host must be ProfileActivity. If the fragment is already detached, nothing
                // is loaded.
                ProfileActivity profileActivity = (ProfileActivity) getActivity();
                if (profileActivity == null)
                    return;
                // Without a foreign user the signed-in user's own history is requested, otherwise
                // the viewed user's.
                if (profileActivity.foreignUser == null)
                    id = TeleFMApplication.socialController.getSignedUser().getId();
                else
                    id = profileActivity.foreignUser.getId();
                isLoading = true;
                    TeleFMApplication.profileController.getUserHistory(page, id, new ResponceCallback() {

                        @Override
                        public void onSuccess(String json) {
                            // Both callbacks clear the loading flag and stop the bottom spinner,
                            // so a failed load can be retried by pulling again.
                            isLoading = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            UserHistoryData newData = new Gson().fromJson(json, UserHistoryData.class);
                            newDataResult = newData.getResult();
                            // The page is advanced before filtering, so a page made up only of
                            // untitled events still moves on.
                            if (newDataResult.size() > 0)
                                page++;
                            for (int i = 0; i < newDataResult.size(); i++) {
                                // After removing an element the index steps back, so the element
                                // that slid into slot i is checked too. For example, with [A, "",
                                // B] the blank at 1 is removed and B, now at 1, is still examined.
                                if (TextUtils.isEmpty(newDataResult.get(i).getEventTitle())) {
                                    newDataResult.remove(newDataResult.get(i));
                                    i--;
                                }
                            }
                            Activity current = getActivity();
                            // Results are only posted while the fragment is attached; otherwise
                            // they are dropped.
                            if (current != null)
                                current.runOnUiThread(returnRes);

                        }

                        @Override
                        public void onError(RequestError responce) {
                            isLoading = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
            }
        }
    };
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        getActivity().setProgressBarIndeterminateVisibility(true);
        Thread thread = new Thread(loadMoreListItems);
        thread.start();
    }
    /**
     * Caches the views of a card_subscribes_profile row so recycled rows skip findViewById.
     */
    class ViewHolderHistory {
        private ImageView pictureImageView;
        private TextView titleTextView;
        private TextView typeTextView;
        private TextView timeTextView;
        public ImageView channelImageView;

    }
    /**
     * Caches the views of a card_balance row.
     */
    class ViewHolderBalancePoint {
        private ImageView image;
        private TextView description;
        private TextView title;
        private TextView score;

    }
    /**
     * Chooses between two row layouts from each event's action id and fills a generic card from
     * whichever of program, other user, moment shot or counter image is present.
     */
    class HistoryItemsAdapter extends ArrayAdapter<UserHistoryEvent> {
        AbsListView mParent;
        public HistoryItemsAdapter(Context context,
                                   List<UserHistoryEvent> objects) {
            super(context, 0, objects);
        }

        /**
         * Highest position already animated. Only rows beyond it animate, so scrolling back up
         * does not replay the entry animation.
         */
        int lastPosition = -1;
        /**
         * Picture height cached from the parent's width on 7-inch tablets at a 16:9 ratio; for
         * example, a width of 800 gives 450.
         */
        int height = 0;
        /**
         * Events whose action id equals this value use the balance layout.
         */
        final int BALANCE_ITEM = 15;
        final int ALL_ITEM_TYPE = 0;
        final int BALANCE_ITEM_TYPE = 1;

        @Override
        public UserHistoryEvent getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make the ListView recycle rows only between the same layout, so the
            // getTag casts below match their holders.
            return 2;
        }
        @Override
        public int getItemViewType(int position) {
            return getItemId(position) == BALANCE_ITEM ? BALANCE_ITEM_TYPE : ALL_ITEM_TYPE;
        }
        @Override
        public long getItemId(int position) {
            // Returns the event's action id rather than the position; getItemViewType relies on
            // this.
            return getItem(position).getActionId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows keep the previous item's state, so each branch below sets the
            // visibility of the labels, title and channel icon it uses.
            final UserHistoryEvent item = getItem(position);
            ProgramInfo programItem = item.getProgram();
            AQuery aq;
            if(getItemViewType(position) == ALL_ITEM_TYPE) {
                ViewHolderHistory viewHolderHistory;
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    convertView = inflater.inflate(R.layout.card_subscribes_profile, null, true);
                    aq = new AQuery(convertView);
                    if (height == 0 && UtilsMethods.is7inchTablet()) {
                        int width = parent.getWidth();
                        height = (int) (width * 9.0f / 16.0f);
                    }
                    // Remembers the first parent list seen; it is only stored here.
                    if (mParent == null) {
                        mParent = (AbsListView) parent;
                    }
                    viewHolderHistory = new ViewHolderHistory();
                    viewHolderHistory.typeTextView = aq.id(R.id.typeTextView).getTextView();
                    viewHolderHistory.pictureImageView = aq.id(R.id.pictureImageView).getImageView();
                    viewHolderHistory.channelImageView = aq.id(R.id.channelImageView).getImageView();
                    viewHolderHistory.titleTextView = aq.id(R.id.titleTextView).getTextView();
                    viewHolderHistory.timeTextView = aq.id(R.id.timeTextView).getTextView();
                    if (UtilsMethods.is7inchTablet()) {
                        convertView.findViewById(R.id.pictureImageView).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    }
                    convertView.setTag(viewHolderHistory);
                } else {
                    viewHolderHistory = (ViewHolderHistory) convertView.getTag();
                    aq = new AQuery(convertView);
                }

                viewHolderHistory.typeTextView.setText(item.getEventTitle());
                if (programItem != null) {
                    // Plain program event: poster, title and channel icon. The VOD label shows
                    // when vodId is not -1, and the tviz label shows when a post playlist exists.
                    if (item.getTviz() == null) {
                        aq.id(viewHolderHistory.pictureImageView).image(programItem.getPostProgramPic(), true, true, 0, R.drawable.tviz_cap, new BitmapAjaxCallback());
                        viewHolderHistory.titleTextView.setText(programItem.getTitle());
                        aq.id(R.id.vod_label).visibility((programItem.getVodId() != -1 ? View.VISIBLE : View.GONE));
                        aq.id(R.id.tviz_label).visibility((!TextUtils.isEmpty(programItem.getPostPlaylist()) ? View.VISIBLE : View.GONE));
                        aq.id(viewHolderHistory.channelImageView).image(programItem.getChannelIconUrl());
                        viewHolderHistory.channelImageView.setVisibility(View.VISIBLE);
                    }
                    else{
                        // The preview URL is a template; its {X} and {Y} placeholders are filled
                        // with 700 and 600 before loading.
                        String preview = item.getTviz().getTvizPreview().replace("{X}", "700");
                        preview = preview.replace("{Y}", "600");
                        aq.id(viewHolderHistory.pictureImageView).image(preview, true, true, 0, R.drawable.tviz_cap, new BitmapAjaxCallback());
                        viewHolderHistory.titleTextView.setText(item.getTviz().getTvizTitle());
                        aq.id(R.id.vod_label).gone();
                        aq.id(R.id.tviz_label).gone();
                        aq.id(viewHolderHistory.channelImageView).gone();
                    }
                    viewHolderHistory.titleTextView.setVisibility(View.VISIBLE);

                    // Builds a label of the form "day month HH:mm - HH:mm" from the start and end
                    // times, which are in seconds and multiplied by 1000 for milliseconds. For
                    // example, a start of 18:30 and an end of 19:15 on the 5th of March give "5
                    // March 18:30 - 19:15". Times use the default zone, and the month name comes
                    // from the default-locale DateFormatSymbols.
                    Calendar tmpCal = Calendar.getInstance();
                    tmpCal.clear();
                    String tmpTime;
                    tmpCal.setTimeInMillis(programItem.getTimeStart() * 1000L);
                    tmpTime = String.format(Locale.ENGLISH, "%02d:%02d", tmpCal.get(Calendar.HOUR_OF_DAY), tmpCal.get(Calendar.MINUTE));
                    String timeInfo = tmpTime + " - ";
                    tmpCal = Calendar.getInstance();
                    tmpCal.setTimeInMillis((programItem.getTimeEnd() * 1000L));
                    tmpTime = String.format(Locale.ENGLISH, "%02d:%02d", tmpCal.get(Calendar.HOUR_OF_DAY), tmpCal.get(Calendar.MINUTE));
                    timeInfo += tmpTime;
                    SpannableStringBuilder builder = new SpannableStringBuilder();

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis((programItem.getTimeStart() * 1000L));
                    DateFormatSymbols df = new DateFormatSymbols();
                    String dateStr = (cal.get(Calendar.DAY_OF_MONTH) + " " + df.getMonths()[cal.get(Calendar.MONTH)] + " ");
                    builder.append(dateStr);
                    builder.append(timeInfo);
                    viewHolderHistory.timeTextView.setText(builder);
                } else if (item.getUserOther() != null) {
                    aq.id(R.id.vod_label).gone();
                    aq.id(R.id.tviz_label).gone();
                    aq.id(viewHolderHistory.pictureImageView).image(item.getUserOther().getOtherUserAvatar(), true, true, 0, R.drawable.tviz_cap, new BitmapAjaxCallback());
                    Calendar tmpCal = Calendar.getInstance();
                    tmpCal.clear();
                    String tmpTime;
                    tmpCal.setTimeInMillis(item.getEventDate() * 1000L);
                    tmpTime = String.format(Locale.ENGLISH, "%02d:%02d", tmpCal.get(Calendar.HOUR_OF_DAY), tmpCal.get(Calendar.MINUTE));
                    SpannableStringBuilder builder = new SpannableStringBuilder();

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(item.getEventDate() * 1000L);
                    DateFormatSymbols df = new DateFormatSymbols();
                    String dateStr = (cal.get(Calendar.DAY_OF_MONTH) + " " + df.getMonths()[cal.get(Calendar.MONTH)] + " ");
                    builder.append(dateStr);
                    builder.append(tmpTime);
                    viewHolderHistory.timeTextView.setText(builder);
                    viewHolderHistory.titleTextView.setText(item.getUserOther().getOtherUserRealname());
                    viewHolderHistory.titleTextView.setVisibility(View.VISIBLE);
                    viewHolderHistory.channelImageView.setVisibility(View.GONE);
                    aq.id(R.id.vod_label).visibility(View.GONE);
                    aq.id(R.id.tviz_label).visibility(View.GONE);
                }
                else if (!TextUtils.isEmpty(item.getMomentShot())) {
                    aq.id(R.id.vod_label).gone();
                    aq.id(R.id.tviz_label).gone();
                    aq.id(viewHolderHistory.pictureImageView).image(item.getMomentShot(), true, true, 0, R.drawable.tviz_cap, new BitmapAjaxCallback());
                    Calendar tmpCal = Calendar.getInstance();
                    tmpCal.clear();
                    String tmpTime;
                    tmpCal.setTimeInMillis(item.getEventDate() * 1000L);
                    tmpTime = String.format(Locale.ENGLISH, "%02d:%02d", tmpCal.get(Calendar.HOUR_OF_DAY), tmpCal.get(Calendar.MINUTE));
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(item.getEventDate() * 1000L);
                    DateFormatSymbols df = new DateFormatSymbols();
                    String dateStr = (cal.get(Calendar.DAY_OF_MONTH) + " " + df.getMonths()[cal.get(Calendar.MONTH)] + " ");
                    builder.append(dateStr);
                    builder.append(tmpTime);
                    viewHolderHistory.timeTextView.setText(builder);
                    viewHolderHistory.channelImageView.setVisibility(View.GONE);
                    viewHolderHistory.titleTextView.setVisibility(View.GONE);
                    aq.id(R.id.vod_label).visibility(View.GONE);
                    aq.id(R.id.tviz_label).visibility(View.GONE);
                }
                else if (!TextUtils.isEmpty(item.getCounterImage())) {
                    aq.id(R.id.vod_label).gone();
                    aq.id(R.id.tviz_label).gone();
                    aq.id(viewHolderHistory.pictureImageView).image(item.getCounterImage(), true, true, 0, R.drawable.tviz_cap, new BitmapAjaxCallback());
                    Calendar tmpCal = Calendar.getInstance();
                    tmpCal.clear();
                    String tmpTime;
                    tmpCal.setTimeInMillis(item.getEventDate() * 1000L);
                    tmpTime = String.format(Locale.ENGLISH, "%02d:%02d", tmpCal.get(Calendar.HOUR_OF_DAY), tmpCal.get(Calendar.MINUTE));
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(item.getEventDate() * 1000L);
                    DateFormatSymbols df = new DateFormatSymbols();
                    String dateStr = (cal.get(Calendar.DAY_OF_MONTH) + " " + df.getMonths()[cal.get(Calendar.MONTH)] + " ");
                    builder.append(dateStr);
                    builder.append(tmpTime);
                    viewHolderHistory.timeTextView.setText(builder);
                    viewHolderHistory.channelImageView.setVisibility(View.GONE);
                    viewHolderHistory.titleTextView.setVisibility(View.GONE);
                }
            }
            else if(getItemViewType(position) == BALANCE_ITEM_TYPE){
                ViewHolderBalancePoint viewHolderBalancePoit;
                if(convertView == null){
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    convertView = inflater.inflate(R.layout.card_balance, null, true);
                    aq = new AQuery(convertView);
                    viewHolderBalancePoit = new ViewHolderBalancePoint();
                    viewHolderBalancePoit.image = aq.id(R.id.image).getImageView();
                    viewHolderBalancePoit.title = aq.id(R.id.title).getTextView();
                    viewHolderBalancePoit.description = aq.id(R.id.description).getTextView();
                    viewHolderBalancePoit.score = aq.id(R.id.score).getTextView();
                    convertView.setTag(viewHolderBalancePoit);
                }else {
                    viewHolderBalancePoit = (ViewHolderBalancePoint) convertView.getTag();
                    aq = new AQuery(convertView);
                }
                aq.id(viewHolderBalancePoit.title).text(item.getEventTitle() );
                aq.id(viewHolderBalancePoit.image).image(item.getCounterImage(), true, true, 0, R.drawable.tviz_cap);
                aq.id(viewHolderBalancePoit.description).text(item.getDescriptionPoints());
                aq.id(viewHolderBalancePoit.score).text("+" + item.getPoints());
            }
            // Only positions not reached before get the card entry animation.
            if (position > lastPosition) {
                AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(
                        getActivity(),
                        R.anim.listview_card_animation);
                convertView.startAnimation(animation);
                lastPosition = position;
            }
            return convertView;
        }
    }
}
