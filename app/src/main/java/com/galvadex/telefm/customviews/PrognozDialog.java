package com.galvadex.telefm.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.analitycs.NewGA;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.splash.TvizLoadedInterface;
import com.galvadex.telefm.utils.SoundUtils;

import ru.zaldavan.tvizlib.core.PageElement;
import ru.zaldavan.tvizlib.core.TvAirItem;
import ru.zaldavan.tvizlib.core.exceptions.TvizFormatException;
import ru.zaldavan.tvizlib.core.tviz.TvizState;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Shows one tviz page of item in a dialog. A prognoz closes itself on a timer, while a promo
 * screen (isPrognoz false) stays until dismissed.
 */
public class PrognozDialog {
    public TvAirItem item;
    Dialog mDialog = null;
    Handler mHandler;
    boolean isStartingActivity = false;

    Context mContext;
    ProgramDescription mProgramDescription;
    public boolean isPrognoz = true;

    public void setNeedPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    private boolean playSound = true;

    public void setTvizLoadedInterface(TvizLoadedInterface tvizLoadedInterface) {
        this.tvizLoadedInterface = tvizLoadedInterface;
    }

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

                return false;
            }
        });
    }

    private ViewGroup contentView;

    /**
     * Shows nothing when an answer is given but no choice is stored yet. mContext must be a
     * BaseFragmentActivity or the cast throws.
     */
    public void showPrognoz(String rightAnsver)
    {
        TeleFMApplication app = (TeleFMApplication) ((BaseFragmentActivity) mContext).getApplication();
        String prognozChoice = app.getPrognozChoice(item.getId());
        if (TextUtils.isEmpty(rightAnsver) || !TextUtils.isEmpty(prognozChoice))
        {
            // With answer and choice both present, the page is picked by a case-insensitive match
            // ("A" vs "a" counts as right). Otherwise the item's first page is used.
            String page = (rightAnsver != null && prognozChoice != null) ?
                    (prognozChoice.equalsIgnoreCase(rightAnsver) ? "Правильный прогноз" : "Неправильный прогноз") : ((PageElement) item.getPages().get(0)).getName();
            if (rightAnsver != null && prognozChoice != null)
            {
                LoyalityManager.logEvent(new LoyalityData(LoyalityType.PrognozAnswerShown, LoyalityScreens.Prognoz).
                        setTvizParams(item.getId(),"").setUrl(prognozChoice));
            }
            try
            {
                TvizState state = new TvizState(page, null);
                // On tablets the view gets 90% of the screen, e.g. 1200 px wide gives 1080 px.
                // Phones use the full size.
                View content = UtilsMethods.generateView(state, mContext, divsClickListener, item, (int)(mContext.getResources().getDisplayMetrics().widthPixels * (!UtilsMethods.isTablet() ? 1 : 0.9f)), (int)(mContext.getResources().getDisplayMetrics().heightPixels * (!UtilsMethods.isTablet() ? 1 : 0.9f)), tvizLoadedInterface);
                contentView = ((FrameLayout)LayoutInflater.from(mContext).inflate(R.layout.item_prognoz_layout, null, false));
                contentView.addView(content);

                showDialog(contentView);
                if (isPrognoz)
                {
                    if(mProgramDescription != null)
                    {
                        NewGA.sendAction("Второй экран (Прогноз)", mProgramDescription.getTitle() + " / " + item.getTitle(), "Показ", 0l);
                    }
                }
                if (!isPrognoz)
                {
                    NewGA.sendAction("Промо-скрин", item.getTitle(), "Показ", 0l);
                }
            }
            catch (TvizFormatException e)
            {
                // On a format error no dialog is shown, but the close timer is still scheduled.
                // The handler ignores it since mDialog is not showing.
                e.printStackTrace();
            }

            // Before the answer is known the dialog lasts item.duration seconds, e.g. 30 gives
            // 30000 ms. After that it lasts a fixed 10 s.
            if (rightAnsver == null && isPrognoz)
            {
                mHandler.sendEmptyMessageDelayed(1, item.duration * 1000);
            }else if (isPrognoz)
                mHandler.sendEmptyMessageDelayed(1, 10000);
        }
    }

    View.OnClickListener divsClickListener = new PrognozDialog$2(this);

    /**
     * The sound plays even when the activity is finishing and show is skipped.
     */
    private void showDialog(final View contentView)
    {
        if(isPrognoz)
            mDialog = new Dialog(mContext, R.style.prognozDialogStyle);
        else mDialog = new Dialog(mContext, R.style.welcomeDialogStyle);

        mDialog.setOnDismissListener(onDismissListenerProvider);

        // Volume keys adjust the music stream, which the prognoz sound uses.
        mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.setBackgroundResource(android.R.color.transparent);
        mDialog.setContentView(contentView);
        // Only explicit actions or the timer close the dialog.
        mDialog.setCanceledOnTouchOutside(false);

        if (isPrognoz && playSound)
            SoundUtils.playSound(mContext, R.raw.prognoz);

        // mContext must be an Activity. A dialog must not be shown on a finishing one.
        if (mContext != null && !((Activity) mContext).isFinishing())
            mDialog.show();
    }

    /**
     * Stored per item id; showPrognoz reads it back to pick the result page.
     */
    final void saveUserChoice(String choice)
    {
        TeleFMApplication app = (TeleFMApplication) ((BaseFragmentActivity) mContext).getApplication();
        app.addPrognozChoice(item.getId(), choice);
    }

    final void runOnUiThread(Runnable runnable)
    {
        ((BaseFragmentActivity)mContext).runOnUiThread(runnable);
    }

    /**
     * Does nothing if showPrognoz never created a dialog.
     */
    public void dismiss()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener)
    {
        mOnDismissListener = onDismissListener;
    }

    public boolean isStartingActivity()
    {
        return isStartingActivity;
    }
    private DialogInterface.OnDismissListener mOnDismissListener;

    private DialogInterface.OnDismissListener onDismissListenerProvider = new DialogInterface.OnDismissListener()
    {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            // The external listener runs first, then the page views are cleared.
            if (mOnDismissListener != null)
                mOnDismissListener.onDismiss(dialog);

            UtilsMethods.removeAllViews(contentView);
        }
    };
}
