/*
 * Runs a guided walkthrough over the user's channel list. It hosts the list fragment and waits
 * until that list has a second attached row. It then spotlights the name, sort and delete controls
 * of that row one step at a time, recording each finished step through the tutorial manager. The
 * next button goes through a connectivity check before opening the main screen. Errors from the
 * exception manager go to a settings dialog handler and a layout blocker. For non-premium
 * dictionaries, a native ad loader pushes each loaded ad into the stream shared through
 * YandexAdProvider.
 */
package com.galvadex.telefm.ui.start_screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.YandexAdProvider;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.DialogWithSettingsExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutBlockerHandler;
import com.galvadex.telefm.ui.channel.user.UserChannelsFragment;
import com.galvadex.telefm.util.dialog.BlockActionDialog;
import com.galvadex.telefm.util.dialog.DialogAppCollection;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.themes.AppTheme;
import com.galvadex.telefm.util.tutorial.TutorialManager;
import com.galvadex.telefm.util.tutorial.TutorualUtils;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseViewV1;

public class UserChannelsTutorialActivity extends ActivityModelBase implements BlockActionDialogEventListener, TutorualNextButtonReadyCallback {
    /**
     * Event codes handled by onEventEnded: 1 marks the sort step and 2 marks the name step; any
     * other value is treated as the delete step.
     */
    public static final int TUTORIAL_SORT = 1;
    public static final int TUTORIAL_CHANNEL = 2;

    /**
     * Built at field initialisation, before onCreate runs; its state is restored in onCreate and
     * written back in onSaveInstanceState.
     */
    private TutorialBlockHelper tutorialBlockHelper = new TutorialBlockHelper(this);
    /**
     * The showcase overlay on screen now; each show method removes it before attaching the next,
     * so only one overlay is attached at a time.
     */
    private MaterialShowcaseViewV1 currentTutorial = null;
    /**
     * Filled at the end of onCreate from the provider singleton; the ad load listener emits into
     * it.
     */
    private BehaviorSubject<NativeGenericAd> yaAdStream;

    /**
     * Stays null until onCreate looks it up, so the ready and not-ready callbacks check it before
     * toggling it.
     */
    private View nextButton;

    private DialogWithSettingsExceptionHandler dialogWithSettingsExceptionHandler;

    @Inject
    ExceptionManager exceptionManager;

    @Inject
    TutorialManager tutorialManager;

    @Inject
    DictionaryModel dictionaryModel;

    @Inject
    @Named("network_state")
    Observable<Boolean> networkState;

    @Named("first_launch")
    @Inject
    BooleanPreference firstLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first, because the lines below use exceptionManager,
        // tutorialManager and dictionaryModel.
        getActivityComponent().inject(this);

        GA.sendAction(Category.TUTORIAL, Action.SHOW_CHANGE_TUTORIAL);

