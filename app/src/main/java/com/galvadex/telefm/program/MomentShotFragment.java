/*
 * Lists "moment shots" for a program: ten screenshot URLs for the current instant, or an
 * empty-state message when the program has not started, has ended or has no shots. The host
 * activity must implement ProgramDataResolver, which onAttach enforces, and it supplies the
 * ProgramDescription whose start and end times drive updateListView. onCreateView picks a tablet
 * or phone layout, lets scrolling enable swipe-to-refresh only when the list sits at its very top,
 * and loads the list once. A refresh or a tap on the hint rebuilds the list with a fresh
 * timestamp, and each rebuild schedules the hint to fade in a minute later.
 */
package com.galvadex.telefm.program;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.utils.UrlUtils;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Program data is never cached here; every decision asks mActivity again, so it reflects whatever
 * the host returns at that moment.
 */
public class MomentShotFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	
	/**
	 * Read from the arguments in onCreateView and used only to build screenshot URLs.
	 */
	private int mChannelId;
	/**
	 * Set in onAttach, so it is non-null by the time onCreateView and the listeners run.
	 */
	private ProgramDataResolver mActivity;
	private View view;
	private AQuery aq;
	private SwipeRefreshLayout swipeLayout;
	private ListView listview;
	/**
	 * Holds the most recent dialog opened by an item click; it stays null until the first click.
	 */
	public Dialog momentShotDialog = null;

	
	/**
	 * The host activity must implement this, or onAttach throws.
	 */
	public interface ProgramDataResolver
	{
		ProgramDescription getProgramData();
	}
	
	/**
	 * Hides the hint and clears its animation before rebuilding, so a pending fade does not stay
	 * on screen. The spinner is stopped at once because the rebuild below is synchronous.
	 */
	@Override
	public void onRefresh() {
		aq.id(R.id.newMomentShotsTextView).gone();
		aq.id(R.id.newMomentShotsTextView).getTextView().clearAnimation();
		swipeLayout.setRefreshing(false);
		if(isVisible())
			updateListView();
	}
	
	private void updateListView() {
		// Current time in seconds, corrected by the GMT offset: offset 1500 ms plus
		// 1,000,000,000,000 ms gives 1,000,000,001,500, and integer division by 1000 gives
		// 1,000,000,001. Program start and end times are compared in that same unit.
		long mTimestamp = (TeleFMPreferences.getExactGMTTimeOffset() + System.currentTimeMillis())/1000;
		
		// The order matters: before start, then strictly after end (a timestamp equal to the end
		// still counts as on air), then no shots. Each empty branch hides the list, shows the
		// empty layout and disables swipe.
		if(mTimestamp < mActivity.getProgramData().getTimeStart()){
			listview.setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.noItemsDescriptionTextView)).setText("\u0417\u0434\u0435\u0441\u044c \u0431\u0443\u0434\u0443\u0442 \u043f\u0443\u0431\u043b\u0438\u043a\u043e\u0432\u0430\u0442\u044c\u0441\u044f \u043a\u0430\u0434\u0440\u044b \u0438\u0437 \u044d\u0444\u0438\u0440\u0430, \u043a \u043a\u043e\u0442\u043e\u0440\u044b\u043c \u043c\u043e\u0436\u043d\u043e \u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0437\u0430\u0431\u0430\u0432\u043d\u0443\u044e \u043f\u043e\u0434\u043f\u0438\u0441\u044c \u0438 \u043f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f  \u0432 \u0441\u043e\u0446\u0441\u0435\u0442\u044f\u0445.");
			view.findViewById(R.id.noItemsLayout).setVisibility(View.VISIBLE);
			// Pull-to-refresh stays off while the empty state is shown. Only onScroll turns it on
			// again.
			swipeLayout.setEnabled(false);
		} else if(mTimestamp > mActivity.getProgramData().getTimeEnd()){
			listview.setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.noItemsDescriptionTextView)).setText("\u0417\u0434\u0435\u0441\u044c \u0431\u044b\u043b\u0438 \u043e\u043f\u0443\u0431\u043b\u0438\u043a\u043e\u0432\u0430\u043d\u044b \u043a\u0430\u0434\u0440\u044b \u0438\u0437 \u044d\u0444\u0438\u0440\u0430,  \u043a \u043a\u043e\u0442\u043e\u0440\u044b\u043c \u0437\u0440\u0438\u0442\u0435\u043b\u0438 \u0434\u043e\u0431\u0430\u0432\u043b\u044f\u043b\u0438 \u043f\u043e\u0434\u043f\u0438\u0441\u0438 \u0438 \u0434\u0435\u043b\u0438\u043b\u0438\u0441\u044c  \u0432 \u0441\u043e\u0446\u0441\u0435\u0442\u044f\u0445.");
			view.findViewById(R.id.noItemsLayout).setVisibility(View.VISIBLE);
			swipeLayout.setEnabled(false);
		} else if(!mActivity.getProgramData().isHasMomentShots()){
			listview.setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.noItemsDescriptionTextView)).setText("\u0417\u0434\u0435\u0441\u044c \u0431\u0443\u0434\u0443\u0442 \u043f\u0443\u0431\u043b\u0438\u043a\u043e\u0432\u0430\u0442\u044c\u0441\u044f \u043a\u0430\u0434\u0440\u044b \u0438\u0437 \u044d\u0444\u0438\u0440\u0430, \u043a \u043a\u043e\u0442\u043e\u0440\u044b\u043c \u043c\u043e\u0436\u043d\u043e \u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0437\u0430\u0431\u0430\u0432\u043d\u0443\u044e \u043f\u043e\u0434\u043f\u0438\u0441\u044c \u0438 \u043f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f  \u0432 \u0441\u043e\u0446\u0441\u0435\u0442\u044f\u0445.");
			view.findViewById(R.id.noItemsLayout).setVisibility(View.VISIBLE);
			swipeLayout.setEnabled(false);
		} else {
			// All ten URLs share one timestamp and differ only in the index 0 to 9 passed to
			// UrlUtils.
			String[] imgs = new String[10];
			for(int i=0; i<10; i++){
				String url = UrlUtils.getScreenshotUrl(mChannelId, i, mTimestamp);
				imgs[i] = url;
			}
			listview.setAdapter(new GalleryAdapter(getActivity(),imgs));
			// Each successful load restarts the one-minute hint timer.
			fadeInAnimation();
		}
	}

	/**
	 * Token of the most recently scheduled hint. Every fadeInAnimation call overwrites it, so
	 * older runnables no longer match it and do nothing.
	 */
	private long handlerStartTime = 0;
	/**
	 * Created with the fragment, so its runnables run on the main thread and can touch views.
	 */
	private final Handler handler = new Handler();
	// Shows the "new moment shots" hint after a minute, unless a newer call superseded this one
	private void fadeInAnimation()
	{
		final Animation in = new AlphaAnimation(0.0f, 1.0f);
	    in.setDuration(1000);
	   
	    // For example, a call at t=1000 and another at t=5000 leave handlerStartTime at 5000. The
	    // first runnable compares 5000 with its 1000 and skips.
	    handlerStartTime = System.currentTimeMillis();
	    final long currentHandlerStartTime = handlerStartTime;
	    // The delay is 1 × 60000 ms, which is 60 seconds.
	    handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(handlerStartTime==currentHandlerStartTime)
				{
					aq.id(R.id.newMomentShotsTextView).visible();
					aq.id(R.id.newMomentShotsTextView).getTextView().startAnimation(in);
				}
			}
		}, 1 * 60000l);
		
	}
	
	/**
	 * The first visible position seen on the previous scroll callback, used on phones to tell the
	 * scroll direction.
	 */
	private int mLastFirstVisibleItem = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		// The tablet and phone layouts must both contain the ids looked up below, such as
		// swipe_container, dataListView and noItemsLayout.
		view = inflater.inflate(UtilsMethods.isTablet()?R.layout.moment_shot_fragment:R.layout.dialog_program_gallery_v2, container, false);
		aq = new AQuery(view);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
        // Swipe stays off until onScroll finds the list scrolled fully to the top.
        swipeLayout.setEnabled(false);
        swipeLayout.setColorScheme(R.color.color_white, R.color.company_color, R.color.color_white, R.color.company_color);

    	
		// If this key is absent, Bundle.getInt returns 0.
		mChannelId = getArguments().getInt("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID");
		
		listview = (ListView) view.findViewById(R.id.dataListView);
		
		if(!UtilsMethods.isTablet())
		{
			// On phones the toolbar and tabs sit over the content, so both views are pushed down
			// by their combined height. The empty layout also gets an extra layout_padding.
			int paddingTop = UtilsMethods.getToolbarHeight(getActivity())+UtilsMethods.getTabsHeight(getActivity());
			View emptyLayot = aq.id(R.id.noItemsLayout).getView();
			emptyLayot.setPadding(emptyLayot.getPaddingLeft(), 
									(int) (paddingTop+getResources().getDimension(R.dimen.layout_padding)),
									emptyLayot.getPaddingRight(), 
									emptyLayot.getPaddingBottom());
			listview.setPadding(listview.getPaddingLeft(), paddingTop, listview.getPaddingRight(), listview.getPaddingBottom());
		}
		
		 listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				        
			 @Override
			 public void onScrollStateChanged(AbsListView view, int scrollState) {
			 }
			 @Override
			 public void onScroll(AbsListView view, int firstVisibleItem,
			 int visibleItemCount, int totalItemCount) {
				 
				 boolean enable = false; 
				 // With no children, enable stays false and swipe is disabled.
				 if(listview != null && listview.getChildCount() > 0){
					 // check if the first item of the list is visible 
					 boolean firstItemVisible = (listview.getFirstVisiblePosition() == 0);
					 int top = listview.getChildAt(0).getTop();
					 if(UtilsMethods.isTablet()){
						 // The title fades as the first row scrolls up. With button_size at 48 px
						 // and top at 24, alpha is 24*255/48 = 127 after truncation. A negative
						 // top yields a negative alpha, which the else branch replaces with 0.
						 int alpha = top*255/(int)getResources().getDimension(R.dimen.button_size);
						 if(alpha >=0)
							 aq.id(R.id.fragment_second_screen_title).getTextView().setTextColor(Color.argb(alpha, 255, 255, 255));
						 else
							 aq.id(R.id.fragment_second_screen_title).getTextView().setTextColor(Color.argb(0, 255, 255, 255));
					 }
					 else
					 {
						 // A larger first position means the list scrolled down, which hides the
						 // toolbar; a smaller one shows it, and an equal one does nothing. This
						 // branch needs the host to be a ProgramInfoActivity.
						 if(firstVisibleItem > mLastFirstVisibleItem)
						 {
							 ((ProgramInfoActivity)getActivity()).hideToolbar();
						 }
						 else if(firstVisibleItem < mLastFirstVisibleItem)
						 {
							 ((ProgramInfoActivity)getActivity()).showToolbar();
						 }
					 }
					 // check if the top of the first item is at it vertical edge
					 boolean topOfFirstItemVisible = top == listview.getPaddingTop();
					 // enabling or disabling the refresh layout 
					 enable = firstItemVisible && topOfFirstItemVisible;
					 mLastFirstVisibleItem = firstVisibleItem;
					 }
					 // The result is true only when position 0 is first and its top equals the
					 // list's top padding, meaning fully scrolled up.
					 swipeLayout.setEnabled(enable);
				 }
		 });
		
		// This is the initial load; later loads come only from onRefresh.
		updateListView();
		
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item is cast to a String screenshot URL. The program data is
				// fetched at click time.
				momentShotDialog = new MomentShotDialog(getActivity(), mActivity.getProgramData() , (String) listview.getAdapter().getItem(position));
				momentShotDialog.show();
			}
		});
		
		// Tapping the hint behaves like a pull-to-refresh.
		aq.id(R.id.newMomentShotsTextView).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Passing null removes every pending fade runnable, so none runs against a destroyed view.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// A failed cast is rethrown with a message naming the required interface.
			mActivity = (ProgramDataResolver) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement ProgramDataResolver interface");
		}
	}
}
