/*
 * Keeps one process-wide instance that binds the fingerprint receiver service and the web socket
 * service, reacts to their events and runs background requests for time offsets, search words,
 * cities and cached raw queries. initReceiver creates it and registers for connectivity and clock
 * broadcasts. doBindServices and a connected broadcast bind the services, while doUnbindServices
 * or a lost connection unbind them. Recognition events from the service go through the handler,
 * fetch the matching playlist and program list, and are published as app broadcasts. The current
 * playlist, program list, audio id and shift live on the single instance and are read by the
 * static getters.
 */
package com.galvadex.telefm.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.SparseArray;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.services.ICallback;
import com.galvadex.services.IReceiver;
import com.galvadex.services.Receiver;
import com.galvadex.services.ServiceEventHandler;
import com.galvadex.telefm.R;
import com.galvadex.telefm.RequestCategory;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMInternetInteraction;
import com.galvadex.telefm.TeleFMJSONHttpGet;
import com.galvadex.telefm.TeleFMLogDB;
import com.galvadex.telefm.TeleFMMainActivity;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.model.CityInfo;
import com.galvadex.telefm.model.services.WebSocketsService;
import com.galvadex.telefm.receiver.model.CacheItem;
import com.galvadex.telefm.receiver.model.QHashMap;
import com.galvadex.telefm.util.date.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;
import java.util.TreeSet;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.PagesPlayList;
import ru.zaldavan.tvizlib.core.TvAirItem;
import ru.zaldavan.tvizlib.core.exceptions.TvizFormatException;
import ru.zaldavan.tvizlib.core.tviz.OnOnlineTvizUpdated;
import ru.zaldavan.tvizlib.core.tviz.OnlineTvizAnswer;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class TeleFMReceiver {
	// synchronization issues
	private final Object mAsyncTaskAddToQueueSync = new Object();
	/**
	 * Fair single-permit semaphore. AsyncTaskThread holds it while starting a queued task, and
	 * GetReceiverTimeInfo holds it for all its network work, so no queued task starts while a time
	 * check runs.
	 */
	private final Semaphore mAsyncTaskExecuteSync = new Semaphore(1, true);

	private Context mAppContext = null;
	/**
	 * Remote interface of the bound receiver service. It is null while not connected, and the
	 * event handlers drop events while it is null.
	 */
	private IReceiver mReceiver = null;

	private AsyncTaskThread mAsyncTaskThread = null;
	/**
	 * Tasks waiting for AsyncTaskThread. As a Stack it starts the most recently added task first.
	 * It is guarded by mAsyncTaskAddToQueueSync.
	 */
	private Stack<AsyncTask<Void, String, Void>> mAsyncTaskToExecute = new Stack<AsyncTask<Void, String, Void>>();

	/**
	 * Passed to pauseFingerprintSearch on event 108. While it is true, setNotification posts
	 * nothing.
	 */
	private boolean mAutoSearchDisabled = false;
	/**
	 * Makes only the first connected INTERNET_STATE broadcast, while binding is wanted, start a
	 * time check.
	 */
	private boolean mTimeNeedToBeChecked = true;

	private HashMap<Integer, CityInfo> mCityFullList = new HashMap<Integer, CityInfo>();

	/**
	 * Text resource of the posted notification. A repost with the same text is skipped, and
	 * unbinding resets it to 0 so the next bind posts again.
	 */
	private int mLastNotificationTextId = 0;

	/**
	 * Audio id of the last event 127 that loaded a non-advert playlist, -1 before that. Events
	 * with the same id skip the network lookup.
	 */
	private long mCurrentExternalID = -1;
	/**
	 * Shift of the last event 127. An event repeating both the same id and the same shift is
	 * ignored.
	 */
	private long mCurrentShift = -1;

	private PagesPlayList mPlayList = null;

	/**
	 * Index of the last offline playlist item broadcast, -1 for none. It resets whenever
	 * checkEXCallBack stores a playlist.
	 */
	private int mPlaylistCurrentPosition = -1;

	/**
	 * Ids of forecast items already announced. The id with "r" appended marks that the item's end
	 * was announced as well.
	 */
	private TreeSet<String> shownPrognozes = new TreeSet<String>();
	private OnOnlineTvizUpdated mOnOnlineTvizUpdatedForOffline = null;

	/**
	 * Set by doBindServices and cleared by doUnbindServices. The connectivity broadcast rebinds
	 * only while it is set, and the delayed unbind checks it again after its pause.
	 */
	private boolean needBindService = false;

	/**
	 * Program list for the current playlist, sorted by start time and indexed by the static
	 * mCurrentId.
	 */
	private ArrayList<ProgramDescription> mPrograms = null;

	private ServiceConnection mReceiverService = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Setup runs only when no interface is held, so a repeated connection does not
			// register the callback twice. After registering, it sets the output folder to
			// external storage, enables suspension on sleep and starts audio.
			if (mReceiver == null) {
				try {
					mReceiver = IReceiver.Stub.asInterface(service);
					mReceiver.registerCallback(mCallback);
					mReceiver.setDestinationFolderPath(Environment.getExternalStorageDirectory().getAbsolutePath());
					mReceiver.enableAutoSuspensionOnSleep(true);
					mReceiver.startAudio();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// The finally clears the reference even when the remote calls fail, so
			// bindReceiverService can bind again.
			try {
				mReceiver.stop();
				mReceiver.unregisterCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			} finally {
				mReceiver = null;
			}
		}
	};

	private ServiceEventHandler mCallbackHandler = new ServiceEventHandler() {
		@Override
		public void handleEvent(int event, long value) {
			// Events arriving after unbinding are dropped.
			if (mReceiver != null) {
				switch (event) {
				// Event 108 starts fingerprint search, pauses it or leaves it running according to
				// mAutoSearchDisabled, then starts audio search, in that order.
				case 108:
					try {
						mReceiver.startFingerprintSearch();
						mReceiver.pauseFingerprintSearch(mAutoSearchDisabled);
						mReceiver.startFingerprintAudioSearch();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void handleEventEx(int event, long eid, long shift) {
			if (mReceiver != null) {
				switch (event) {
				case 127:

					// A new audio id triggers the network lookup. The same id only advances within
					// the current playlist.
					if (mCurrentExternalID != eid) {
						checkEX(eid, shift);
					} else {
						if (mCurrentShift == shift)
							return;
						if (mPlayList != null && !mPlayList.isOnline) {
							// For an offline playlist the item index is UtilsMethods.initSize for
							// the shift minus one, clamped at -1. An item is sent only when the
							// index is at least 0 and differs from the last one sent. If initSize
							// gives 3, item 2 is broadcast once, and a later shift giving 3 again
							// sends nothing.
							int currentPosition = UtilsMethods.initSize(shift, mPlayList.getTvizItems()) - 1;
							if (currentPosition < -1) {
								currentPosition = -1;
							}
							if (mPlaylistCurrentPosition != currentPosition && currentPosition > -1) {
								mPlaylistCurrentPosition = currentPosition;
								sendNewTvizBroadcast(mPlayList.getTvizItems().get(mPlaylistCurrentPosition));
							}
							// At most one forecast update per event: a start update while start <=
							// shift < start + duration, or, once end is before the shift, an
							// update with code 2 and "r", only for an item whose start was shown.
							// The break leaves other items for later events.
							if (mOnOnlineTvizUpdatedForOffline != null) {
								if (mPlayList.getPrognozItems() != null) {
									for (TvAirItem item : mPlayList.getPrognozItems()) {
										if (item.start <= shift && item.start + item.duration > shift) {
											if (!shownPrognozes.contains(item.getId())) {
												OnlineTvizAnswer ansver = new OnlineTvizAnswer(0, item.getId(), mPlayList.id, null);
												ansver.tviz = item;
												mOnOnlineTvizUpdatedForOffline.onUpdate(ansver);
												shownPrognozes.add(item.getId());
												break;
											}
										} else if (item.end < shift) {
											if (shownPrognozes.contains(item.getId())) {
												if (!shownPrognozes.contains(item.getId() + "r")) {
													OnlineTvizAnswer ansver = new OnlineTvizAnswer(2, item.getId(), mPlayList.id, "r");
													ansver.tviz = item;
													mOnOnlineTvizUpdatedForOffline.onUpdate(ansver);
													shownPrognozes.add(item.getId() + "r");
													break;
												}
											}
										}
									}
								}
							}
						}
					}
					// Reached by every event 127 except an exact repeat of id and shift. It stores
					// the shift and broadcasts FINGERPRINT_FOUND with both values.
					mCurrentShift = shift;
					Intent newFP = new Intent("com.galvadex.tviz.intent.action.FINGERPRINT_FOUND");
					newFP.putExtra("TELE_FM_NEW_FINGERPRINT_VALUE", eid);
					newFP.putExtra("TELE_FM_NEW_FINGERPRINT_SHIFT_VALUE", shift);
					mAppContext.sendBroadcast(newFP);
					break;
				default:
					break;
				}
			}
		}

		// Logs the program current before the switch, stores the shift and requests the playlist
		// for the audio id. On a response checkEXCallBack stores it, and the program list for that
		// playlist is then requested.
		private void checkEX(long eid, long shift) {
			JSONObject jo = getCurrentProgramEX();
			if (jo != null) {
				LoyalityManager.logEvent(new LoyalityData(LoyalityType.AudioSyncTimer, LoyalityScreens.TvizApp)
				.setProgram(jo.optInt("i"), jo.optInt("pid"), -1L));
			}
			mCurrentShift = shift;
			String url = "http://creator.example/api/audio/" + eid + "?" + "ext" + "=" + (UtilsMethods.isTablet() ? "tablet" : "phone");
			AQuery aq = new AQuery(mAppContext);
			aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status) {
					if (object != null) {
						mInstance.checkEXCallBack(object);
						if (mPlayList != null) {
							// For an advert playlist the first item is broadcast as an ad, and
							// mCurrentExternalID stays unchanged, so the next event with this id
							// repeats the lookup.
							if ("adv".equalsIgnoreCase(mPlayList.getType())) {
								if (mPlayList.getTvizItems().size() > 0) {
									TvAirItem item = mPlayList.getTvizItems().get(0);
									sendNewAdBroadcast(item);
								}
							} else {
								mCurrentExternalID = eid;
							}
							AQuery aq = new AQuery(mAppContext);
							String listUrl = "http://content.example/get_search_program.php?pl=" + mPlayList.id + "&s=YOUR_API_SECRET";
							// -1 means no city is chosen, and the city parameter is then left off.
							if (TeleFMPreferences.getSelectedCityIndex() != -1)
								listUrl += "&city=" + TeleFMPreferences.getSelectedCityIndex();
							aq.ajax(listUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
								@Override
								public void callback(String url, JSONObject object, AjaxStatus status) {
									if (object != null) {
										serchNewChanalEX(object);
									}
								}
							});
						}
					}
				}

			});
		}

		// Only keys that parse as integers hold program entries, and all other keys are skipped.
		// The entries are sorted by start time, and the program current now is chosen and
		// broadcast.
		private void serchNewChanalEX(JSONObject object) {
			Iterator<?> iterator = object.keys();
			ArrayList<ProgramDescription> listPd = new ArrayList<ProgramDescription>();
			while (iterator.hasNext()) {
				String key = iterator.next().toString();
				boolean isNumber = true;

				try {
					Integer.valueOf(key);
				} catch (Exception e) {
					isNumber = false;
				}

				if (isNumber) {
					ProgramDescription pd = JSONParser.parseProgramDescription(object.optJSONObject(key));
					listPd.add(pd);
				}
			}
			if (listPd.size() > 0) {
				Collections.sort(listPd, new Comparator<ProgramDescription>() {
					@Override
					public int compare(ProgramDescription lhs, ProgramDescription rhs) {
						return Long.valueOf(lhs.getTimeStart()).compareTo(Long.valueOf(rhs.getTimeStart()));
					}
				});
				mPrograms = listPd;
				Calendar nowCal = Calendar.getInstance();
				nowCal.clear();
				DateUtils.makeTimeCorrectionGMTtoLocal(nowCal);
				nowCal.setTime(new Date());
				int length = mPrograms.size();
				int i = 0;
				// Times are in seconds, hence the multiplication by 1000. The loop stops at the
				// first program whose end is after the current GMT time.
				for (i = 0; i < length; ++i) {
					long now = DateUtils.getCurrentTimeGMT();
					ProgramDescription pd = mPrograms.get(i);
					long end = pd.getTimeEnd() * 1000L;
					if (end > now) {
						break;
					}
				}
				// When every program has ended, i equals the size and is clamped to the last
				// program.
				if (i >= mPrograms.size())
					i = mPrograms.size() - 1;

				Calendar tmpStartCal = Calendar.getInstance();
				tmpStartCal.clear();
				DateUtils.makeTimeCorrectionGMTtoLocal(tmpStartCal);
				tmpStartCal.setTimeInMillis(mPrograms.get(i).getTimeStart() * 1000L);
				// If the chosen program has not started yet, the nearer of its start and the
				// previous program's start wins. The same raw offset is added to all three values,
				// so it cancels out. Now 10:00, chosen start 10:20 and previous 09:30 gives 20
				// against 30 minutes, so the chosen program stays. With the previous at 09:50 it
				// steps back.
				if (tmpStartCal.after(nowCal)) {
					if (i > 0) {
						long currentProgramShift = tmpStartCal.getTimeInMillis() + tmpStartCal.getTimeZone().getRawOffset();
						long currentShift = nowCal.getTimeInMillis() + tmpStartCal.getTimeZone().getRawOffset();

						tmpStartCal.clear();
						DateUtils.makeTimeCorrectionGMTtoLocal(tmpStartCal);

						tmpStartCal.setTimeInMillis(mPrograms.get(i - 1).getTimeStart() * 1000L);
						long previewProgramShift = tmpStartCal.getTimeInMillis() + tmpStartCal.getTimeZone().getRawOffset();

						if (Math.abs(currentProgramShift - currentShift) > Math.abs(previewProgramShift - currentShift)) {
							i--;
						}
					}
				}
				// mCurrentId is static and is read by sendNewTvizBroadcast and
				// getCurrentProgramEX. NEW_CHANNEL carries the channel id and, under the program
				// id extra, the list index i.
				mCurrentId = i;
				Intent newChannel = new Intent("com.galvadex.tviz.intent.action.NEW_CHANNEL");
				newChannel.putExtra("TELE_FM_NEW_CHANNEL_VALUE", mPrograms.get(i).getChannelId());
				newChannel.putExtra("TELE_FM_NEW_PROGRAM_ID_VALUE", i);
				mAppContext.sendBroadcast(newChannel);
				JSONObject jo = getCurrentProgramEX();
				if (jo != null) {
					LoyalityManager.logEvent(new LoyalityData(LoyalityType.AudioSyncTimer, LoyalityScreens.TvizApp)
					.setProgram(jo.optInt("i"), jo.optInt("pid"), -1L));
				}
			}
		}
	};

	/**
	 * Handles only messages for the current playlist that carry a playlist id and an action.
	 * "send" fetches that tviz and broadcasts it. "cancel" removes the first playlist item with
	 * that id. Other actions are ignored.
	 */
	private BroadcastReceiver onlineTvizsBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mPlayList != null) {
				String playlistId = intent.getExtras().getString("com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_PLAYLIST_ID");
				if (TextUtils.isEmpty(playlistId))
					return;
				if (mPlayList.id.equals(playlistId)) {
					String action = intent.getExtras().getString("com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_ACTION");
					if (TextUtils.isEmpty(action))
						return;
					String tvizId = intent.getExtras().getString("com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_TVIZ_ID");
					if (action.equalsIgnoreCase("send")) {
						String url = "http://creator.example/api/rio/" + tvizId + "?" + "ext" + "=" + (UtilsMethods.isTablet() ? "tablet" : "phone");
						AQuery aq = new AQuery(mAppContext);
						aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject object, AjaxStatus status) {
								// A response TvAirItem cannot parse is printed and nothing is
								// broadcast.
								super.callback(url, object, status);
								try {
									sendNewTvizBroadcast(new TvAirItem(object));
								} catch (TvizFormatException e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						if (action.equalsIgnoreCase("cancel") && mPlayList != null && mPlayList.getTvizItems() != null) {
							for (int i = 0; i < mPlayList.getTvizItems().size(); i++) {
								TvAirItem item = mPlayList.getTvizItems().get(i);
								if (item.getId().equals(tvizId)) {
									mPlayList.remove(i);
									break;
								}
							}
						}
					}
				}
			}

		}
	};

	/**
	 * Binder callbacks from the service are passed to mCallbackHandler's sendEvent and
	 * sendEventEx.
	 */
	private ICallback mCallback = new ICallback.Stub() {
		@Override
		public void eventHandler(int event, long value) {
			mCallbackHandler.sendEvent(event, value);
		}

		@Override
		public void eventHandlerEx(int event, long eid, long shift) throws RemoteException {
			mCallbackHandler.sendEventEx(event, eid, shift);
		}
	};

	/**
	 * Single instance created by initReceiver. Most static methods do nothing, or return null,
	 * while it is null.
	 */
	private static TeleFMReceiver mInstance = null;
	private static int mCurrentId;

	/**
	 * Caches of raw request results, one per category id, keyed by request string.
	 * HttpRequestAsync fills them and doGetRequestResult reads them.
	 */
	private SparseArray<QHashMap<String, CacheItem>> mRequestResultCache = new SparseArray<QHashMap<String, CacheItem>>();

	private TeleFMReceiver(Context appContext) {
		mAppContext = appContext;
		IntentFilter intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter.addAction("com.galvadex.tviz.intent.action.INTERNET_STATE");
		intentToReceiveFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		intentToReceiveFilter.addAction(Intent.ACTION_DATE_CHANGED);
		intentToReceiveFilter.addAction(Intent.ACTION_TIME_CHANGED);

		BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String mAction = intent.getAction();
				switch (mAction) {
				// Status 1 rebinds the receiver service only while binding is wanted. It also
				// starts the one-time time check and loads the city list if empty. Any other
				// status unbinds the receiver service but leaves the web socket service running.
				case "com.galvadex.tviz.intent.action.INTERNET_STATE": {
					int inetStatus = intent.getIntExtra("TELE_FM_INTERNET_STATUS_VALUE", 0);
					switch (inetStatus) {
					case 1:
						if (mInstance.needBindService) {
							bindReceiverService();
							if (mTimeNeedToBeChecked) {
								mTimeNeedToBeChecked = false;
								new GetReceiverTimeInfo().execute();
							}
							if (mCityFullList == null || mCityFullList.isEmpty()) {
								getCityFullListAsync();
							}
						}
						break;
					default:
						unbindReceiverService();
						break;
					}
					break;
				}
				// Any clock, date or time zone change reruns the time offset check.
				case Intent.ACTION_TIMEZONE_CHANGED:
				case Intent.ACTION_TIME_CHANGED:
				case Intent.ACTION_DATE_CHANGED: {
					new GetReceiverTimeInfo().execute();
					break;
				}
				}
			}
		};
		mAppContext.registerReceiver(mEventReceiver, intentToReceiveFilter);
	}

	/**
	 * A null response clears the playlist. A playlist whose id TestPlayListIds.isTest accepts
	 * leaves the previous playlist and position in place.
	 */
	private void checkEXCallBack(JSONObject object) {
		if (object == null) {
			mPlaylistCurrentPosition = -1;
			mPlayList = null;
		} else {
			PagesPlayList pList = new PagesPlayList(object);
			if (!TestPlayListIds.isTest(pList.id)) {
				mPlaylistCurrentPosition = -1;
				mPlayList = pList;
			}
		}
	}

	/**
	 * With a program list, it sends only when the current program's playlist id equals the current
	 * playlist's. Without one, it uses the audio sync helper's program id, and only if it is
	 * positive. Otherwise nothing is sent.
	 */
	private void sendNewTvizBroadcast(TvAirItem item) {
		Intent newTvizFound = new Intent("com.galvadex.tviz.intent.action.NEW_TVIZ_FOUND");
		int currentProgramId = TeleFMApplication.audioSyncHelper.getCurrentSyncProgramId();
		if (mPrograms != null) {
			ProgramDescription pd = mPrograms.get(mCurrentId);
			if (pd != null && mPlayList.id.equals(pd.idPlaylist)) {
				newTvizFound.putExtra("TELE_FM_NEW_CHANNEL_VALUE", pd.getChannelId());
				newTvizFound.putExtra("TELE_FM_NEW_PROGRAM_ID_VALUE", pd.getProgramId());
				newTvizFound.putExtra("TELE_FM_NEW_IMAGE_BUNDLE_VALUE", item.getImgUrl());
				newTvizFound.putExtra("TELE_FM_PROGRAM_DETAIL_EVENT_VALUE", item.getTitle());
				mAppContext.sendBroadcast(newTvizFound);
			}
		} else if (currentProgramId > 0) {
			newTvizFound.putExtra("TELE_FM_NEW_CHANNEL_VALUE", TeleFMReceiver.getRealCurrentChannel());
			newTvizFound.putExtra("TELE_FM_NEW_PROGRAM_ID_VALUE", currentProgramId);
			newTvizFound.putExtra("TELE_FM_NEW_IMAGE_BUNDLE_VALUE", item.getImgUrl());
			newTvizFound.putExtra("TELE_FM_PROGRAM_DETAIL_EVENT_VALUE", item.getTitle());
			mAppContext.sendBroadcast(newTvizFound);
		}
	}

	/**
	 * Ads carry -1 for channel and program so receivers can tell them from program content.
	 */
	private void sendNewAdBroadcast(TvAirItem item) {
		Intent newTvizFound = new Intent("com.galvadex.tviz.intent.action.NEW_TVIZ_FOUND");
		newTvizFound.putExtra("TELE_FM_NEW_CHANNEL_VALUE", -1);
		newTvizFound.putExtra("TELE_FM_NEW_PROGRAM_ID_VALUE", -1);
		newTvizFound.putExtra("TELE_FM_NEW_IMAGE_BUNDLE_VALUE", item.getImgUrl());
		newTvizFound.putExtra("TELE_FM_PROGRAM_DETAIL_EVENT_VALUE", item.getTitle());
		mAppContext.sendBroadcast(newTvizFound);
	}

	/**
	 * Only the first call creates the instance, so the first context is kept.
	 */
	public static void initReceiver(Context appContext) {
		if (mInstance == null) {
			mInstance = new TeleFMReceiver(appContext);
		}
	}

	/**
	 * The delayed path waits 5 seconds and unbinds only if doBindServices has not set
	 * needBindService again. A quick return to the app therefore keeps both services bound. The
	 * immediate path unbinds both at once.
	 */
	public static void doUnbindServices(boolean immediantly) {
		if (mInstance != null) {
			mInstance.needBindService = false;
			if (!immediantly) {
				Thread sleepThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						synchronized (mInstance) {
							if (mInstance != null) {
								if (!mInstance.needBindService) {
									unbindReceiverService();
									unbindWebSocketService();
								}
							}
						}
					}
				});
				sleepThread.start();
			} else {
				unbindReceiverService();
				unbindWebSocketService();
			}
		}
	}

	/**
	 * Nothing happens while the internet status is 0. Otherwise it records that binding is wanted,
	 * so later connected broadcasts rebind.
	 */
	public static void doBindServices() {
		if (mInstance != null) {
			if (TeleFMInternetInteraction.getInetStatus() != 0) {
				mInstance.needBindService = true;
				mInstance.bindReceiverService();
				bindWebSocketService();
			}
		}
	}

	public static int getRealCurrentChannel() {
		return TeleFMApplication.audioSyncHelper.getCurrentSyncChannelId();
	}

	public static int getCurrentProgramId() {
		return TeleFMApplication.audioSyncHelper.getCurrentSyncProgramId();
	}

	/**
	 * Returns only cached data and never starts a request. It is null when there is no entry, the
	 * entry has expired or there is no instance.
	 */
	public static JSONObject getRequestResult(RequestCategory category, String requestString) {
		return mInstance != null ? mInstance.doGetRequestResult(category, requestString) : null;
	}

	public static void executeRequestAsync(RequestCategory category, String requestString, Bundle data) {
		if (mInstance != null) {
			mInstance.doExecuteRequestAsync(category, requestString, data);
		}
	}

	private void startNewAsyncTask(AsyncTask<Void, String, Void> item) {
		item.execute();
	}

	public static void getCityFullListAsync() {
		if (mInstance != null) {
			mInstance.getReceiverCityFullListAsync();
		}
	}

	public static HashMap<Integer, CityInfo> getCityFullList() {
		return mInstance != null ? mInstance.getReceiverCityFullList() : null;
	}

	public static PagesPlayList getPlayList() {
		return mInstance.mPlayList;
	}

	/**
	 * Null when there is no program list or mCurrentId is outside it.
	 */
	public static JSONObject getCurrentProgramEX() {
		return (mInstance != null && mInstance.mPrograms != null && mInstance.mPrograms.size() > mCurrentId) ? mInstance.mPrograms.get(mCurrentId).toJsonObject() : null;
	}

	/**
	 * Posts the ongoing notification with id 0. Tapping it opens the main activity reordered to
	 * front. On API 16 and later it adds a stop action that sends STOP_SERVICE_RECEIVER. An
	 * unchanged text is not reposted.
	 */
	private void setNotification(int textId, int tickerTextId) {
		if (mLastNotificationTextId == textId)
			return;

		if (mAutoSearchDisabled)
			return;

		Intent resultIntent = new Intent(mAppContext, TeleFMMainActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		PendingIntent resultPendingIntent = PendingIntent.getActivity(mAppContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		String tickerText = (String) mAppContext.getText(tickerTextId);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mAppContext);
		builder.setSmallIcon(R.drawable.ic_notification);
		builder.setColor(0xffef001d);
		builder.setContentTitle(mAppContext.getText(R.string.app_name));
		builder.setContentText(mAppContext.getText(textId));
		builder.setContentIntent(resultPendingIntent);
		builder.setOngoing(true);
		// An empty ticker string leaves the ticker unset.
		if (!tickerText.isEmpty()) {
			builder.setTicker(tickerText);
		}

		if (Build.VERSION.SDK_INT >= 16) {
			Intent cancelIntent = new Intent();
			cancelIntent.setAction("com.galvadex.tviz.intent.action.STOP_SERVICE_RECEIVER");

			PendingIntent resultCancelIntent = PendingIntent.getBroadcast(mAppContext, 0, cancelIntent, PendingIntent.FLAG_ONE_SHOT);
			builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Остановить", resultCancelIntent);
		}

		Notification notification = builder.build();
		mLastNotificationTextId = textId;
		NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, notification);
	}

	/**
	 * Cancels id 0, the same id setNotification posts with.
	 */
	private static void clearNotification() {
		if (mInstance != null) {
			NotificationManager notificationManager = (NotificationManager) mInstance.mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(0);
		}
	}

	/**
	 * Binds only when no interface is held. The notification is posted when the bind is requested,
	 * before the connection arrives.
	 */
	private void bindReceiverService() {
		if (mReceiver == null && mAppContext != null) {
			try {
				mAppContext.bindService(new Intent(mAppContext, Receiver.class), mReceiverService, Context.BIND_AUTO_CREATE);
				setNotification(R.string.notification_text_service_working, R.string.notification_ticker_service_started);
			} catch (SecurityException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Starts the web socket service and registers for its SEND_TVIZ_ACTION broadcasts. A
	 * startService failure is printed and the receiver is still registered. Requires initReceiver
	 * to have run.
	 */
	public static void bindWebSocketService() {

		if(mInstance.mAppContext != null)	
		{
			try
			{
				mInstance.mAppContext.startService( new Intent(mInstance.mAppContext, WebSocketsService.class));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			mInstance.mAppContext.registerReceiver(mInstance.onlineTvizsBroadcastReceiver, new IntentFilter("com.galvadex.telefm.model.services.WebSocketsService.SEND_TVIZ_ACTION"));
		}
	}

	/**
	 * Stops search and audio, unregisters the callback and clears the notification, catching each
	 * failure, then unbinds. It also stops the queue thread and resets the interface and
	 * notification text, so a later bind starts fresh.
	 */
	public static void unbindReceiverService() {
		if (mInstance != null && mInstance.mReceiver != null && mInstance.mAppContext != null) {
			try {
				mInstance.mReceiver.stopFingerprintSearch();
				mInstance.mReceiver.stop();
				mInstance.mReceiver.unregisterCallback(mInstance.mCallback);
				clearNotification();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				mInstance.mAppContext.unbindService(mInstance.mReceiverService);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			stopReceiverAsyncTaskThread();
			mInstance.mReceiver = null;
			mInstance.mLastNotificationTextId = 0;
		}
	}

	/**
	 * Stops the service and unregisters the receiver. Unregistering one that is not registered
	 * throws, and the exception is caught and printed.
	 */
	public static void unbindWebSocketService() {

		if(mInstance.mAppContext != null)	
		{
			try
			{
				mInstance.mAppContext.stopService( new Intent(mInstance.mAppContext, WebSocketsService.class));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			try
			{
				mInstance.mAppContext.unregisterReceiver(mInstance.onlineTvizsBroadcastReceiver);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}
	}
	
	/**
	 * Pushes under the lock and wakes a waiting thread. The thread is created lazily and started
	 * only while still NEW.
	 */
	private void addReceiverAsyncTaskToQueue(AsyncTask<Void, String, Void> item) {
		if (item != null) {
			synchronized (mAsyncTaskAddToQueueSync) {
				mAsyncTaskToExecute.push(item);
				mAsyncTaskAddToQueueSync.notifyAll();
			}
			// After stopReceiverAsyncTaskThread clears the thread, the next add creates a fresh
			// one.
			if (mAsyncTaskThread == null) {
				mAsyncTaskThread = new AsyncTaskThread();
				mAsyncTaskThread.setPriority(Thread.NORM_PRIORITY - 1);
			}
			if (mAsyncTaskThread.getState() == Thread.State.NEW) {
				mAsyncTaskThread.start();
			}
		}
	}

	/**
	 * The interrupt ends the loop at its next wait, acquire or interrupted check. Tasks still on
	 * the stack stay there for a new thread.
	 */
	private static void stopReceiverAsyncTaskThread() {
		if (mInstance != null && mInstance.mAsyncTaskThread != null) {
			mInstance.mAsyncTaskThread.interrupt();
			mInstance.mAsyncTaskThread = null;
		}
	}

	/**
	 * A negative ttl never expires. Otherwise the entry's age must not exceed ttl. With ttl 60000,
	 * an item made 30 s ago is returned and one made 90 s ago gives null.
	 */
	private JSONObject doGetRequestResult(RequestCategory category, String requestString) {
		JSONObject object = null;
		QHashMap<String, CacheItem> entries = mRequestResultCache.get(category.id);
		if (entries != null) {
			CacheItem item = entries.get(requestString);
			if (item != null && (category.ttl < 0 || System.currentTimeMillis() - item.mTimeCreated <= category.ttl)) {
				object = item.mJsonData;
			}
		}
		return object;
	}

	/**
	 * Runs on the thread pool, not through the task queue, so raw requests do not wait for queued
	 * tasks.
	 */
	private void doExecuteRequestAsync(RequestCategory category, String requestString, Bundle data) {
		new HttpRequestAsync(category, requestString, data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Waits while the stack is empty, takes the semaphore, pops the newest task, calls execute on
	 * it and releases the semaphore. An InterruptedException ends the thread.
	 */
	private class AsyncTaskThread extends Thread {
		@Override
		public void run() {
			try {
				do {
					synchronized (mAsyncTaskAddToQueueSync) {
						if (mAsyncTaskToExecute.size() == 0) {
							mAsyncTaskAddToQueueSync.wait();
						}
					}
					Thread.yield();
					mAsyncTaskExecuteSync.acquire();
					AsyncTask<Void, String, Void> asyncTaskToExecute = null;
					synchronized (mAsyncTaskAddToQueueSync) {
						if (mAsyncTaskToExecute.size() != 0) {
							asyncTaskToExecute = mAsyncTaskToExecute.pop();
						}
					}
					if (asyncTaskToExecute != null) {
						startNewAsyncTask(asyncTaskToExecute);
					}
					mAsyncTaskExecuteSync.release();
				} while (!Thread.interrupted());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private class GetReceiverTimeInfo extends AsyncTask<Void, String, Void> {
		private boolean needToRun = false;

		private long mTimeAbsDelta = -1;
		private long mTimeDeltaTZServer = 0;
		private long mTimeDeltaTZGMT = 0;
		private long mTimeExactDeltaGMT = 0;
		private ArrayList<String> mFTSWords = new ArrayList<String>();
		private HashMap<Integer, CityInfo> mCities = new HashMap<Integer, CityInfo>();

		private boolean needToChooseCity = false;

		public GetReceiverTimeInfo() {
			// -1 means no city is chosen. Cities suggested for the measured offset are then
			// fetched.
			if (TeleFMPreferences.getSelectedCityIndex() == -1) {
				needToChooseCity = true;
			}
			needToRun = true;
		}

		/**
		 * Computes server-minus-client deltas rounded to whole hours. Java's remainder keeps the
		 * sign of the delta, so both signs need their own branches.
		 */
		private void getTimeInfo() {
			TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
			JSONObject json = jhg.getJSONString("http://content.example/messages/now.php");
			if (json != null) {
				long roundSize = 3600000L;
				long halfRoundSize = roundSize / 2L;
				if (json.has("timestamp_gmt")) {
					try {
						long curServerTime = json.getInt("timestamp_gmt") * 1000L;
						long curClientTime = DateUtils.getCurrentTimeIgnoreZone();
						long deltaGMT = curServerTime - curClientTime;
						long rGMT = deltaGMT % roundSize;
						long deltaGMTF = 0;
						long rGMTF = 0;
						// Delta 3 h 4 min (11,040,000) gives remainder 240,000, rounded down to
						// 10,800,000. Delta -2 h 50 min (-10,200,000) gives remainder -3,000,000,
						// below minus half, so it is rounded to -10,800,000.
						if (rGMT > halfRoundSize) {
							rGMTF = roundSize - rGMT;
							deltaGMTF = deltaGMT + rGMTF;
						} else if (rGMT >= 0) {
							rGMTF = rGMT;
							deltaGMTF = deltaGMT - rGMTF;
						} else if (rGMT < -halfRoundSize) {
							rGMTF = -roundSize - rGMT;
							deltaGMTF = deltaGMT + rGMTF;
						} else if (rGMT < 0) {
							rGMTF = rGMT;
							deltaGMTF = deltaGMT - rGMTF;
						}
						mTimeDeltaTZGMT = deltaGMTF;
						mTimeExactDeltaGMT = deltaGMT;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The server's local time is rounded the same way. mTimeAbsDelta keeps the
				// distance to the nearest hour, so a delta of 1 h 12 min stores 720,000.
				if (json.has("now")) {
					try {
						String curServerTime = json.getString("now");
						if (curServerTime != null) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
							Date d;
							d = sdf.parse(curServerTime);
							Time t2 = new Time();
							t2.setToNow();
							long delta = (d.getTime() - t2.toMillis(false));
							long r = delta % roundSize;
							long deltaF = delta;
							long rF = 0;
							if (r > halfRoundSize) {
								rF = roundSize - r;
								deltaF = delta + rF;
							} else if (r > 0) {
								rF = r;
								deltaF = delta - rF;
							} else if (r < -halfRoundSize) {
								rF = -roundSize - r;
								deltaF = delta + rF;
							} else if (r < 0) {
								rF = r;
								deltaF = delta - rF;
							}
							mTimeAbsDelta = Math.abs(rF);
							mTimeDeltaTZServer = deltaF;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}

		private void getFTSFWords() {
			TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
			JSONObject json = jhg.getJSONString("http://content.example/get_search_fts_words.php");
			if (json != null) {
				if (json.has("words")) {
					try {
						JSONArray words = json.getJSONArray("words");
						if (words != null) {
							int len = words.length();
							for (int i = 0; i < len; ++i) {
								mFTSWords.add(words.get(i).toString());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// Runs only with status 1. The semaphore is held for all the network work, so queued
			// tasks wait.
			if (needToRun) {
				if (checkReceiverInet()) {
					try {
						mAsyncTaskExecuteSync.acquire();
						getTimeInfo();
						if (TeleFMLogDB.getFWordsFromDB().isEmpty()) {
							getFTSFWords();
						} else {
							// Words are refetched when the database is empty or the last update is
							// over 15 days old. 1,296,000,000 ms still fits in an int.
							if (System.currentTimeMillis() - TeleFMPreferences.getFTSWordsLastUpdate() > 1000 * 60 * 60 * 24 * 15) {
								getFTSFWords();
							}
						}
						// The stored words are replaced only when the fetch returned some, so a
						// failed fetch keeps the old ones.
						if (!mFTSWords.isEmpty()) {
							TeleFMLogDB.clearFDB();
							for (String word : mFTSWords) {
								TeleFMLogDB.insertFWordInDB(word);
							}
						}
						if (needToChooseCity) {
							// Negates the server delta in hours and rounds it. A delta of -3 h
							// gives 3.0, so 3 is requested.
							double fo = -mTimeDeltaTZServer / 3600000.0;
							int suggested_offset = (int) Math.round(fo);
							getCities(mCities, suggested_offset);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mAsyncTaskExecuteSync.release();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			needToRun = false;
			// The exact offset is always stored. The rounded offsets are stored, and NEW_TIME_ZONE
			// sent, only when one of them changed.
			long t0 = TeleFMPreferences.getGMTTimeOffset();
			long t1 = TeleFMPreferences.getServerTimeOffset();
			TeleFMPreferences.setExactGMTTimeOffset(mTimeExactDeltaGMT);
			if (t0 != mTimeDeltaTZGMT || t1 != mTimeDeltaTZServer) {
				TeleFMPreferences.setGMTTimeOffset(mTimeDeltaTZGMT);
				TeleFMPreferences.setServerTimeOffset(mTimeDeltaTZServer);
				TeleFMPreferences.updateSharedPreferences(mAppContext);
				Intent newStatusTZ = new Intent("com.galvadex.tviz.intent.action.NEW_TIME_ZONE");
				mAppContext.sendBroadcast(newStatusTZ);
			}
			if (!mFTSWords.isEmpty()) {
				TeleFMPreferences.setFTSWordsLastUpdate(System.currentTimeMillis());
				TeleFMPreferences.updateSharedPreferences(mAppContext);
			}
			updateReceiverSearchProgramWords();
			boolean checkTime = false;
			// CHECK_TIME_INFO is sent when the setting is on and the clock is over 10 minutes
			// (600,000 ms) off an hour. The initial -1 never triggers it. Only when it is not sent
			// can CHOOSE_CITY follow, and only if cities were found.
			if (TeleFMPreferences.getTimeCheckState()) {
				if (mTimeAbsDelta > 600000L) {
					checkTime = true;
					Intent newStatus = new Intent("com.galvadex.tviz.intent.action.CHECK_TIME_INFO");
					mAppContext.sendBroadcast(newStatus);
				}
			}
			if (!checkTime) {
				if (!mCities.isEmpty()) {
					Intent newStatus = new Intent("com.galvadex.tviz.intent.action.CHOOSE_CITY");
					mAppContext.sendBroadcast(newStatus);
				}
			}
		}
	}

	private void getServiceOffsetImmediately() {
		new GetReceiverTimeInfo().execute();
	}

	private class GetReceiverCityFullList extends AsyncTask<Void, String, Void> {

		private boolean needToRun = false;

		private HashMap<Integer, CityInfo> mCities = new HashMap<Integer, CityInfo>();

		/**
		 * Runs only when the list was empty at construction.
		 */
		public GetReceiverCityFullList() {
			if (!checkForValue()) {
				needToRun = true;
			}
		}

		private boolean checkForValue() {
			return (mCityFullList != null && !mCityFullList.isEmpty());
		}

		@Override
		protected Void doInBackground(Void... usused) {
			if (needToRun) {
				publishProgress(mAppContext.getResources().getString(R.string.pref_city_choose_message));
				getCities(mCities, 100);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			needToRun = false;
			// An empty result leaves the old list in place. When no city is chosen, the entry
			// named Москва becomes the default.
			if (mCities != null && !mCities.isEmpty()) {
				mCityFullList = mCities;
				if (TeleFMPreferences.getSelectedCityIndex() == -1) {
					for (Integer id : mCities.keySet()) {
						if (mCities.get(id) != null && mCities.get(id).cityName.equals("Москва")) {
							TeleFMPreferences.setSelectedCityIndex(id);
							TeleFMPreferences.setSelectedCityName("Москва");
							break;
						}
					}
				}
				Intent newStatus = new Intent("com.galvadex.tviz.intent.action.CHOOSE_CITY_FULL");
				mAppContext.sendBroadcast(newStatus);
			}
		}
	}

	/**
	 * Goes through the task queue, so it waits for any running time check.
	 */
	private void getReceiverCityFullListAsync() {
		addReceiverAsyncTaskToQueue(new GetReceiverCityFullList());
	}

	private HashMap<Integer, CityInfo> getReceiverCityFullList() {
		return mCityFullList;
	}

	/**
	 * Every key except "c" is a city id mapped to an array of population and name. A malformed
	 * entry is printed and skipped without stopping the rest.
	 */
	private void getCities(HashMap<Integer, CityInfo> citiesMap, int tz) {
		TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
		JSONObject json = jhg.getJSONString("http://content.example/get_suggested_cities_list.php?tz=" + String.valueOf(tz));
		if (json != null) {
			if (json.has("cities")) {
				try {
					JSONObject cities = json.getJSONObject("cities");
					if (cities != null) {
						Iterator<?> it = (Iterator<?>) cities.keys();
						while (it.hasNext()) {
							try {
								String k = it.next().toString();
								if (!k.contentEquals("c")) {
									JSONArray city = cities.getJSONArray(k);
									if (city != null) {
										CityInfo info = new CityInfo();
										info.cityPopulation = city.getInt(0);
										info.cityName = city.getString(1);
										citiesMap.put(Integer.valueOf(k), info);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class HttpRequestAsync extends AsyncTask<Void, Void, JSONObject> {

		private RequestCategory mCategory = null;
		private String mRequestString = null;
		private Bundle mData = null;

		public HttpRequestAsync(RequestCategory category, String requestString, Bundle data) {
			mCategory = category;
			mRequestString = requestString;
			mData = data;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();

			return jhg.getJSONString(mRequestString);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// The map is created with mCategory.cache and put back, so a new map is kept. Even a
			// null result is cached.
			QHashMap<String, CacheItem> entries = mRequestResultCache.get(mCategory.id);
			if (entries == null) {
				entries = new QHashMap<String, CacheItem>(mCategory.cache);
			}
			entries.put(mRequestString, new CacheItem(json, System.currentTimeMillis()));
			mRequestResultCache.put(mCategory.id, entries);

			// Listeners get the category and the caller's bundle and read the data back through
			// getRequestResult.
			Intent newStatus = new Intent("com.galvadex.tviz.intent.action.TELE_FM_RAW_REQUEST_EXECUTED");
			newStatus.putExtra("TELE_FM_RAW_REQUEST_EXECUTED_CATEGORY", mCategory);
			newStatus.putExtra("TELE_FM_RAW_REQUEST_EXECUTED_VALUE", mData);
			mAppContext.sendBroadcast(newStatus);
		}
	}

	/**
	 * Only status 1 counts as connected here, while doBindServices accepts any nonzero status.
	 */
	private boolean checkReceiverInet() {
		return (TeleFMInternetInteraction.getInetStatus() == 1);
	}

	private void updateReceiverSearchProgramWords() {
		ArrayList<String> mSearchProgramFTSWords = TeleFMLogDB.getMyWordsFromDB();
		ArrayList<String> fwords = TeleFMLogDB.getFWordsFromDB();
		for (String word : fwords) {
			if (!mSearchProgramFTSWords.contains(word)) {
				mSearchProgramFTSWords.add(word);
			}
		}
	}

	/**
	 * Unregisters only the web socket broadcast receiver, and leaves both services as they are.
	 */
	public static void stopConnection() {
		if (mInstance != null) {
			if (mInstance.mAppContext != null) {
				mInstance.mAppContext.unregisterReceiver(mInstance.onlineTvizsBroadcastReceiver);
			}
		}
	}

	/**
	 * This getter and those after it read mInstance directly, so they require initReceiver to have
	 * run.
	 */
	public static long getTvizShift() {
		return mInstance.mCurrentShift;
	}

	public static long getAudioId() {
		return mInstance.mCurrentExternalID;
	}

	public static void setPrognozListener(OnOnlineTvizUpdated listener) {
		mInstance.mOnOnlineTvizUpdatedForOffline = listener;
	}
	
	/**
	 * Starts a time check directly with execute, bypassing the task queue.
	 */
	public static void getServiceOffset() {
		if (mInstance != null) {
			mInstance.getServiceOffsetImmediately();
		}
	}
}
