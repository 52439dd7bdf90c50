/*
 * Shows a full-screen dialog holding a page generated from a TvAirItem, either a prognoz or a
 * promo screen, and handles clicks on the page's divs. showPrognoz first picks the page from the
 * stored user choice and the right answer. It then builds the view with UtilsMethods.generateView
 * inside an inflated FrameLayout, opens the dialog and posts a delayed close to mHandler. Clicks
 * reach divsClickListener, which may store the user's choice, lay a new page over the current one
 * through showPage, start another activity, or fade out and close. isPrognoz sets the style,
 * sound, analytics label and auto-close, so it must be set before showPrognoz. On dismiss, the
 * caller's listener runs and then contentView is emptied.
 */
package com.galvadex.telefm.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.LocalBrowserActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.splash.TvizLoadedInterface;
import com.galvadex.telefm.util.sound.SoundUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import ru.zaldavan.tvizlib.core.DivAction;
import ru.zaldavan.tvizlib.core.TvAirItem;
import ru.zaldavan.tvizlib.core.exceptions.TvizFormatException;
import ru.zaldavan.tvizlib.core.model.TVProgram;
import ru.zaldavan.tvizlib.core.tviz.TvizState;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class PrognozDialog {
    public TvAirItem item;
    /**
     * This is replaced by each showDialog call and is null until a page has been shown, which is
     * why dismiss and the handler check it.
     */
    Dialog mDialog = null;
    /**
     * It is bound to the looper of the constructing thread, and any message it receives, whatever
     * its what value, dismisses a dialog that is still showing.
     */
    Handler mHandler;
    /**
     * It is set right before a tv or url click starts an activity and is never reset, so the owner
     * can tell after dismissal that the close came from that launch.
     */
    boolean isStartingActivity = false;

    Context mContext;
    ProgramDescription mProgramDescription;
    /**
     * True means a prognoz screen and false a promo screen; showPrognoz and showDialog branch on
     * it.
     */
    public boolean isPrognoz = true;

    public void setNeedPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    /**
     * It is read only in showDialog, where the sound also requires isPrognoz.
     */
    private boolean playSound = true;

    public void setTvizLoadedInterface(TvizLoadedInterface tvizLoadedInterface) {
        this.tvizLoadedInterface = tvizLoadedInterface;
    }

    /**
     * It is handed to generateView only for the first page; pages added by showPage get null.
     */
    public TvizLoadedInterface tvizLoadedInterface = null;

    public PrognozDialog(Context context, TvAirItem item, ProgramDescription programDescription) {
        this.item = item;
        this.mContext = context;
        this.mProgramDescription = programDescription;
        // Any delayed message closes the dialog if it is still on screen
        mHandler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message message)
            {
                if (mDialog != null && mDialog.isShowing())
                {
                    mDialog.dismiss();
                }

                // Returning false lets the Handler also call its own handleMessage, which does
                // nothing in the base class.
                return false;
            }
        });
    }

    /**
     * This is the dialog's root container; showPage sizes new pages to it, and it is emptied on
     * dismiss.
     */
    private ViewGroup contentView;

    /**
     * rightAnsver is null or empty while the poll is open. Nothing is shown when an answer exists
     * but the user never chose one.
     */
    public void showPrognoz(String rightAnsver)
    {
        // mContext must be a BaseFragmentActivity, or this cast throws.
        TeleFMApplication app = (TeleFMApplication) ((BaseFragmentActivity) mContext).getApplication();
        String prognozChoice = app.getPrognozChoice(item.getId());
        if (TextUtils.isEmpty(rightAnsver) || !TextUtils.isEmpty(prognozChoice))
        {
            // With both an answer and a choice, the page is one of two result pages picked by a
            // case-insensitive match: answer "A" with choice "a" gives the first, and choice "B"
            // gives the second. Otherwise the item's first page is used.
            String page = (rightAnsver != null && prognozChoice != null) ?
                    (prognozChoice.equalsIgnoreCase(rightAnsver) ? "Правильный прогноз" : "Неправильный прогноз") : item.getPages().get(0).getName();
            if (rightAnsver != null && prognozChoice != null)
            {
                // The answer-shown loyalty event is logged only when both values exist, with the
                // user's choice passed as the url.
                LoyalityManager.logEvent(new LoyalityData(LoyalityType.PrognozAnswerShown, LoyalityScreens.Prognoz).
                        setTvizParams(item.getId(),"").setUrl(prognozChoice));
            }
            try
            {
                TvizState state = new TvizState(page, null);
                // The page fills the screen on phones and 90% of each side on tablets, so a
                // 1600x2560 tablet gets 1440x2304.
                View content = UtilsMethods.generateView(state, mContext, divsClickListener, item, (int)(mContext.getResources().getDisplayMetrics().widthPixels * (!UtilsMethods.isTablet() ? 1 : 0.9f)), (int)(mContext.getResources().getDisplayMetrics().heightPixels * (!UtilsMethods.isTablet() ? 1 : 0.9f)), tvizLoadedInterface);
                // It is inflated without a parent so it can become the dialog's content; the cast
                // expects the layout root to be a FrameLayout.
                contentView = ((FrameLayout)LayoutInflater.from(mContext).inflate(R.layout.item_prognoz_layout, null, false));
                contentView.addView(content);

                showDialog(contentView);
                if (isPrognoz)
                {
                    if(mProgramDescription != null)
                    {
                        GA.sendAction("Второй экран (Прогноз)", mProgramDescription.getTitle() + " / " + item.getTitle(), "Показ", 0l);
                    }
                }
                if (!isPrognoz)
                {
                    GA.sendAction("Промо-скрин", item.getTitle(), "Показ", 0l);
                }
            }
            catch (TvizFormatException e)
            {
                // On a malformed page no new dialog opens, yet the delayed close below is still
                // posted.
                e.printStackTrace();
            }

            // While the poll is open, the item's duration is taken as seconds, so 15 gives 15000
            // ms. A non-null answer, even an empty one, closes after 10 s. Promo screens get no
            // auto-close.
            if (rightAnsver == null && isPrognoz)
            {
                mHandler.sendEmptyMessageDelayed(1, item.duration * 1000);
            }else if (isPrognoz)
                mHandler.sendEmptyMessageDelayed(1, 10000);
        }
    }

    /**
     * A click on a div of the page: a page action records the answer (a prognoz) and lays the page
     * it names over the current one (with the poll's shares when it reports to a track); close
     * fades the page out and closes the dialog; url and tv open the link or the program. An item
     * for signed-in users asks for the sign-in first and replays the click after it.
     */
    View.OnClickListener divsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Only views that carry a DivAction under tag_action react; all others are ignored.
            final DivAction action = (DivAction) view.getTag(R.id.tag_action);
            if (action == null)
                return;
            // Close always proceeds. Any other action on a sign-in-only item first asks for a
            // login, and on success the same view's click is replayed.
            if (item.isAuthOnly && !TeleFMApplication.socialController.isAuthorised() && action.getType() != DivAction.ActionType.close) {
                TeleFMApplication.socialController.login((Activity) mContext, new ControllerCallback() {
                    @Override
                    public void onError(String s) {
                    }

                    @Override
                    public void onSuccess(String s) {
                        // Replays the click only while the dialog is still showing.
                        if (mDialog.isShowing() && divsClickListener != null) {
                            divsClickListener.onClick(view);
                        }
                    }
                });
                return;
            }
            // The container of the clicked div is read now; only the close branch uses it.
            final ViewGroup parent = (ViewGroup) view.getParent();
            switch (action.getType()) {
                case tv: {
                    // The action data is a JSON-encoded TVProgram. Offline programs are opened by
                    // card id, all others by pid.
                    TVProgram program = new Gson().fromJson(action.getData(), TVProgram.class);
                    Intent intent = new Intent(mContext, ProgramInfoActivity.class);
                    intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", program.getI());
                    if (program.isOffline())
                        intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_E_ID", program.getCardId());
                    else
                        intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", program.getPid());
                    intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", program.getT());
                    // It is set before the launch so that whoever handles the dismiss sees it.
                    isStartingActivity = true;
                    mContext.startActivity(intent);
                    // The dialog closes right after the start, and its dismiss listener then sees
                    // isStartingActivity as true.
                    dismiss();
                    break;
                }
                case url: {
                    Intent intent = new Intent(mContext, LocalBrowserActivity.class);
                    intent.putExtra("TELE_FM_LOCAL_PAGE_URL", action.getData());
                    intent.putExtra("TELE_FM_LOCAL_PAGE_TITLE", item.getTitle());
                    isStartingActivity = true;
                    mContext.startActivity(intent);
                    dismiss();
                    break;
                }
                case close: {
                    // The page container fades out, and a close is posted for when the fade's
                    // duration has passed.
                    Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.item_fade_out);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Once the animation finishes, the parent's children are cleared.
                            if (parent != null) {
                                // This empties the faded container; the dialog itself is closed by
                                // the delayed handler message.
                                UtilsMethods.removeAllViews(parent);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    parent.startAnimation(fadeOut);
                    // getDuration is in milliseconds, as the handler expects, so a 300 ms fade
                    // dismisses the dialog 300 ms after the click.
                    mHandler.sendEmptyMessageDelayed(1, fadeOut.getDuration());
                    break;
                }
                case page: {
                    // Only prognoz screens store the choice, using the action id as the answer,
                    // keyed by the item id, so showPrognoz can compare it later.
                    if (isPrognoz && action.getId() != null)
                        saveUserChoice(action.getId());
                    // Without a track URL the next page appears at once with no shares. With one,
                    // it waits for the JSON reply.
                    if (TextUtils.isEmpty(action.getTrack())) {
                        showPage(view, new TvizState(action.getData(), null));
                    } else {
                        new AQuery(view).ajax(action.getTrack(), JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                // A failed request gives null json, so the page is still shown,
                                // just with null answers.
                                HashMap<String, String> answers = null;
                                if (json != null) {
                                    answers = new HashMap<String, String>();
                                    Iterator<String> keys = json.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        // Each top-level key becomes a text entry, and optString
                                        // turns numbers into text, so {"a":12} gives a → "12".
                                        answers.put(key, json.optString(key));
                                    }
                                }
                                showPage(view, new TvizState(action.getData(), answers));
                            }
                        });
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Lays the page of the state over the page that holds the clicked view.
     */
    private void showPage(final View clickedView, TvizState state) {
        // The new page is sized to the current contentView, so that view must already be laid out.
        // A format error drops the click without showing anything.
        final View child;
        try {
            child = UtilsMethods.generateView(state, mContext, divsClickListener, item, contentView.getWidth(), contentView.getHeight(), null);
        } catch (TvizFormatException e) {
            e.printStackTrace();
            return;
        }
        // runOnUiThread runs the block at once on the UI thread, or posts it there from any other
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) clickedView.getParent()).addView(child);

                // Invalidate every ancestor until the parent chain stops being a ViewGroup
                ViewGroup viewGroup = (ViewGroup) clickedView.getParent();
                while (viewGroup != null) {
                    try {
                        viewGroup.invalidate();
                        viewGroup = (ViewGroup) viewGroup.getParent();
                    } catch (Exception e) {
                        // The walk ends when a parent is not a ViewGroup and the cast throws.
                        viewGroup = null;
                    }
                }
                ((ViewGroup) clickedView.getParent()).invalidate();
            }
        });
    }

    /**
     * mDialog is replaced on every call, and the style depends on isPrognoz.
     */
    private void showDialog(final View contentView)
    {
        if(isPrognoz)
            mDialog = new Dialog(mContext, R.style.prognozDialogStyle);
        else mDialog = new Dialog(mContext, R.style.welcomeDialogStyle);

        mDialog.setOnDismissListener(onDismissListenerProvider);

        // While the dialog has focus, the volume keys change the music stream.
        mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Both the window and the content are transparent, so only the generated page is visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.setBackgroundResource(android.R.color.transparent);
        mDialog.setContentView(contentView);
        // Touches outside the dialog do not close it.
        mDialog.setCanceledOnTouchOutside(false);

        if (isPrognoz && playSound)
            SoundUtils.playSound(mContext, R.raw.prognoz);

        // The dialog is only shown while the activity is not finishing, even though the sound
        // above has already started.
        if (mContext != null && !((Activity) mContext).isFinishing())
            mDialog.show();
    }

    /**
     * The choice is stored in the application under the item id, and showPrognoz reads it back to
     * choose the result page.
     */
    final void saveUserChoice(String choice)
    {
        TeleFMApplication app = (TeleFMApplication) ((BaseFragmentActivity) mContext).getApplication();
        app.addPrognozChoice(item.getId(), choice);
    }

    /**
     * mContext must be a BaseFragmentActivity, or this cast throws.
     */
    final void runOnUiThread(Runnable runnable)
    {
        ((BaseFragmentActivity)mContext).runOnUiThread(runnable);
    }

    public void dismiss()
    {
        // Before any page has been shown, this does nothing. Otherwise the dismiss triggers
        // onDismissListenerProvider.
        if (mDialog != null)
        {
            mDialog.dismiss();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener)
    {
        // The listener is read only when the dialog closes, so it can be set at any time before
        // then.
        mOnDismissListener = onDismissListener;
    }

    public boolean isStartingActivity()
    {
        return isStartingActivity;
    }
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * It is installed on each Dialog in showDialog. It runs the caller's listener first, then
     * removes all views from contentView.
     */
    private DialogInterface.OnDismissListener onDismissListenerProvider = new DialogInterface.OnDismissListener()
    {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            if (mOnDismissListener != null)
                mOnDismissListener.onDismiss(dialog);

            UtilsMethods.removeAllViews(contentView);
        }
    };
}
