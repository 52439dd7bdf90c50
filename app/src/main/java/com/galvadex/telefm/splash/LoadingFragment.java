/*
 * Drives the splash loading screen. A progress bar fills on a 200 ms timer while, in parallel,
 * saved channel lists are rebuilt from the server and the app version is checked. The version
 * check leads, possibly through an update dialog, to refreshing the user's account data and then
 * to a promo request. When no promo is shown, the activity finishes only once the timer has run
 * out (mTimer set to null) and the promo step is done (promoChecked true), and whichever ends last
 * does the finish. A shown promo dialog instead finishes the activity when it is dismissed.
 */
package com.galvadex.telefm.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.api.CurrentChanals;
import com.galvadex.telefm.api.GsonTransformer;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.TeleProgramController;
import com.galvadex.telefm.api.TeleProgramSettingsCallback;
import com.galvadex.telefm.customviews.PrognozDialog;
import com.galvadex.telefm.customviews.TextProgressBar;
import com.galvadex.telefm.model.VersionAnsver;
import com.galvadex.telefm.model.VersionStorage;
import com.galvadex.telefm.model.splash.PromoManager;
import com.galvadex.telefm.settings.settings_chanals.DragChanal;
import com.galvadex.telefm.settings.settings_chanals.SettingsHelper;
import com.galvadex.telefm.splash.model.HelpScreensWrapper;
import com.galvadex.telefm.version.OnDismissListener;
import com.galvadex.telefm.version.VersionDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.TvAirItem;
import ru.zaldavan.tvizlib.core.apiclasses.SavedChannels;
import ru.zaldavan.tvizlib.core.exceptions.TvizFormatException;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class LoadingFragment extends Fragment {

    public static final String SHARED_PREFERENCES_FAVORITES = "shared_preferences_favorites";
    /**
     * Filled by timerMethod from count, against a maximum of 10.
     */
    private TextProgressBar mProgress;
    private AQuery aq;
    /**
     * Ticks every 200 ms from creation and is set to null once the bar is full, which tells
     * checkPromo that the minimum splash time has passed.
     */
    private Timer mTimer;
    /**
     * Tick counter copied into the progress bar; the final tick pushes it one past the maximum.
     */
    private int count = 0;
    /**
     * Spinner shown only when the timer has run out but the promo check is still pending.
     */
    private View mWaiting;
    /**
     * Set when checkPromo completes without showing a promo, so the timer can finish the activity
     * when it ends.
     */
    private boolean promoChecked;
    /**
     * Lets only one of the promo dialog's two delayed-dismiss paths take effect: the one after
     * content loaded, or the 5 s timeout.
     */
    boolean isNeedToShow = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_splash_loading, container, false);

        aq = new AQuery(v);
        mProgress = (TextProgressBar) v.findViewById(R.id.textProgressBar);
        // Ten steps at 200 ms each give roughly a two-second minimum splash.
        mProgress.setMaxProgress(10);
        mProgress.setProgress(count);
        mTimer = new Timer();
        // Ticks start immediately (delay 0) and run on the Timer's own thread; timerMethod hands
        // the work to the UI thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerMethod();
            }
        }, 0, 200);
        mWaiting = v.findViewById(R.id.progress);
        mWaiting.setVisibility(View.INVISIBLE);

        // The three checks start together and run independently; only checkVersion leads on to
        // finishing the splash.
        checkSavedChanals();
        checkVersion();
        checkTeleProgramSettings();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks so timerMethod is not called after the fragment is gone; mTimer may
        // already be null if the bar filled.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Runs only when nothing is saved locally. It asks for the current channel ids, then for their
     * full data, and saves the result; both request errors are ignored, so nothing is saved in
     * that case.
     */
    private void checkSavedChanals() {
        // Kept in a final local so the nested callbacks can reach the activity.
        final FragmentActivity activity = getActivity();

        ArrayList<DragChanal> dragChanals = SettingsHelper.getSavedDragChanals(getActivity());
        if (dragChanals == null) {
            // Нет сохраненных каналов.
            // Если есть выбранная программа, то получим каналы для программы
            CurrentChanals.getCurrentChanals(getActivity(), 1,
                    new TeleProgramSettingsCallback() {

                        @Override
                        public void onSuccess(String jsonProgram) {
                            Gson gson = new Gson();

                            // The first response is a JSON array of channel ids, for example
                            // [1,5,9], which is then sent back to get full channel data.
                            ArrayList<Integer> arrayPrograId = gson.fromJson(jsonProgram, new TypeToken<List<Integer>>() {
                            }.getType());
                            TeleProgramController.instance(activity.getApplicationContext()).getChanalsFromIDs(arrayPrograId, new TeleProgramSettingsCallback() {

                                @Override
                                public void onSuccess(String jsonProgram) {
                                    // Список каналов (полных данных) перетаскиваемых элементов
                                    ArrayList<DragChanal> dragChanals = new Gson().fromJson(jsonProgram, new TypeToken<List<DragChanal>>() {
                                    }.getType());

                                    // restoreSavedChanals runs before saveChanals, the same order
                                    // used in checkTeleProgramSettings.
                                    SettingsHelper.restoreSavedChanals(activity);
                                    SettingsHelper.saveChanals(activity, dragChanals);
                                }

                                @Override
                                public void onError(RequestError responce) {
                                }
                            });
                        }

                        @Override
                        public void onError(RequestError responce) {
                        }
                    });
        }
    }

    /**
     * Sends the installed versionName to the version endpoint. A null answer means nothing to do
     * and the flow goes on to initWelcomeScreens; otherwise a VersionDialog may be shown,
     * depending on the answer code.
     */
    private void checkVersion() {
        PackageInfo pi = null;
        try {
            pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
        }

        // The version goes in the v query parameter exactly as versionName holds it, without URL
        // encoding.
        String url = "http://content.splashapi.example/client/version/?v=" + pi.versionName;

        final String currentVersion = pi.versionName;

        aq.transformer(new GsonTransformer()).ajax(url, VersionAnsver.class, new AjaxCallback<VersionAnsver>() {

            @Override
            public void callback(String url, VersionAnsver object, AjaxStatus status) {
                super.callback(url, object, status);
                // The response may arrive after the fragment is detached, in which case nothing is
                // done.
                if (getActivity() == null) {
                    return;
                }

                if (object == null) {
                    // все ок
                    initWelcomeScreens();
                } else {
                    VersionDialog dialog = new VersionDialog();
                    dialog.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss(DialogFragment dialog, boolean isNegative) {
                            // Positive button: opens the store page, marks the result as cancel so
                            // that finish does not open the main screen, and closes the splash.
                            if (!isNegative) {
                                // Обновить
                                Intent marketIntent = new Intent();
                                marketIntent.setData(Uri.parse("market://details?id=com.galvadex.telefm"));
                                getActivity().startActivity(marketIntent);

                                ((SplashActivity) getActivity()).setResultAuth(SplashActivity.EXTRAS_CANCEL);
                                getActivity().finish();
                            } else {
                                // Reads back the answer stored by saveAnsver below. With code 0
                                // the result is set to cancel and the splash is finished, which
                                // exits without opening the main screen.
                                VersionAnsver ansver = VersionStorage.getLastAnsver(getActivity());
                                if (ansver.code == 0) {
                                    ((SplashActivity) getActivity()).setResultAuth(SplashActivity.EXTRAS_CANCEL);
                                    getActivity().finish();
                                } else {
                                    initWelcomeScreens();
                                }
                            }
                        }
                    });

                    // в зависимости от кода
                    switch (object.code.intValue()) {
                        case 0:
                            dialog.setCancelButtonTitle("Выход");
                            break;

                        case 1:
                            break;

                        case 2:
                            break;

                        default:
                            break;
                    }

                    dialog.setDescription(object.message);

                    // Saved before the dialog is shown so that the negative-dismiss branch can
                    // read the code back.
                    VersionStorage.saveAnsver(getActivity(), object);

                    // Codes below 3 may show the dialog, and 3 and above go straight to the
                    // welcome flow. Example: code 1 with the new-version message shows the dialog
                    // once per installed versionName, because the next launch finds
                    // previousVersion equal to currentVersion and skips it.
                    if (object.code < 3) {
                        if (object.message.equals("Доступна новая версия приложения")) {
                            // This preference file holds the last versionName for which the
                            // new-version message was shown.
                            final SharedPreferences prefs = getActivity().getSharedPreferences("version_storage_prefs", Context.MODE_PRIVATE);
                            final String previousVersion = prefs.getString("previousVersion", null);
                            if (currentVersion.equals(previousVersion)) {
                                initWelcomeScreens();
                                return;
                            } else {
                                // commit writes synchronously, so the record exists before the
                                // dialog is shown.
                                prefs.edit().putString("previousVersion", currentVersion).commit();
                            }
                        }
                        dialog.show(getChildFragmentManager(), VersionDialog.class.getName());
                    } else {
                        initWelcomeScreens();
                    }

                }
            }
        });

    }

    /**
     * Loads the user's channel settings for the selected city. When they list channel ids, it
     * fetches the full channel data, copies the user's custom titles onto it and saves it; request
     * errors are ignored.
     */
    private void checkTeleProgramSettings() {
        final FragmentActivity activity = getActivity();
        TeleProgramController.instance(getActivity().getApplicationContext()).getProgramSettingsFromServer(TeleFMPreferences.getSelectedCityIndex()
                , false
                , new TeleProgramSettingsCallback() {
            @Override
            public void onSuccess(String jsonProgram) {
                Gson gson = new Gson();
                final SavedChannels idsChanals = gson.fromJson(jsonProgram, SavedChannels.class);
                ArrayList<Integer> ids = idsChanals.getIds();

                // Если ранее были выбраны каналы пользователем, то ...
                if (ids.size() > 0) {
                    TeleProgramController.instance(activity.getApplicationContext()).getChanalsFromIDs(ids, new TeleProgramSettingsCallback() {

                        @Override
                        public void onSuccess(String jsonProgram) {
                            // Список каналов (полных данных)
                            ArrayList<DragChanal> dragChanals = new Gson().fromJson(jsonProgram, new TypeToken<List<DragChanal>>() {
                            }.getType());

                            SettingsHelper.restoreSavedChanals(activity);
                            // Перенос пользовательских названий каналов
                            for (SavedChannels.SavedCannel savedCannel : idsChanals.channels) {
                                for (DragChanal dragChanal : dragChanals) {
                                    if (dragChanal.id == savedCannel.id) {
                                        dragChanal.userTitle = savedCannel.userTitle;
                                        break;
                                    }
                                }
                            }
                            SettingsHelper.saveChanals(activity, dragChanals);

                        }

                        @Override
                        public void onError(RequestError responce) {
                        }
                    });
                }
            }

            @Override
            public void onError(RequestError responce) {
            }
        });
    }

    /**
     * Requests the promo for this device type. If PromoManager allows the item, a PrognozDialog is
     * shown and its dismissal ends the splash; otherwise, or on any exception, the promo step is
     * marked done.
     */
    private void checkPromo() {
        String url = "http://creator.splashapi.example/api/promo?ext="
                + (UtilsMethods.isTablet() ? "tablet" : "phone");

        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, final JSONObject object, AjaxStatus status) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                TvAirItem item = null;
                try {
                    // Any exception from building or checking the item is printed, and the code
                    // continues as if no promo were available.
                    item = new TvAirItem(object);
                    if (PromoManager.isShowPromoId(getActivity(), item)) {

                        final PrognozDialog dialog = new PrognozDialog(getActivity(), item, null);

                        dialog.setTvizLoadedInterface(new TvizLoadedInterface() {
                            @Override
                            public void onTvizLoaded() {
                                // Runs when the dialog content has loaded. If that happens before
                                // the 5 s fallback fires, the dialog then stays up for another 10
                                // s.
                                if (isNeedToShow) {
                                    isNeedToShow = false;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                        }
                                    }, 10000);
                                }
                            }
                        });

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface alert) {
                                // Unless the dialog opened another activity, dismissing it
                                // finishes the splash, which opens the main screen.
                                if (!dialog.isStartingActivity() && getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        });
                        dialog.isPrognoz = false;
                        dialog.showPrognoz(null);
                        // Swaps the loading layout for the promo placeholder image while the
                        // dialog is up.
                        aq.id(R.id.promoCapImageView).visible();
                        aq.id(R.id.loadingProgressLayout).gone();

                        // Fallback for content that never loads. Example: content loads at 3 s,
                        // the flag is cleared and the dialog closes at 13 s; with no load the
                        // dialog closes at 5 s.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isNeedToShow) {
                                    isNeedToShow = false;
                                    dialog.dismiss();
                                }
                            }
                        }, 5000);
                        // Returns without setting promoChecked; finishing is left to the dismiss
                        // listener.
                        return;
                    }
                } catch (TvizFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.v("checkPromo finished", "loading");
                promoChecked = true;

                // If the timer already ran out this is the last step, so the splash ends now;
                // otherwise timerMethod ends it when the bar fills.
                if (mTimer == null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Refreshes the user's account data, then checks the promo either way; on failure the user is
     * logged out first.
     */
    private void initWelcomeScreens() {
        TeleFMApplication.socialController.regetUserData(new RequestCallback() {
            @Override
            public void onSuccess(Object object, AjaxStatus status) {
                checkPromo();
            }

            @Override
            public void onError(RequestError object) {
                TeleFMApplication.socialController.logout();
                checkPromo();
            }
        });

    }

    /**
     * Fetches tutorial screens for the device type. EducateFragment is shown only when the server
     * version is newer than the stored one and has screens; otherwise the flow falls back to
     * checkPromo.
     */
    private void getHelpScreens() {
        AQuery aq = new AQuery(getActivity());
        String url = "http://creator.splashapi.example/api/"
                + (UtilsMethods.isTablet() ? "screens-ipad.json"
                : "screens-iphone2x.json");
        aq.transformer(new GsonTransformer()).ajax(url,
                HelpScreensWrapper.class,
                new AjaxCallback<HelpScreensWrapper>() {
                    @Override
                    public void callback(String url,
                            HelpScreensWrapper wrapper, AjaxStatus status) {

                        if (wrapper == null) {
                            checkPromo();
                        } else {
                            mTimer.cancel();

                            // Example: with stored version 2, a server ver of 3 with 4 screens
                            // shows the tutorial and stores 3, while a ver of 2 or an empty list
                            // falls back to checkPromo.
                            if (wrapper.getVer() == null
                                    || wrapper.getScreens() == null
                                    || wrapper.getVer() <= TeleFMPreferences.getHelpScreeenVersion()
                                    || wrapper.getScreens().size() <= 0) {

                                checkPromo();
                                return;
                            } else {
                                TeleFMPreferences.setHelpScreenVersion(wrapper.getVer());
                            }

                            Gson gson = new Gson();

                            // The screens reach the new fragment as a JSON string.
                            String screens = gson.toJson(wrapper.getScreens());

                            getActivity()
                                    .getFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.splash_content,
                                            EducateFragment.newInstance(screens))
                                    .commit();
                        }

                    }
                });
    }

    /**
     * A help-screen version below 0 marks a first launch: it is set to 0 and EducateFragment is
     * shown with no screen data; otherwise the splash finishes.
     */
    private void showNextFragment() {
        if (TeleFMPreferences.getHelpScreeenVersion() < 0) {
            TeleFMPreferences.setHelpScreenVersion(0);

            getActivity()
                    .getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.splash_content,
                            EducateFragment.newInstance(null)).commit();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Each tick raises count and the bar. The tick that finds the bar already at 10 (the 11th,
     * about 2 s in) stops the timer, then either finishes the splash if the promo step is done or
     * shows the waiting spinner.
     */
    private void timerMethod() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                count++;
                if (mProgress.getProgress() >= mProgress.getMaxProgress()) {

                    Log.v("timer finished", "loading");

                    // The null check lets only one tick stop the timer and decide, even if more
                    // ticks were already queued.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer.purge();
                        // Null tells checkPromo that the minimum time is over.
                        mTimer = null;

                        if (promoChecked) {
                            getActivity().finish();
                        } else {
                            mWaiting.setVisibility(View.VISIBLE);
                        }

                    }
                }
                mProgress.setProgress(count);
            }
        });
    }

}
