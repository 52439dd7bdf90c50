/*
 * Hosts the library TvizPlayerFragment as a child fragment that plays a program's tviz playlist,
 * adding a share menu, chat polling and analytics around it. Callers must call setProgram, and
 * setPlayList if they have one, before the view is created, because onCreateView and initPlayer
 * read both fields. For an online playlist, onCreateView downloads a fresh copy and builds the
 * player in the download callback. Otherwise it builds the player at once. While resumed, a Timer
 * polls chat messages every minute. Audio fingerprint events move the tviz shift when they match
 * the playlist's audio id.
 */
package com.galvadex.telefm.program;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.SoundLib;
import com.galvadex.telefm.LocalBrowserActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.RequestCategory;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityDataV2;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.loyality.model.LoyalityTypeV2;
import com.galvadex.telefm.receiver.TeleFMReceiver;
import com.galvadex.telefm.social.ShareCallback;
import com.galvadex.telefm.utils.BitmapUtils;
import com.galvadex.telefm.util.date.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.PagesPlayList;
import ru.zaldavan.tvizlib.core.TvAirItem;
import ru.zaldavan.tvizlib.core.TvizPlayerFragment;
import ru.zaldavan.tvizlib.core.model.TVProgram;
import ru.zaldavan.tvizlib.core.tviz.OnFullScreenTvizSelected;
import ru.zaldavan.tvizlib.core.tviz.OnOpenNewProgramInfo;
import ru.zaldavan.tvizlib.core.tviz.OnPackShotClickListener;
import ru.zaldavan.tvizlib.utils.TvizPlayListener;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class TVIZPlayerFragment extends SupportBaseFragment implements TvizPlayListener {

    /**
     * The position is stored in the arguments, and initPlayer reads it back with a default of 0.
     */
    public static TVIZPlayerFragment getInstance(int position) {
        TVIZPlayerFragment f = new TVIZPlayerFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);

        return f;
    }

    private TvizPlayerFragment mFragment;
    private PagesPlayList mPlayList;
    /**
     * A value of -1 means no shift was supplied, and initPlayer then skips setTvizShift.
     */
    private long mShift = -1;
    private ProgramDescription mProgramDescription;
    private View root;
    private String lastToolBarTitle;

    /**
     * Takes effect only if called before onCreateView. The shift is applied only to playlists that
     * are not online.
     */
    public void setPlayList(PagesPlayList plist, long shift){
        mPlayList = plist;
        mShift = shift;
    }

    private OnPackShotClickListener onPackShotClickListener = new OnPackShotClickListener() {

        @Override
        public void onPackShotClick(String url, int position) {
            // The position indexes mPlayList's tviz items (TvAirItem).
            LoyalityManager
                    .logEvent(new LoyalityData(LoyalityType.TvizLinkOpen, LoyalityScreens.TvProgramInfo)
                            .setUrl(url).setProgram(mProgramDescription.getChannelId(), mProgramDescription.getProgramId(), mProgramDescription.getParentProgramId())
                            .setTvizParams(mPlayList.getTvizItems().get(position).getId(), mPlayList.id));

            FlurryAnalytics.from(getActivity()).sendPackshotClicked(url);

            // Passes the URL together with a fixed action value of 2 to the in-app browser.
            Intent intent = new Intent(getActivity(), LocalBrowserActivity.class);
            intent.putExtra("TELE_FM_LOCAL_PAGE_URL", url);
            intent.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2);
            getActivity().startActivity(intent);
        }

        @Override
        public void onShareClick(String url,Bitmap bitmap, TvAirItem item) {

        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_tviz_payer, menu);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Sharing does nothing while the player is missing or has no current item, such as
                // during the online fetch, but still returns true to consume the click.
                if (mFragment == null || mFragment.getCurrentItem() == null) {
                    return true;
                }
                // The shared image is a snapshot rendered from the player's current view.
                Bitmap bitmap = BitmapUtils.loadBitmapFromView(mFragment.getViewAdapter());
                File root = Environment.getExternalStorageDirectory();
                File fp = null;
                // The path is fixed, so each share overwrites the previous snapshot.
                fp = new File(root.getAbsolutePath() + "/DCIM/temp_image.jpg");
                // With a null bitmap nothing is written, yet fp is still handed to post below.
                if (bitmap != null) {
                    try {
                        fp.createNewFile();
                        FileOutputStream ostream = new FileOutputStream(fp);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                        ostream.close();
                        // The bitmap is recycled after compressing and cannot be drawn afterwards.
                        bitmap.recycle();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Casts the host to ProgramInfoActivity, so this menu works only inside that
                // activity. The share text is "program title / share title".
                TeleFMApplication.socialController.post(getActivity(), fp,
                        mProgramDescription, mFragment.getCurrentItem().getId(), 0, new ShareCallback() {
                            @Override
                            public void onSuccess(String message, boolean... share) {
                                TvAirItem currentItem = mFragment.getCurrentItem();
                                if (currentItem != null) {
                                    LoyalityDataV2 loyalityData =
                                            new LoyalityDataV2(LoyalityTypeV2.TvizShare, LoyalityScreens.Tviz)
                                                    .setProgram(((ProgramInfoActivity)getActivity()).getProgramData())
                                                    .setTviz(currentItem, null);
                                    // Indexes 0 to 2 are read, so a non-empty share array must
                                    // hold at least three flags.
                                    if (share != null && share.length > 0) {
                                        loyalityData.setShareIn(share[0], share[1], share[2]);
                                    }
                                    LoyalityManager.logEventV2(loyalityData);
                                }
                            }

                            @Override
                            public void onError(String message) {

                            }
                        }, ((ProgramInfoActivity) getActivity()).getProgramTitle() + " / " + mFragment.getShareTitle());

                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before the menu is built, so that onCreateOptionsMenu is called for this
        // fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_tviz_player, container, false);
        AQuery aq = new AQuery(root);
        // In the online branch mFragment stays null until the response arrives, which is why the
        // share menu and onResume check it for null.
        if (mPlayList != null && mPlayList.isOnline) {
            // For example, playlist id 42 on a tablet gives ".../api/playlist/42?ext=tablet".
            StringBuilder builder = new StringBuilder().append("http://creator.media-host.example");
            builder.append("/api").append("/").append("playlist").append("/").append(mPlayList.id)
                    .append("?").append("ext").append("=").append(UtilsMethods.isTablet() ? "tablet" : "phone");
            AjaxCallback<JSONObject> jCallback = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object,	AjaxStatus status) {
                    try {
                        // A null response or one with a "nodata" key keeps the current playlist,
                        // and the player is still built from it.
                        if (object != null && !object.has("nodata")) {
                            mPlayList = new PagesPlayList(object);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A separate try block lets a parsing failure still reach initPlayer.
                    try {
                        initPlayer();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            aq.ajax(builder.toString(), JSONObject.class, jCallback);

        }
        else{
            initPlayer();


        }

        Calendar tmpCal = Calendar.getInstance();
        tmpCal.clear();
        tmpCal.setTimeInMillis(mProgramDescription.getTimeStart());
        DateUtils.makeTimeCorrectionGMTtoLocal(tmpCal);
        tmpCal = Calendar.getInstance();
        tmpCal.setTimeInMillis(mProgramDescription.getTimeEnd());
        DateUtils.makeTimeCorrectionGMTtoLocal(tmpCal);
        tmpCal = Calendar.getInstance();
		tmpCal.setTimeInMillis(System.currentTimeMillis());
		DateUtils.makeTimeCorrectionGMTtoLocal(tmpCal);
        return root;
    }

    private void initPlayer() {
        // Reads the index passed to getInstance, or 0 if it was never set.
        int position = getArguments().getInt("position", 0);
        if (mPlayList != null) {
            // The comment layout is hidden only when a playlist exists.
            root.findViewById(R.id.comment_layout).setVisibility(View.GONE);
            mFragment = TvizPlayerFragment.newInstance(position, mPlayList, mProgramDescription.getTitle(), this, onPackShotClickListener, null);
            if(mPlayList.isOnline){
                // Takes the current time, corrects it to local time, and passes its zone's raw
                // offset along with the program's start and end so the player can place online
                // items.
                Calendar c = new GregorianCalendar();
                DateUtils.makeTimeCorrectionGMTtoLocal(c);
                mFragment.setTimeZoneRawOffset(c.getTimeZone().getRawOffset(), mProgramDescription.getTimeStart(), mProgramDescription.getTimeEnd());
            }
            else if( mShift != -1) {
                mFragment.setTvizShift(mShift);
            }

			mFragment.setOnOpenNewProgramInfo(new OnOpenNewProgramInfo() {
				@Override
				public void run(TVProgram tvProgram) {
						// Offline programs are opened by card id under the ARG_E_ID key, and
						// others by pid under ARG_PROGRAM_ID.
						Intent intent = new Intent(getActivity(), ProgramInfoActivity.class);
						intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", tvProgram.getI());
						if(tvProgram.isOffline())
							intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_E_ID", tvProgram.getCardId());
						else
							intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", tvProgram.getPid());
						intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", tvProgram.getT());
						startActivity(intent);
				}
			});

            mFragment.setOnFullScreenTvizSelected(new OnFullScreenTvizSelected() {
                @Override
                public void onFullScreenTvizSelected(TvAirItem item) {
                    // A null item means full screen was left, which is mapped to a back press.
                    if (item == null) {
                        getActivity().onBackPressed();
                    }
                    else if (getActivity() != null && ((ActionBarActivity) getActivity()).getSupportActionBar() != null) {
                        String title = mProgramDescription.getTitle() + " / " + item.getTitle();
                        // Remembered so that onResume can restore the title after another screen
                        // has changed it.
                        lastToolBarTitle = title;
                        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(title);
                    }
                }
            });

            if (getActivity() != null && ((ActionBarActivity) getActivity()).getSupportActionBar() != null) {
                // A position outside the tviz list leaves the toolbar title unchanged instead of
                // throwing.
                if( mPlayList.getTvizItems().size() > position && position >= 0) {
                    String title = mProgramDescription.getTitle() + " / " + mPlayList.getTvizItems().get(position).getTitle();
                    lastToolBarTitle = title;
                    ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(title);
                }
            }
        }
        else{
            // Without a playlist the player is built only from the position and title.
            mFragment = TvizPlayerFragment.newInstance(position ,mProgramDescription.getTitle() , this, onPackShotClickListener, null);
        }
        mFragment.setProgram(mProgramDescription);
        // Replaces any earlier player in tviz_content, so a rebuilt view gets a new child rather
        // than a duplicate.
        getChildFragmentManager().beginTransaction().replace(R.id.tviz_content, mFragment).commit();
    }

    private void getChatMessages() {
        // Tags the request with this class's name as caller id. The query asks for program id,
        // limit 1 and the device id.
        Bundle data = new Bundle(); data.putString("TELE_FM_CALLER_ID", TVIZPlayerFragment.class.getName());
        String mRequest = "http://content.media-host.example/get_messages_from_chat.php" + "?pid=" +
                mProgramDescription.getProgramId() + "&limit=" + 1 + "&d=" + SoundLib.getInstance().getDeviceId();
        // Runs asynchronously under the TVIZ_CHAT_GET_MESSAGES category, so this method returns
        // without waiting for the reply.
        TeleFMReceiver.executeRequestAsync(RequestCategory.TVIZ_CHAT_GET_MESSAGES, mRequest, data);
    }

    private Timer updateProgress;
    private TimerTask task = null;

    /**
     * A TimerTask can be scheduled only once and cannot be reused after cancel, so each resume
     * builds a fresh task.
     */
    private void initTimerTask(){
        if (task != null){
            task.cancel();
            task = null;
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the UI thread.
                getChatMessages();
                Calendar tmpCal = Calendar.getInstance();
                tmpCal.setTimeInMillis(System.currentTimeMillis());
                DateUtils.makeTimeCorrectionGMTtoLocal(tmpCal);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        initTimerTask();
        // Cancels any leftover timer so that two pollers never run at once.
        if (updateProgress != null) {
            updateProgress.cancel();
            updateProgress = null;
        }
        updateProgress = new Timer();
        // The first poll runs after 1 second, and later polls every 60,000 ms.
        updateProgress.schedule(task, 1000, 1000 * 60);
        if (mFragment != null)
            mFragment.notifyDataSetChanged();
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(lastToolBarTitle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while paused. onResume builds a new Timer and task.
        if (updateProgress != null) {
            updateProgress.cancel();
            updateProgress = null;
        }
        if (task != null)
            task.cancel();
        if (mFragment != null)
            mFragment.stopPlayback();
    }
    @Override
    public void onPlay(String url) {
        // Reports each played tviz URL to analytics.
        FlurryAnalytics.from(getActivity()).sendTvizOpened(url);
    }

    @Override
    public void onNewFingerprintFound(long externalID, long shift) {
        // The shift applies only when the fingerprint's externalID equals the playlist's audioId
        // and the player exists.
        if (mProgramDescription != null && mPlayList != null ) {
            if (mFragment != null && mPlayList.audioId == externalID)
                mFragment.setTvizShift(shift);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the screen view to Google Analytics on every start.
        GA.sendScreenName("Плеер твизов");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Must be called before the view is created, because onCreateView and initPlayer dereference
     * this description.
     */
    public void setProgram(ProgramDescription pd) {
        mProgramDescription = pd;
    }

}