        setContentView(R.layout.my_program_tutorial_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Receives savedInstanceState so it can restore its own state; onSaveInstanceState hands
        // it the outgoing bundle.
        dialogWithSettingsExceptionHandler =
                new DialogWithSettingsExceptionHandler(this, savedInstanceState);
        exceptionManager.addHandler(dialogWithSettingsExceptionHandler);

        exceptionManager.addHandler(new LayoutBlockerHandler(
                this,
                findViewById(R.id.main_content),
                (ExceptionLayout) findViewById(R.id.exception),
                findViewById(R.id.blocker)));

        // Subscribed only after both handlers are registered, so the handlers are in place before
        // subscribe is called.
        exceptionManager.subscribe();

        tutorialBlockHelper.onCreate(savedInstanceState);

        // Added only on a fresh start; after recreation the fragment manager restores the
        // fragment, and adding again would stack a second list. The tag is the back stack count as
        // text, for example "0" on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    UserChannelsFragment.newInstance(true),
                    String.valueOf(getSupportFragmentManager().getBackStackEntryCount())).commit();
        }

        nextButton = findViewById(R.id.next_button);
        // Hands NetUtils three actions: opening the main screen, showing the blocker, and showing
        // the turn-on-internet dialog. NetUtils decides which of them runs.
        nextButton.setOnClickListener(view -> NetUtils.callThroughOnLineCheck(
                this,
                this::goToSchedule,
                () -> tutorialBlockHelper.showBlock(),
                () -> BlockActionDialog.newInstanceTurnOnInternet().show(getSupportFragmentManager(), "BlockActionDialog")));

        // The handler must exist before showTutorial, which posts onto it.
        tutorialHandler = new Handler();

        showTutorial();

        // Requested only on a fresh start, and only when the loaded dictionaries are not premium.
        if (savedInstanceState == null) {
            dictionaryModel
                    .getDictionaries_Schedule()
                    .subscribe(dictionaries -> {
                        if (!dictionaries.isPremium()) {
                            initYandexAd();
                            requestNewAd();
                        }
                    });
        }

        yaAdStream = YandexAdProvider.getInstance().getStream();
    }

    /**
     * Carries the polling runnables posted by showTutorial; onDestroy clears every pending message
     * on it.
     */
    Handler tutorialHandler;

    /**
     * True once the first fragment is present and its layout manager has a child at index 1, which
     * every tutorial target is taken from.
     */
    final boolean checkRecyclerView() {
        return getSupportFragmentManager().getFragments().get(0) != null &&
                getAdapterTopView() != null;
    }

    /**
     * Index 1 is the second attached row of the list; the sort, name and delete controls are
     * looked up inside it.
     */
    private View getAdapterTopView() {
        return ((UserChannelsFragment) getSupportFragmentManager().getFragments().get(0))
                .recyclerView.getLayoutManager().getChildAt(1);
    }

    private View getSortView() {
        return getAdapterTopView().findViewById(R.id.sort);
    }

    private View getChannelView() {
        return getAdapterTopView().findViewById(R.id.tutorial_number_layout);
    }

    private View getDeleteView() {
        return getAdapterTopView().findViewById(R.id.delete);
    }

    // Polls until the list item is laid out, then shows the first pending tutorial step
    private void showTutorial() {
        // The first check runs after 300 ms and repeats every 300 ms. For example, a row that
        // appears at 700 ms is found by the third check, at 900 ms.
        tutorialHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkRecyclerView()) {
                    runOnUiThread(() -> {
                        // The order is fixed: name, then sort, then delete. Each method returns
                        // true when it showed its step, so later steps wait for the next
                        // showTutorial call.
                        if (showTutorial_NameChannel()) return;
                        if (showTutorial_SortChannel()) return;
                        if (showTutorial_DeleteChannel()) return;
                    });
                } else {
                    tutorialHandler.postDelayed(this, 300);
                }
            }
        }, 300);
    }

    final boolean showTutorial_SortChannel() {
        // Only shows the step and does not mark it; it counts as done only after its button click
        // or an onEventEnded call.
        if (tutorialManager.isHasToBeShown("TUTORIAL_SORT_CHANNEL")) {
            if (currentTutorial != null) currentTutorial.removeFromWindow();
            currentTutorial = getSortMaterialShowcaseViewBuilder().show();
            return true;
        } else {
            return false;
        }
    }

    final boolean showTutorial_NameChannel() {
        if (tutorialManager.isHasToBeShown("TUTORIAL_NAME_CHANNEL")) {
            if (currentTutorial != null) currentTutorial.removeFromWindow();
            currentTutorial = getChannelMaterialShowcaseViewBuilder().show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the other two steps, this one marks itself fired as soon as it is shown; an implicit
     * dismissal resets it so it can appear again.
     */
    final boolean showTutorial_DeleteChannel() {
        if (tutorialManager.isHasToBeShown("TUTORIAL_DELETE_CHANNEL")) {
            if (currentTutorial != null) currentTutorial.removeFromWindow();
            currentTutorial = getDeleteMaterialShowcaseViewBuilder().show();
            tutorialManager.tutorialWasFired("TUTORIAL_DELETE_CHANNEL");
            return true;
        } else {
            return false;
        }
    }

    private MaterialShowcaseViewV1.Builder getSortMaterialShowcaseViewBuilder() {
        return TutorualUtils.getMaterialShowcaseViewBuilder(this, getSortView(),
                R.string.my_program_tutorial_edit, "ДАЛЕЕ", new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        // Closes every open app dialog as the spotlight appears, so none stays
                        // over it.
                        DialogAppCollection.getInstance().dismissAll();
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {

                    }

                    @Override
                    public void onShowcaseButtonClick(MaterialShowcaseView showcaseView) {
                        GA.sendAction(Category.TUTORIAL, Action.NEXT_CHANGE_TUTORIAL_1);
                        // Marks the sort step done and restarts polling, which then picks the
                        // delete step if it is still pending.
                        tutorialManager.tutorialWasFired("TUTORIAL_SORT_CHANNEL");
                        showTutorial();
                    }

                    @Override
                    public void onShowcaseTapIntoShape(MaterialShowcaseView showcaseView) {
                        GA.sendAction(Category.TUTORIAL, Action.MOVE_CHANNEL_TUTORIAL_1);
                    }

                    @Override
                    public void onShowcaseDismissImplicitly(MaterialShowcaseView showcaseView) {

                    }
                })
                .setConsumeOnTouch(1);
    }

    private MaterialShowcaseViewV1.Builder getChannelMaterialShowcaseViewBuilder() {
        return TutorualUtils.getMaterialShowcaseViewBuilder(this, getChannelView(),
                R.string.my_program_tutorial_number, "ДАЛЕЕ", new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        DialogAppCollection.getInstance().dismissAll();
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {

                    }

                    @Override
                    public void onShowcaseButtonClick(MaterialShowcaseView showcaseView) {
                        GA.sendAction(Category.TUTORIAL, Action.NEXT_CHANGE_TUTORIAL_2);
                        // Marks the name step done; the next poll then picks the sort step.
                        tutorialManager.tutorialWasFired("TUTORIAL_NAME_CHANNEL");
                        showTutorial();
                    }

                    @Override
                    public void onShowcaseTapIntoShape(MaterialShowcaseView showcaseView) {
                        GA.sendAction(Category.TUTORIAL, Action.NUMBER_CHANNEL_TUTORIAL_2);
                    }

                    @Override
                    public void onShowcaseDismissImplicitly(MaterialShowcaseView showcaseView) {

                    }
                })
                .setConsumeOnTouch(3);
    }

    private MaterialShowcaseViewV1.Builder getDeleteMaterialShowcaseViewBuilder() {
        return TutorualUtils.getMaterialShowcaseViewBuilder(this, getDeleteView(),
                R.string.my_program_tutorial_delete, "OK", new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        DialogAppCollection.getInstance().dismissAll();
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {

                    }

                    @Override
                    public void onShowcaseButtonClick(MaterialShowcaseView showcaseView) {
                        // Only logs here, because showTutorial_DeleteChannel already marked this
                        // step fired when it was shown.
                        GA.sendAction(Category.TUTORIAL, Action.NEXT_CHANGE_TUTORIAL_3);
                    }

                    @Override
                    public void onShowcaseTapIntoShape(MaterialShowcaseView showcaseView) {
                        GA.sendAction(Category.TUTORIAL, Action.DELETE_CHANNEL_TUTORIAL_3);
                    }

                    @Override
                    public void onShowcaseDismissImplicitly(MaterialShowcaseView showcaseView) {
                        // Undoes the mark set on show, so a later showTutorial call brings this
                        // step back.
                        tutorialManager.resetTutorial("TUTORIAL_DELETE_CHANNEL");
                    }

                })
                .setConsumeOnTouch(3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending polling runnables so none of them reaches the fragment list after the
        // activity is destroyed.
        tutorialHandler.removeCallbacksAndMessages(null);
        exceptionManager.release();
        exceptionManager.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                GA.sendAction(Category.TUTORIAL, Action.ON_BACK_CHANGE_TUTORIAL);
                // Leaving through the up button marks no step and leaves the first-launch
                // preference unchanged.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEventEnded(int event) {
        // Maps the dialog's event to a step key, then polls again. For example, event 1 marks the
        // sort step done, and the poll then shows the delete step if it is pending.
        if (event == TUTORIAL_SORT) {
            tutorialManager.tutorialWasFired("TUTORIAL_SORT_CHANNEL");
        } else if (event == TUTORIAL_CHANNEL) {
            tutorialManager.tutorialWasFired("TUTORIAL_NAME_CHANNEL");
        } else
            tutorialManager.tutorialWasFired("TUTORIAL_DELETE_CHANNEL");
        showTutorial();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        dialogWithSettingsExceptionHandler.onSaveInstanceState(outState);
        tutorialBlockHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The theme is rechecked on every start, not only on creation.
        saveAppThemeIfNeeded();
        // Only true values pass the filter, so coming online hides the blocker while going offline
        // never shows it again from here. bindToLifecycle ends the subscription with the
        // lifecycle.
        networkState
                .compose(bindToLifecycle())
                .filter(online -> online)
                .subscribe(online -> tutorialBlockHelper.hideBlock());
    }

    private void goToSchedule() {
        // Waits 800 ms and then starts the main screen with clear-task and new-task flags, so back
        // cannot return to this tutorial. The first-launch flag is cleared only on this path.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

            GA.sendAction(Category.TUTORIAL, Action.NEXT_CHANGE_TUTORIAL_4);
            firstLaunch.set(false);
        }, 800);
    }

    private void saveAppThemeIfNeeded() {
        // Both the subscription and the observation run on the io scheduler; the theme is written
        // only when isNewThemeSetting reports the code as different.
        dictionaryModel
                .getDictionaries_Schedule()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(dictionaries -> {
                    int newTheme = AppTheme.getThemeCode(dictionaries.deviceSettings.userSettings.theme);
                    if (AppTheme.getInstance().isNewThemeSetting(newTheme)) {
                        AppTheme.getInstance().setupThemeSetting(newTheme);
                    }
                });
    }

    @Override
    public void onNextButtonNotReady() {
        if (nextButton != null) {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onNextButtonReady() {
        if (nextButton != null) {
            nextButton.setEnabled(true);
        }
    }

    /**
     * Remains null unless initYandexAd ran, which requestNewAd checks before loading.
     */
    private NativeAdLoader mNativeAdLoader;

    private void initYandexAd() {
        Timber.d("DBGYAAD initYandexAd() call");
        // Requests medium-sized images for the native ad.
        final NativeAdLoaderConfiguration adLoaderConfiguration = new NativeAdLoaderConfiguration.Builder(
                "YOUR_AD_UNIT_ID", true
        ).setImageSizes("medium").build();
        mNativeAdLoader = new NativeAdLoader(getApplicationContext(), adLoaderConfiguration);
        mNativeAdLoader.setOnLoadListener(new NativeAdLoader.OnLoadListener() {
            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                // A failed load is only logged; nothing retries it.
                Timber.d("DBGYAAD initYandexAd:mNativeAdLoader: onAdFailedToLoad");
            }

            @Override
            public void onAppInstallAdLoaded(@NonNull NativeAppInstallAd nativeAppInstallAd) {
                Timber.d("DBGYAAD initYandexAd:mNativeAdLoader: onAppInstallAdLoaded");
                // Both ad kinds are emitted as NativeGenericAd; a BehaviorSubject replays the
                // latest one to anyone subscribing later.
                yaAdStream.onNext(nativeAppInstallAd);
            }

            @Override
            public void onContentAdLoaded(@NonNull NativeContentAd nativeContentAd) {
                Timber.d("DBGYAAD initYandexAd:mNativeAdLoader: onContentAdLoaded");
                yaAdStream.onNext(nativeContentAd);
            }
        });
    }

    private void requestNewAd() {
        Timber.d("DBGYAAD requestNewAd() call");
        // Skips loading when the loader was never built, as for premium dictionaries or after
        // recreation.
        if (mNativeAdLoader != null) {
            Timber.d("DBGYAAD requestNewAd: mNativeAdLoader != null");
            mNativeAdLoader.loadAd(AdRequest.builder().build());
        }
    }

}
