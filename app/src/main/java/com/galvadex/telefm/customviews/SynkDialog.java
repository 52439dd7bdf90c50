/*
 * Shows a non-focusable popup describing one TV program, built from a channel id (its current
 * program is fetched as JSON), a ProgramDescription, or an already fetched JSONObject. Every
 * constructor runs init first, which inflates the layout and creates the PopupWindow and the
 * AQuery helper. initDialog then stores the program fields, fills the views and starts the picture
 * download. The popup appears only from that download's callback, through showDialog. showDialog
 * either simulates a tap on the program area or shows the popup and dismisses it later. onClick
 * sends taps on program, close and feedback views to the matching action.
 */
package com.galvadex.telefm.customviews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TVIZPlayerActivity;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMLogDB;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.telefm_server.EmptyCallback;
import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.profile.HistoryStructure;
import com.galvadex.telefm.profile.ProfileActivity;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.util.sound.SoundUtils;
import com.galvadex.telefm.utils.SynkDialogUtils;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class SynkDialog implements View.OnClickListener {
    public final static int TYPE_PROGNOZ = 1;
    public final static int TYPE_TVIZ = 0;
    /**
     * Milliseconds the shown popup stays up before the background thread dismisses it; 10000 is
     * ten seconds.
     */
    private long delay = 10000;
    /**
     * -1 means no channel is known; onClick opens the player instead of program info when both
     * this and mProgramId are -1.
     */
    private int mChanalId = -1;
    private String mChanal = null;
    private int mProgramId = -1;
    private String mProgramTitle = "";
    private AQuery aq;
    private PopupWindow mDialog;
    private boolean mRunInfo = false;
    private Context mContext;
    /**
     * Null or empty marks a synchronization popup; a value changes the picture, background,
     * history logging, DB logging and whether performClick does anything.
     */
    private String mImgUrl = null;
    private String mTitle = null;
    private View mParent;
    /**
     * Set only by the card constructor; switches the texts, the close label and what a tap on the
     * program area does.
     */
    private boolean shownInCard = false;
    private DialogType mType = DialogType.standard;
    private String mProgramImageUrl;
    private String mChannelIconUrl;

    /**
     * Nothing is shown until the schedule response arrives and the picture callback fires.
     */
    public SynkDialog(Context context, View parent, int channelId, boolean runInfo) {
        init(context, parent, channelId, runInfo);
        // The query carries the channel id and the selected city index; the JSON reply goes to
        // mCallback.
        aq.ajax("http://content.schedule-service.example/get_schedule.php?i=" + channelId + "&now=1&s=e&city_id=" + TeleFMPreferences.getSelectedCityIndex(), JSONObject.class, mCallback);
    }

    public SynkDialog(Context context, View parent, ProgramDescription programDescription, boolean runInfo) {
        init(context, parent, programDescription.getChannelId(), runInfo);
        initDialog(programDescription);
    }


    /**
     * These fields are assigned before initDialog, which reads them to pick texts and backgrounds.
     */
    public SynkDialog(Context context, View parent, ProgramDescription programDescription, boolean runInfo, String img, DialogType type, String title) {
        mImgUrl = img;
        shownInCard = true;
        mType = type;
        mTitle = title;
        init(context, parent, -1, runInfo);
        initDialog(programDescription);
    }


    /**
     * Runs the given JSON through the same path as a network reply, with null url and status.
     */
    public SynkDialog(Context context, View parent, JSONObject jsonObject, boolean runInfo, String img) {
        mImgUrl = img;
        init(context, parent, -1, runInfo);
        callback(null, jsonObject, null);
    }

    /**
     * Must run before anything touches aq or mDialog, since initView creates both.
     */
    private void init(Context context, View parent, int channelId, boolean runInfo) {
        mContext = context;
        mChanalId = channelId;
        mRunInfo = runInfo;
        mParent = parent;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The parent supplies layout params only; the view is not attached to it but hosted by the
        // PopupWindow.
        View mCurrentView = inflater.inflate(R.layout.synk_toast_layout, (ViewGroup) mParent, false);
        aq = new AQuery(mCurrentView);
        // Width is fixed to the drawer_max_size dimension; height wraps the content.
        mDialog = new PopupWindow(mCurrentView, context.getResources().getDimensionPixelSize(R.dimen.drawer_max_size), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setAnimationStyle(R.style.DialogAnimation);
        mDialog.setOutsideTouchable(false);
        // Not focusable, so keys and focus stay with the screen underneath.
        mDialog.setFocusable(false);
        mDialog.setContentView(mCurrentView);
    }

    /**
     * Forwards AQuery's reply to the public callback so the JSON constructor can share it.
     */
    private AjaxCallback<JSONObject> mCallback = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
            SynkDialog.this.callback(url, jsonObject, status);
        }
    };

    /**
     * A null object, as from a failed request, does nothing and the popup is never shown; a reply
     * with a "nodata" key dismisses it.
     */
    public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
        ProgramDescription programDescription = null;
        if (jsonObject != null) {
            if (!jsonObject.has("nodata")) {
                programDescription = JSONParser.parseProgramDescription(jsonObject);
                initDialog(programDescription);
            } else {
                mDialog.dismiss();
            }
        }
    }

    /**
     * A null description leaves the popup empty and never shown.
     */
    private void initDialog(ProgramDescription programDescription) {
        if (programDescription != null) {
            mChanalId = programDescription.getChannelId();
            String imgUrl = programDescription.getImageUrl();
            mChanal = programDescription.getChannelTitle();
            mProgramImageUrl = imgUrl;
            mChannelIconUrl = programDescription.getChannelIconUrl();
            String title = programDescription.getTitle();
            mProgramId = programDescription.getProgramId();
            String chanelDescription = programDescription.getChannelTitle();
            mProgramTitle = title;
            // AQuery loads the picture with memory and file caching, no target width and no
            // fallback. The popup shows only from this callback, and a non-null mImgUrl swaps the
            // picture for the launcher icon.
            aq.id(R.id.pictureImageView).image(imgUrl, true, true, 0, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    super.callback(url, iv, bm, status);
                    if (mImgUrl != null)
                        iv.setImageResource(R.drawable.ic_launcher_square);
                    showDialog();
                }
            });
            // An empty mImgUrl marks a synchronization popup, which offers the feedback button on
            // the sync background colour.
            if (TextUtils.isEmpty(mImgUrl)) {
                aq.id(R.id.send_message_sync).visible();
                aq.id(R.id.content_frame).background(R.color.sync_dialog_background);
            } else {
                aq.id(R.id.send_message_sync).gone();
                aq.id(R.id.content_frame).background(R.color.tviz_dialog_background);
            }
            aq.id(R.id.program_sync_layout).clicked(this);
            // Card mode overrides the choice above: it hides feedback, uses the caller's title and
            // labels the close button OK. The standard type sets no subtitle here.
            if (shownInCard) {
                switch (mType) {
                    case tviz:
                        aq.id(R.id.subTitleTtextView).text(R.string.synk_new_tviz);
                        break;
                    case prognoz:
                        aq.id(R.id.subTitleTtextView).text(R.string.synk_new_prognoz);
                        break;
                }
                aq.id(R.id.send_message_sync).gone();
                aq.id(R.id.content_frame).background(R.color.tviz_dialog_background);
                aq.id(R.id.close_sync).text(R.string.ok);
                aq.id(R.id.titleTextView).text(mTitle);
                aq.id(R.id.chanelTextView).gone();
            } else {
                aq.id(R.id.subTitleTtextView).text(R.string.synk_you_watch);
                aq.id(R.id.titleTextView).text(title);
                aq.id(R.id.chanelTextView).text(chanelDescription);
            }
            aq.id(R.id.close_sync).clicked(this);
            aq.id(R.id.send_message_sync).clicked(this);

            // Saves the program picture URL as the profile preview background; apply writes it
            // asynchronously.
            SharedPreferences prefs = mContext.getSharedPreferences(ProfileActivity.PROFILE_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(ProfileActivity.PREVIEW_BACKGROUND, imgUrl);
            editor.apply();


            // Two analytics events: one carries the channel title, the other the program title.
            GA.sendAction("\u0421\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0430\u0446\u0438\u044f", "\u041a\u0430\u043d\u0430\u043b", chanelDescription, 0);
            GA.sendAction("\u0421\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0430\u0446\u0438\u044f", "\u041f\u0435\u0440\u0435\u0434\u0430\u0447\u0430", mProgramTitle, 0);


            // Only synchronization popups are added to the profile history.
            if (TextUtils.isEmpty(mImgUrl))
                TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.SYNCHRONIZATION, mProgramId));
        }
    }

    private void showDialog() {
        if (mImgUrl == null) {
            // Logs the program with a timestamp in whole seconds, only when mImgUrl is null.
            TeleFMLogDB.insertMessageInDB((int) (System.currentTimeMillis() / 1000), mProgramTitle, mChannelIconUrl, mChanalId, "", String.valueOf(mProgramId), mProgramImageUrl);
        }

        // A missing date defaults to 0, which is not today, so syncs are counted until a rate
        // dialog date from today is stored.
        boolean needRate = !DateUtils.isToday(PreferenceManager.getDefaultSharedPreferences(mContext)
                .getLong("rate_dialog_last_date_show", 0));
        if (needRate) {
            int dialogCount = PreferenceManager
                    .getDefaultSharedPreferences(mContext).getInt("sync_count", 0);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
            // commit writes synchronously before the count is used elsewhere.
            editor.putInt("sync_count", ++dialogCount).commit();
        }
        // With runInfo the popup is not shown; the simulated tap goes straight to the program
        // screen.
        if (mRunInfo) {
            aq.id(R.id.program_sync_layout).click();
            GA.sendAction("\u0421\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0430\u0446\u0438\u044f", "\u041f\u0435\u0440\u0435\u0434\u0430\u0447\u0430 \u0441 \u043f\u0435\u0440\u0435\u0445\u043e\u0434\u043e\u043c", mProgramTitle, 0);
        } else {
            SoundUtils.playSound(mContext, R.raw.autodetect);
            // Tablets anchor bottom-right, offset by padding and the bottom bar height; phones
            // centre it with no offset.
            int gravity = UtilsMethods.isTablet() ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.CENTER;
            int yPos = UtilsMethods.isTablet() ? (int) mContext.getResources().getDimension(R.dimen.synk_bottom_view_height) : 0;
            int xPos = UtilsMethods.isTablet() ? (int) mContext.getResources().getDimension(R.dimen.layout_padding) : 0;
            mDialog.showAtLocation(mParent, gravity, xPos, yPos);
            // Auto-dismiss the popup after the delay
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // isShowing is read on the worker thread, but dismiss is posted to the view's
                    // UI thread, where PopupWindow must be changed.
                    if (mDialog.isShowing())
                        aq.id(R.id.content_frame).getView().post(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                            }
                        });

                }
            }).start();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.program_sync_layout:
                // In card mode a tap calls into the hosting ProgramInfoActivity: tviz scrolls to
                // the second screen and prognoz shows the forecast. Any exception is only printed,
                // and the popup is always dismissed.
                if (shownInCard) {
                    if (mContext != null && ProgramInfoActivity.class.isInstance(mContext)) {
                        try {
                            ProgramInfoActivity activity = (ProgramInfoActivity) mContext;
                            switch (mType) {
                                case tviz:
                                    activity.scroolToSecondScreen();
                                    break;
                                case prognoz:
                                    activity.showPrognozIfExist();
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    mDialog.dismiss();
                } else {
                    if ((mProgramId == -1) && (mChanalId == -1)) {
                        Intent intent = new Intent(mContext, TVIZPlayerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        // The extra tells ProgramInfoActivity whether this came from a
                        // synchronization, which holds when mImgUrl is empty.
                        boolean isSync = TextUtils.isEmpty(mImgUrl);
                        Intent intent = new Intent(mContext, ProgramInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("synk_program", isSync);
                        intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", mChanalId);
                        intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", mProgramId);
                        intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", mProgramTitle);
                        mContext.startActivity(intent);
                        // A user tap sends the event with value 1; the runInfo tap already sent it
                        // with value 0 in showDialog.
                        if (!mRunInfo)
                            GA.sendAction("\u0421\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0430\u0446\u0438\u044f", "\u041f\u0435\u0440\u0435\u0434\u0430\u0447\u0430 \u0441 \u043f\u0435\u0440\u0435\u0445\u043e\u0434\u043e\u043c", mProgramTitle, 1L);
                    }
                    mDialog.dismiss();
                }
                break;
            case R.id.close_sync:
                mDialog.dismiss();
                break;
            case R.id.send_message_sync:
                // Sends feedback type 2 for this channel and program. The popup closes whether the
                // request succeeds or fails, and the thanks dialog appears only on success.
                TeleFMApplication.teleFMController.sendFeedback(2, mChanal, mProgramTitle, new EmptyCallback() {
                    @Override
                    public void onSuccess() {
                        mDialog.dismiss();
                        SynkDialogUtils.createThanksDialog(mContext);
                    }

                    @Override
                    public void onError(RequestError responce) {
                        mDialog.dismiss();
                        Log.e("SendFeedbackError", responce.getMessage() + " " + responce.getCode());
                    }
                });
                break;
        }
    }

    /**
     * Has an effect only when an image URL was given; synchronization popups ignore it.
     */
    public void performClick() {
        if (mImgUrl != null)
            aq.id(R.id.program_sync_layout).click();
    }

    /**
     * Chooses the card subtitle and the card tap action; standard has neither.
     */
    public enum DialogType {
        standard, tviz, prognoz

    }
}
