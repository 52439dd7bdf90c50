/*
 * Shows a weekly TV schedule grid in a ProgramView and fills each channel's week lazily.
 * setChanals creates an empty Chanal for each id, and the view asks for data through needDownload,
 * which works out the week's Monday. downloadProgramForChanal reads that week from the database
 * cache, or else fetches JSON through AQuery. The server response goes to a thread pool, whose
 * task re-posts itself to the main looper, where parcePrograms merges the programs, caches the
 * JSON and updates the view. Alarms, date offsets and the selected channel are kept in fields, so
 * a view created later in onCreateView receives them.
 */
package ru.zaldavan.tvizlib.core;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.analitycs.TeleFMGoogleAnalytics;
import com.galvadex.telefm.utils.ImageUtils;
import com.galvadex.telefm.utils.WordUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.Chanal;
import ru.zaldavan.tvizlib.core.apiclasses.ProgramItem;
import ru.zaldavan.tvizlib.core.db.DataBaseUtils;
import ru.zaldavan.tvizlib.core.programview.OnItemClickListener;
import ru.zaldavan.tvizlib.core.programview.OnNeedDownloadProgram;
import ru.zaldavan.tvizlib.core.programview.ProgramView;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Channel schedule grid. Each channel's week comes from the local cache or from the server, and
 * server responses pass through a thread pool and are applied on the UI thread.
 */
public class ProgramViewFragment extends Fragment implements OnItemClickListener, OnNeedDownloadProgram {

	/**
	 * Channel entries keyed by id, created empty by setChanals and filled from the cache or from
	 * parsed responses.
	 */
	private SparseArray<Chanal> mChanals;
	private ProgramView programView;
	private ProgressBar progressBar;

	/**
	 * Counts parsed responses that carry a channel id. At MIN_CHANAL_COUNT the whole list is set
	 * on the view; above it, channels are added one at a time.
	 */
	private int count = 0;
	/**
	 * Channel and week pairs already loaded or requested, so repeated needDownload calls for the
	 * same week are skipped.
	 */
	private ArrayList<CachedItem> downloadedIDS = new ArrayList<CachedItem>();

	/**
	 * timeDateOffset is added to the current time before the Monday is computed, so it moves which
	 * week counts as current.
	 */
	private long timeDateOffset = 0;
	private long timeZoneOffset = 0;
	private long timeDateFullOffset = 0;

	private int selectedChanelId = -1;

	private String mDeviceId = "";

	private boolean saveSession = false;

	private OnItemClickListener mOnItemClickListener = null;
	/**
	 * Alarms that arrive before the view exists; onCreateView applies them and then clears the
	 * field.
	 */
	private int[] mAlarms = null;

	private int[] mChanalIDs = null;
	private static final int KEEP_ALIVE_TIME = 1;
	private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

	private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
	private BlockingQueue<Runnable> mWorkQueue = new LinkedBlockingDeque<Runnable>();


	/**
	 * Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in the
	 * queue instead of being rejected.
	 */
	private ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(NUMBER_OF_CORES,       // Initial pool size
			NUMBER_OF_CORES,       // Max pool size
			KEEP_ALIVE_TIME,
			KEEP_ALIVE_TIME_UNIT,
			mWorkQueue);

	{
		// Idle core threads exit after the one-second keep-alive, so the pool holds no threads
		// between downloads.
		mExecutor.allowCoreThreadTimeOut(true);
	}

