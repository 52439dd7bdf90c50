/*
 * Runs the channel-adding step of the tutorial. It shows a channel browser and a Next button that
 * goes through an online check, then reads the user's channels: if there are any, it opens
 * UserChannelsTutorialActivity; if not, it first adds every channel of the default category.
 * onCreate registers exception handlers and subscribes the exception manager, and onDestroy
 * releases them. The filter button manager and the block helper save their state to the Bundle and
 * restore it from there. The Next button's enabled state is changed by fragment callbacks,
 * exception events and the add flow.
 */
package com.galvadex.telefm.ui.start_screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.base.ActivityFilterSupport;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.EventHandler;
import com.galvadex.telefm.ui.base.FilterButtonManager;
import com.galvadex.telefm.ui.base.exception.DialogWithSettingsExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutBlockerHandler;
import com.galvadex.telefm.ui.channel.browse.BrowseChannelsFragment;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.dialog.BlockActionDialog;
import com.galvadex.telefm.util.net.NetUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;

public class ChannelTutorialActivity extends ActivityModelBase implements ActivityFilterSupport<FilterButtonManager>,
        TutorualNextButtonReadyCallback {

    /**
     * Bundle key under which filterButtonManager is written as a Parcelable in onSaveInstanceState
     * and read back in onCreate.
     */
    private static final String FILTER_BUTTON_MANAGER = "FilterButtonManager";

    @Inject
    DictionaryModel dictionaryModel;

    @Inject
    ChannelModel channelModel;

    @Inject
    ExceptionManager exceptionManager;

    /**
     * Connectivity stream; onStart reacts only to true values, hiding the tutorial block.
     */
    @Inject
    @Named("network_state")
    Observable<Boolean> networkState;

    private View nextButton;
    private FilterButtonManager filterButtonManager;
    private DialogWithSettingsExceptionHandler dialogWithSettingsExceptionHandler;

    /**
     * Receives the same Bundle in onCreate and onSaveInstanceState as the activity.
     */
    private TutorialBlockHelper tutorialBlockHelper = new TutorialBlockHelper(ChannelTutorialActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because the injected fields are used further down in this
        // method.
        getActivityComponent().inject(this);
        setContentView(R.layout.program_tutorial_layout);
        GA.sendAction(Category.TUTORIAL, Action.SHOW_ADD_CHANNEL_TUTORIAL);
        // On recreation the manager comes from the Bundle; otherwise a new one is built from the
        // two view ids.
        if (savedInstanceState != null) {
            filterButtonManager = savedInstanceState.getParcelable(FILTER_BUTTON_MANAGER);
        } else {
            filterButtonManager = new FilterButtonManager(R.id.filter_button_provider, R.id.filter_button_provider_layout);
        }
        filterButtonManager.setup(this);
        dialogWithSettingsExceptionHandler = new DialogWithSettingsExceptionHandler(this, savedInstanceState);
        exceptionManager.addHandler(dialogWithSettingsExceptionHandler);
        exceptionManager.addHandler(new LayoutBlockerHandler(this,
                findViewById(R.id.content),
                (ExceptionLayout) findViewById(R.id.exception),
                findViewById(R.id.blocker)));
        // Re-enables Next, which goToUserChannelsTutorial disables, whenever the exception manager
        // invokes this handler.
        exceptionManager.addHandler(new EventHandler(() -> {
            if (nextButton != null) {
                nextButton.setEnabled(true);
            }
        }));
        // Subscribes only after all three handlers are registered.
        exceptionManager.subscribe();


        tutorialBlockHelper.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Added only on first creation, since the fragment manager restores the fragment after
        // recreation and adding it again would duplicate it; the tag is the back stack count, "0"
        // here.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, BrowseChannelsFragment.newInstance(true), String.valueOf(getSupportFragmentManager().getBackStackEntryCount()))
                    .commit();
        }

        nextButton = findViewById(R.id.next_button);
        // NetUtils picks one of three callbacks: start the flow, show the tutorial block, or show
        // a dialog asking to turn on the internet.
        nextButton.setOnClickListener(view -> NetUtils.callThroughOnLineCheck(ChannelTutorialActivity.this,
                () -> goToUserChannelsTutorial(view),
                () -> tutorialBlockHelper.showBlock(),
                () -> BlockActionDialog.newInstanceTurnOnInternet().show(getSupportFragmentManager(), "BlockActionDialog")));
    }

    /**
     * Example: a size of 3 enables Next and moves on at once, while 0 leaves Next disabled until
     * addAllCentralChannels reports a result.
     */
    private void tryToStartUserChannelsActivity(int userChannelsSize) {
        if (userChannelsSize > 0) {
            nextButton.setEnabled(true);
            //Сразу идем к следующему туториалу
            goToUserChannelsTutorialActivity();
        } else {
            addAllCentralChannels();
        }
    }

    /**
     * этот метод добавялет в избранное все общедоступные телеканалы
     */
    private void addAllCentralChannels() {
        // A null category id enables Next and is then filtered out, so the chain stops there.
        // Otherwise the channels of that category are loaded with an empty second argument and
        // reduced to their ids, which are added in one call. Binding to DESTROY drops the chain if
        // the activity is destroyed.
        dictionaryModel
                .getDefaultCategoryId()
                .doOnNext(category_id -> {
                    if (category_id == null) {//Если по каким-то причинам не удалось получить дефолтную категорию id, то сразу же открываем кнопку, чтобы пользователь мог пройти дальше
                        nextButton.setEnabled(true);
                    }
                })
                .filter(category_id -> category_id != null)
                .flatMap(category_id -> channelModel.getChannelsByCategory(category_id, ""))
                .flatMap(channels -> channelModel.add_New(ChannelTutorialActivity.this, CollectionUtils.listToList(channels, channel -> channel.id), false))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(result -> {
                    // Next is enabled for both results, so a false result still lets the user tap
                    // again; only true moves on.
                    nextButton.setEnabled(true);
                    if (result) {
                        goToUserChannelsTutorialActivity();
                    }
                });
    }

    /**
     * The analytics event is sent before the next screen starts; this activity is not finished, so
     * Back returns here.
     */
    private void goToUserChannelsTutorialActivity() {
        GA.sendAction(Category.TUTORIAL, Action.NEXT_ADD_CHANNEL_TUTORIAL);
        startActivity(new Intent(ChannelTutorialActivity.this, UserChannelsTutorialActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addHandler and subscribe calls in onCreate.
        exceptionManager.release();
        exceptionManager.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The Up arrow logs an analytics event and finishes the activity instead of using the
            // default handling.
            case android.R.id.home:
                GA.sendAction(Category.TUTORIAL, Action.ON_BACK_ADD_CHANNEL_TUTORIAL);
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(FILTER_BUTTON_MANAGER, filterButtonManager);
        // The exception handler and the block helper write their own state into the Bundle they
        // read in onCreate.
        dialogWithSettingsExceptionHandler.onSaveInstanceState(outState);
        tutorialBlockHelper.onSaveInstanceState(outState);
    }

    @Override
    public void setFilterSupport(boolean hasFilter, String filterAnalyticsLabel) {
        filterButtonManager.setVisible(hasFilter, filterAnalyticsLabel);
    }

    @Override
    public FilterButtonManager getFilterButtonManager() {
        return filterButtonManager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With bindToLifecycle started in onStart, the subscription ends at onStop, so each
        // onStart subscribes again.
        networkState.compose(bindToLifecycle())
                .filter(aBoolean -> aBoolean)
                .subscribe(aBoolean -> tutorialBlockHelper.hideBlock());
    }

    private void goToUserChannelsTutorial(View view) {
        // Disabling at once stops repeated taps while the 400 ms delayed read of the user's
        // channels is pending; something else must re-enable the button later.
        view.setEnabled(false);
        new Handler().postDelayed(() -> addSubscription(channelModel.getUserChannels()
                .subscribe(userChannels -> tryToStartUserChannelsActivity(userChannels.size()))), 400);
    }

    @Override
    public void onNextButtonNotReady() {
        // nextButton is assigned only at the end of onCreate, so callbacks that arrive before that
        // are ignored.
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
}