	private static final int MIN_CHANAL_COUNT = 1;

@SuppressLint("InlinedApi")
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.program_view_layout, container, false);
		aq = new AQuery(v);

		progressBar = (ProgressBar)v.findViewById(R.id.progressBar);

		FrameLayout layout = (FrameLayout) v.findViewById(R.id.programViewFrameLayout);
		
		// Unless setSaveSession(true) is called before the view is created, ProgramView's stored
		// state is deleted.
		if (!saveSession) {
			ProgramView.deleteRestoredState(getActivity()); 
		}
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		programView = new ProgramView(getActivity());
		programView.setLayoutParams(layoutParams);
		programView.setOnNeedDownloadProgramListener(this);
		programView.setOnItemClickListener(this);
		programView.setSelectedChanalId(selectedChanelId);
		programView.setDateOffset(timeDateOffset, timeZoneOffset, timeDateFullOffset);

		// Channels set before the view existed are pushed into it now; the spinner is hidden only
		// if some channel already has items.
		if (mChanals != null && mChanals.size() > 0) {
			if (isChanalsDownload()) {
				progressBar.setVisibility(View.GONE);
			}
			programView.setPrograms(getChanalsArray(mChanals));
		}

		if (mAlarms != null && mAlarms.length > 0) {
			programView.setAlarmPrograms(mAlarms);
			mAlarms = null;
		}

		layout.addView(programView, 0);
				
		return v;
	}
	
	private AQuery aq;
	
	@Override
	public void onStart() {
		super.onStart();

		TeleFMGoogleAnalytics.from(getActivity())
				.sendUserAction("Открытие раздела", "Телепрограмма", "Телепрограмма");
	}
	
	/**
	 * Установка каналов.
	 * @param ids - массив идентификаторов каналов
	 */
	public void setChanals(int[] ids){
		// The list counts as different when there was none before and the new one is non-empty,
		// when the lengths differ, or when any position differs. For example, [1,2] becomes [2,1]
		// as a change because order matters. A null or empty ids array leaves the current list
		// untouched.
		boolean isDifferent = false;
		if(mChanalIDs == null || mChanalIDs.length <= 0){
			if(ids != null && ids.length > 0) {
				isDifferent = true;
			}
		} else if(ids != null && ids.length > 0){
			if(mChanalIDs.length == ids.length) {
				for (int i=0; i<ids.length; i++) {
					if(mChanalIDs[i] != ids[i]) {
						isDifferent = true;
						break;
					}
				}
			} else  {
				isDifferent = true;
			}
		}

		if(isDifferent) {
			mChanalIDs = null;
			mChanalIDs = ids;
			// A change replaces every channel with an empty placeholder and clears downloadedIDS,
			// so every week is fetched again.
			if (mChanalIDs != null && mChanalIDs.length > 0) {
				mChanals = null;
				mChanals = new SparseArray<Chanal>();
				downloadedIDS = null;
				downloadedIDS = new ArrayList<CachedItem>();
				for (int id : ids) {
					Chanal chanal = new Chanal(id, null, null, 0, 0, 0, false);
					chanal.items = new ArrayList<ProgramItem>();
					mChanals.put(id, chanal);
				}

				if (programView != null) {
					programView.setPrograms(getChanalsArray(mChanals));
				} else if (mChanals.size() > 0) {
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
					}
					count = 0;
				}
			}
		}
	}

	/**
	 * Each Integer is unboxed into the int array; a null element throws NullPointerException.
	 */
	public void setChanals(ArrayList<Integer> ids) {
		int length = ids.size();
		int[] idArray = new int[length];
		for(int i=0; i<length; i++) {
			idArray[i] = ids.get(i);
		}

		setChanals(idArray);
	}
	
	@Override
	public void needDownload(final int chanalId, final long date) {
		// The work is posted to the view's message queue, so it runs on the UI thread after the
		// current pass.
		programView.post(new Runnable() {
			@Override
			public void run() {
				long mondayDate = 0;
				// A date of 0 means the current week. Otherwise the date plus timeDateOffset is
				// reduced to the Monday of its week.
				if(date == 0)
					mondayDate = getCurrentMonday();
				else
					mondayDate = UtilsMethods.getMondayFromMils(date + timeDateOffset);

				downloadProgramForChanal(chanalId, UtilsMethods.getCurDateFromMils(mondayDate));
			}
		});
		
	}
	
	private long getCurrentMonday() {
		long currentDate = java.util.Calendar.getInstance().getTimeInMillis() + timeDateOffset;	
		return UtilsMethods.getMondayFromMils(currentDate);
	}
	
	@Override
	public void onItemClick(final int idChanal, final ProgramItem program, final int x, final int y, final int type) {
		programView.post(new Runnable() {
			@Override
			public void run() {
				if(mOnItemClickListener != null) {
					// For clicks that are not channel clicks, the program gets the last path
					// segment of the channel image URL as its logo, so ".../logos/abc.png" gives
					// "abc.png". Clicks for ids no longer in mChanals are dropped.
					if (type != CLICK_TYPE_CHANAL) {
						if (mChanals.get(idChanal) == null) return;
						String imageUrlParts[] = mChanals.get(idChanal).image.split("/");
						program.setLogoChanal(imageUrlParts[imageUrlParts.length - 1]);
					}

					mOnItemClickListener.onItemClick(idChanal, program, x, y, type);
				}
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
	
	/**
	 * Parses raw JSON text the same way as the JSONObject overload, but with strict getters. A
	 * missing key throws JSONException, which is caught, leaving id at -1, so nothing is added one
	 * at a time, but the broadcast is still sent.
	 */
	public void parcePrograms(String json, String date) {
		JSONObject object;
		int id = -1;
		String chanalTitle;
		ArrayList<ProgramItem> programs = new ArrayList<ProgramItem>();
		try {
			object = new JSONObject(json);
			// A channel that reports no data is removed only if it has no items yet, so a week
			// loaded earlier survives. The grid is then redrawn.
			if (object.has("nodata")) {
				Chanal ch = mChanals.get(object.getInt("i"));
				if(ch != null && (ch.items == null || ch.items.size()<1)) {
					mChanals.remove(ch.id);
					if(programView != null) {
						programView.setPrograms(getChanalsArray(mChanals));
					}
				}
				if(count >= MIN_CHANAL_COUNT && programView != null){
					programView.setPrograms(getChanalsArray(mChanals));
				}
				return;
			} else {
				JSONObject cn = object.getJSONObject("cn");
				id = cn.getInt("i");
				chanalTitle = cn.optString("ct");

				String name = cn.getString("ct");
				String img = ImageUtils.getImageUrlJSON(object);

				boolean isHd = (cn.optInt("chd") == 0) ? false : true;

				JSONArray jsonArray = object.getJSONArray("programs");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					ProgramItem item = new ProgramItem(id, chanalTitle, jsonArray.getJSONObject(i));
					if (item != null)
						programs.add(item);
				}

				if(id != -1) {
					count++;
					Collections.sort(programs, new ProgramItem.TimeComparator());
					// 4 days
					final long daysCount = (long) 345600000;
					// A response is merged and cached only if its sorted programs span at least
					// the threshold. For example, a span of 3.5 days is 302,400,000 ms, which is
					// below 345,600,000, so nothing is stored even though count was already
					// incremented.
					if (!programs.isEmpty() && (programs.get(programs.size() - 1).dateStart - programs.get(0).dateStart) >= daysCount) {
						Chanal chanal = mChanals.get(id);
						if (chanal != null) {
							chanal.name = name;
							chanal.setImage(img);
							chanal.items.addAll(programs);
							chanal.isHd = isHd;
							Collections.sort(chanal.items, new ProgramItem.TimeComparator());
						}

						if (getActivity() != null)
							DataBaseUtils.saveCachedChanal(getActivity().getApplicationContext(), id, json, UtilsMethods.getMilsFromDate(date));
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// With MIN_CHANAL_COUNT at 1, the first counted response sets the whole list and later
		// ones add only their own channel.
		if (count == MIN_CHANAL_COUNT) {
			if (programView != null)
				programView.setPrograms(getChanalsArray(mChanals));
		} else if(count > MIN_CHANAL_COUNT && id != -1){
			try {
				Chanal chanal = mChanals.get(id);
				ProgramItem[] items = new ProgramItem[chanal.items.size()];
				for (int i = 0; i < items.length; i++) {
					items[i] = chanal.items.get(i);
				}
				programView.addPrograms(chanal);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		sendDownloadCompleteBroadcast();
	}

	/**
	 * Called on an executor thread through ParceProgramRunnable; the work is handed to the UI thread.
	 */
	public void parcePrograms(final JSONObject object, final String date) {
		// Calls from executor threads re-post themselves to the main looper, so the merge and the
		// view updates run on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					parcePrograms(object, date);
				}
			});
			return;
		}
		WordUtils.replaceDoubleQuotes(object);
		if (object != null) {
			JSONObject cn;
			int id;
			int hd;
			String chanalTitle;
			String name;
			String img;
			boolean isHd;
			ArrayList<ProgramItem> programs = new ArrayList<ProgramItem>();
			if (object.has("nodata")) {
				Chanal ch = mChanals.get(object.optInt("i"));
				if(ch != null && (ch.items == null || ch.items.size()<1)) {
					mChanals.remove(ch.id);
					if(programView != null) {
						programView.setPrograms(getChanalsArray(mChanals));
					}
				}
				if(count >= MIN_CHANAL_COUNT && programView != null){
					programView.setPrograms(getChanalsArray(mChanals));
				}
			} else {
				// The opt getters return defaults instead of throwing; a missing "i" gives id 0
				// rather than -1.
				cn = object.optJSONObject("cn");
				id = cn.optInt("i");
				name = cn.optString("ct");
				// The logo URL comes straight from "cl" with ".jpg" replaced by ".png", so
				// "a/b.jpg" becomes "a/b.png".
				img = new String(cn.optString("cl").replace(".jpg", ".png"));
				hd = cn.optInt("chd");
				isHd = (hd == 0) ? false : true;
				JSONArray jsonArray = object.optJSONArray("programs");
				int length = jsonArray.length();
				chanalTitle = object.optJSONObject("cn").optString("ct");

				for (int i = 0; i < length; i++) {
					ProgramItem item = new ProgramItem(id, chanalTitle, jsonArray.optJSONObject(i));
					if (item != null)
						programs.add(item);
				}

				if(id != -1) {
					count++;
					Collections.sort(programs, new ProgramItem.TimeComparator());
					// 4 days
					final long daysCount = (long) 345600000;
					if (!programs.isEmpty() && (programs.get(programs.size() - 1).dateStart - programs.get(0).dateStart) >= daysCount) {
						Chanal chanal = mChanals.get(id);
						if (chanal != null) {
							chanal.name = name;
							chanal.setImage(img);
							chanal.items.addAll(programs);
							chanal.isHd = isHd;
							Collections.sort(chanal.items, new ProgramItem.TimeComparator());
						}

						if (getActivity() != null) {
							boolean isExit = false;

							// The save is retried every 100 ms while the database is locked, and
							// this loop runs on the main thread. An interrupt ends the retries
							// without saving.
							while (!isExit) {
								try {
									DataBaseUtils.saveCachedChanal(getActivity().getApplicationContext(), id, object.toString(), UtilsMethods.getMilsFromDate(date));
									isExit = true;
								} catch (SQLiteDatabaseLockedException ex) {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										isExit = true;
										e.printStackTrace();
									}
								}
							}
						}
					}
				}

				if (count == MIN_CHANAL_COUNT) {
					if (programView != null)
						programView.setPrograms(getChanalsArray(mChanals));
				} else if(count > MIN_CHANAL_COUNT && id != -1){
					try {
						Chanal chanal = mChanals.get(id);
						ProgramItem[] items = new ProgramItem[chanal.items.size()];
						for (int i = 0; i < items.length; i++) {
							items[i] = chanal.items.get(i);
						}
						// Gaps are filled with space items before the channel is handed to the
						// view.
						checkSpaces(chanal);
						programView.addPrograms(chanal);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}

				sendDownloadCompleteBroadcast();
			}
		}
	}
	
	/**
	 * Removes old space items, then inserts a filler wherever one program's end differs from the
	 * next one's start. For example, an end at 10:00 followed by a start at 10:30 gets a
	 * 10:00–10:30 filler. Because the filler sits at i+1 and ends where the next program starts,
	 * the following iteration finds no gap there. On tablets a one-second item is appended after
	 * the last program. Any exception is swallowed, leaving the list as it stood at that point.
	 */
	private void checkSpaces(Chanal chn){
		try {
			Iterator<ProgramItem> iterator = chn.items.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().isSpace())
					iterator.remove();
			}
			for (int i = 0; i < chn.items.size()-1; i++) {
				ProgramItem p = chn.items.get(i);
				ProgramItem p1 = chn.items.get(i+1);
				if (p.dateEnd != p1.dateStart){
					ProgramItem spaceItem = new ProgramItem(p.dateEnd, p1.dateStart);
					chn.items.add(i+1, spaceItem);
				}
			}
			if (UtilsMethods.isTablet()) {
				ProgramItem p1 = chn.items.get(chn.items.size() - 1);
				ProgramItem p2 = new ProgramItem(p1.dateEnd, p1.dateEnd + 1000 * 1);
				chn.items.add(p2);
			}
		} catch (Exception e){

		}
	}
	
	private void downloadProgramForChanal(int id, String date) {
		// The key is the channel and the week date string; the contains check uses
		// CachedItem.equals.
		CachedItem downloadedId = new CachedItem(id, date); 
		if(!downloadedIDS.contains(downloadedId)) {
			Chanal chanal = null;
			if(getActivity() != null)
				chanal = DataBaseUtils.getCachedChanal(getActivity().getApplicationContext(), id, UtilsMethods.getMilsFromDate(date));
			
			if(chanal != null) {
				// The pair is recorded before the view is updated. On the network path it is also
				// recorded before the request, so a repeat request for a week still in flight is
				// skipped.
				downloadedIDS.add(downloadedId);
				// This expects the cached id to be present in mChanals.
				Chanal cachedCanal = mChanals.get(chanal.id);
				cachedCanal.items.addAll(chanal.items);
				cachedCanal.image = chanal.image;
				cachedCanal.isHd = chanal.isHd;
				Collections.sort(cachedCanal.items, new ProgramItem.TimeComparator());
				if(programView != null) {
					checkSpaces(cachedCanal);
					programView.addPrograms(cachedCanal);
					if (progressBar.getVisibility() != View.GONE) {
						progressBar.setVisibility(View.GONE);
					}
				}
			}
			else {
				downloadedIDS.add(downloadedId);
	    		
				String url = "http://content.schedule.example:80/searchcontent/get_schedule.php?i="+id+"&v=30&m=1&d="+mDeviceId+"&s=2p&nogroup=1&sow=1&days=7";
				
				// With no date, the t parameter is omitted and the current Monday is used as the
				// cache date.
				if (date != null) {
					url += "&t="+date;
				}
				else 
					date = UtilsMethods.getCurDateFromMils(getCurrentMonday());

				final String dateFinal = date;
				
				AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, final JSONObject json, AjaxStatus status) {
						if(UtilsMethods.isDebug(getActivity()))
							Log.i("ProgramViewFragment_AjaxCallback", url);

						// The response passes through the pool before it is applied on the UI thread.
						mExecutor.execute(new ParceProgramRunnable(json, dateFinal));
					}
				};

				aq.ajax(url, JSONObject.class, callback);
			}
		}

	}

	/**
	 * Carries a response and its week date from the AQuery callback into the pool.
	 */
	private class ParceProgramRunnable implements Runnable {
		private JSONObject mObject;
		private String mDate;

		public ParceProgramRunnable(final JSONObject object, String date){
			mObject = object;
			mDate = date;
		}

		@Override
		public void run() {
			parcePrograms(mObject, mDate);
		}
	}
	
	/**
	 * equals matches when the ids are equal and the other item's date contains this one as a
	 * substring. ArrayList.contains relies only on equals.
	 */
	private class CachedItem {
		Integer id;
		String date;

		public  CachedItem(int id, String date) {
			this.id = id;
			this.date = date;
		}

		@Override
		public boolean equals(Object o) {
			CachedItem item = (CachedItem)o;
			return item.id.intValue() == id.intValue() && item.date.contains(date);
		}
	}

	/**
	 * The offsets are always stored and are forwarded only when the view exists; onCreateView
	 * passes them to a view created later.
	 */
	public void setDateOffset(long timeDateOffset, long timeZoneOffset, long timeDateFullOffset) {
		if(programView != null) {
			this.timeDateOffset = timeDateOffset;
			this.timeZoneOffset = timeZoneOffset;
			this.timeDateFullOffset = timeDateFullOffset;
			programView.setDateOffset(timeDateOffset, timeZoneOffset, timeDateFullOffset);
		} else {
			this.timeDateOffset = timeDateOffset;
			this.timeZoneOffset = timeZoneOffset;
			this.timeDateFullOffset = timeDateFullOffset;
		}
	}


	public void setSelectedChanal(final int selectedChanalId) {
		if(programView != null){
			// The id is also kept in the field so a recreated view gets it.
			programView.setSelectedChanalId(selectedChanalId);
		}
		selectedChanelId = selectedChanalId;
	}

	/**
	 * Keeps the order of mChanalIDs rather than the SparseArray key order, and skips ids that were
	 * removed or have a null item list.
	 */
	private ArrayList<Chanal> getChanalsArray(SparseArray<Chanal> items) {
		Chanal chanal;
		ArrayList<Chanal> chnls = new ArrayList<Chanal>();

		for (int id : mChanalIDs) {
			chanal = items.get(id);
			if (chanal != null && chanal.items != null) {
				chnls.add(chanal);
			}
		}

		return chnls;
	}

	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}
	
	public void setSaveSession(boolean saveSession) {
		this.saveSession = saveSession;
	}

	/**
	 * Sent after each parsed response; the spinner is hidden once any channel has items.
	 */
	private void sendDownloadCompleteBroadcast() {
		if(getActivity() != null) {
			Intent intent = new Intent("tvizlib_action_download_complete");
			getActivity().sendBroadcast(intent);

			if(progressBar.getVisibility() != View.GONE && isChanalsDownload()){
				progressBar.post(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	/**
	 * True as soon as one channel has a non-empty program list.
	 */
	private boolean isChanalsDownload() {
		int length = mChanals.size();
		for(int i=0; i<length; i++) {
			ArrayList<ProgramItem> items = mChanals.get(mChanals.keyAt(i)).items;
			if(items != null && items.size() > 0)
				return true;
		}
		return false;
	}

	/**
	 * Adds the server offset to the default zone's raw offset and assigns that zone to the
	 * calendar. For example, 10,800,000 plus 3,600,000 gives 14,400,000. A null calendar or an
	 * offset of 0 leaves the calendar unchanged.
	 */
	protected void makeTimeZoneCorrectionServer(Calendar
														calendar, long offsetServ) {
		if (calendar != null && offsetServ != 0) {
			TimeZone tz = TimeZone.getDefault();
			int offset = tz.getRawOffset();

			offset+=offsetServ;
			tz.setRawOffset(offset);
			calendar.setTimeZone(tz);
		}
	}

	/**
	 * Stored even without a view, so onCreateView can apply the alarms later.
	 */
	public void setAlarmPrograms(int[] alarms) {
		mAlarms = alarms;
		if(programView != null) {
			programView.setAlarmPrograms(mAlarms);
		}
	}

	/**
	 * Returns false when there is no view; otherwise it keeps the view's updated alarm array.
	 */
	public boolean addAlarmProgram(int idChanal, int idProgram) {
		if(programView == null)
			return false;

		mAlarms = programView.addAlarmProgram(idChanal, idProgram);
		return true;
	}

	public boolean removeAlarmProgram(int idChanal, int idProgram) {
		if(programView == null)
			return false;

		mAlarms = programView.removeAlarmProgram(idChanal, idProgram);
		return true;
	}
}
