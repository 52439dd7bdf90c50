/*
 * Shows the channels included in the user's paid tariff and lets them start a purchase from a
 * subscribe button. On a fresh start it switches to the loading state, waits for the online check,
 * loads the tariff, collects its channel ids and combines the matching channels with the channel
 * named in the intent before filling the list. On restore, the tariff and channel come back as
 * Gson JSON from the saved bundle and only the channel list is reloaded. Tapping the button looks
 * up the partner package for the tariff and opens the payment screen. A successful result shows a
 * dialog whose positive button closes the screen.
 */
package com.galvadex.telefm.ui.channel.paid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.paidchannels.MIChannel;
import com.galvadex.telefm.paidchannels.MITariff;
import com.galvadex.telefm.paidchannels.Microimpuls;
import com.galvadex.telefm.paidchannels.UserMITariff;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.start_screens.BlockActionDialogEventListener;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.dialog.TitleAndTextDialog;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.themes.AppTheme;
import com.galvadex.telefm.util.view.ListViewUtils;
import com.google.gson.Gson;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class BuyChannelsActivity extends ActivityModelBase
        implements TitleAndTextDialog.Callback, BlockActionDialogEventListener {

    public static final String TAG = "BuyChannelsActivity";

    /**
     * Intent extra with the id of the channel that opened this screen; when absent, channelId
     * stays -1 and that value is still passed to channelModel.getChannelById.
     */
    public static final String CHANNEL_ID_KEY = "channel_id";

    /**
     * Intent extra naming the screen that launched this one; goToPurchase reads it only to pick
     * the analytics label, and a missing extra counts as RUN_SOURCE_MERCH1.
     */
    public static final String RUN_SOURCE_KEY = "run_source";
    public static final int RUN_SOURCE_MERCH1 = 0;
    public static final int RUN_SOURCE_LIST = 1;

    @Inject
    NavigationController navigationController;
    @Inject
    ChannelModel channelModel;
    @Inject
    DictionaryModel dictionaryModel;
    @Inject
    PaidChannelModel paidChannelModel;
    @Inject
    @Named("signal_to_reload_schedule")
    BehaviorSubject<Boolean> signalToReloadSchedule;

    private View progress;
    private View errorText;
    private TextView subscribeButtonTextView;
    private MiPaymentHelper miPaymentHelper;
    private RecyclerView recyclerView;

    /**
     * Backing list for the adapter; setupAdapter refreshes it from each loaded channel list before
     * building entries.
     */
    private List<Channel> paidChannels = new ArrayList<>();
    private int channelId = -1;

    //States
    private Channel currentChannel;
    /**
     * Null until a tariff loads or is restored; while null, setupUIWithData builds no list and
     * goToPurchase does nothing.
     */
    private MITariff currentMiTariff;

    /**
     * Method reference so the payment helper and onActivityResult both end in showSuccess.
     */
    private MiPaymentHelper.MiPaymentHelperCallback miPaymentHelperCallback = this::showSuccess;

    @Override
    @DebugLog
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so the layout inflates with
        // it; a theme value other than 0 or 1 leaves the activity's own theme.
        setUseDefaultThemeLogic(false);
        if (AppTheme.getInstance().getCurrentTheme() == 1) {
            setTheme(R.style.ChannelScheduleThemeDark);
        } else if (AppTheme.getInstance().getCurrentTheme() == 0) {
            setTheme(R.style.ChannelScheduleThemeLight);
        }
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);

        setContentView(R.layout.activity_buy_channels);
        GA.sendAction(Category.ONLINETV, Action.SHOW_MERCH_ONLINETV);

        recyclerView = (RecyclerView) findViewById(R.id.channel_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        subscribeButtonTextView = (TextView) findViewById(R.id.buy_button_panel);
        subscribeButtonTextView.setOnClickListener((v) -> goToPurchase());

        progress = findViewById(R.id.progress);
        errorText = findViewById(R.id.error_text);

        miPaymentHelper = new MiPaymentHelper(this, channelModel, paidChannelModel, dictionaryModel, miPaymentHelperCallback);
        channelId = getIntent().getIntExtra(CHANNEL_ID_KEY, -1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title stays blank until setupAdapter or setErrorUI sets one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        if (savedInstanceState == null) {
            // loading starts only after the online check has passed
            getStartLoadingPing().subscribe(ping ->
                    NetUtils.callThroughOnLineCheckWithActionDialogClose(
                            BuyChannelsActivity.this,
                            () -> {
                                makeLoadingSubscription();
                            },
                            2));
        } else {
            // Gson writes a null field as "null", which fromJson reads back as null, so a tariff
            // that never loaded is restored as null and leads to the error state below.
            currentMiTariff = new Gson().fromJson(savedInstanceState.getString("currentMiTariff"), MITariff.class);
            currentChannel = new Gson().fromJson(savedInstanceState.getString("currentChannel"), Channel.class);
            getStartLoadingPing().subscribe(ping -> {
                if (currentMiTariff == null) {
                    setErrorUI();
                } else {
                    // The channel list is reloaded with getAllChannelsStream rather than
                    // getChannelStream, so currentChannel is not fetched again; the restored value
                    // drives the header and title.
                    getAllChannelsStream(getChannelsIdsForTariff(currentMiTariff))
                            .compose(bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(channelList -> setupUIWithData(channelList));
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentMiTariff", new Gson().toJson(currentMiTariff));
        outState.putString("currentChannel", new Gson().toJson(currentChannel));
    }

    /**
     * Emits a single true on the main thread and switches to the loading state before the
     * subscriber's work starts.
     */
    private Observable<Boolean> getStartLoadingPing() {
        return Observable.just(true).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ping -> setLoadingUI());
    }

    private void makeLoadingSubscription() {
        // The doOnNext runs on the main thread because it may change views; the filter then stops
        // the chain on a null tariff, so the error state set here is not replaced by a list.
        dictionaryModel.getGetAndUpdateTariff()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(tariff -> {
                    if (tariff != null) {
                        currentMiTariff = tariff.miTariff;
                    } else {
                        setErrorUI();
                    }
                })
                .observeOn(Schedulers.io())
                .filter(tariff -> {
                    return tariff != null;
                })
                .flatMap(tariff -> getChannelStream(getChannelsIdsForTariff(tariff.miTariff)))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(channelList -> setupUIWithData(channelList));
    }

    /**
     * Maps the tariff's channels to their ids, e.g. channels with ids 5 and 9 give [5, 9] for
     * getAllChannelsWithMiId.
     */
    private List<Integer> getChannelsIdsForTariff(MITariff tariff) {
        return CollectionUtils.listToList(tariff.channels, miCh -> miCh.id);
    }

    private void setLoadingUI() {
        errorText.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's layout space while it is hidden.
        subscribeButtonTextView.setVisibility(View.INVISIBLE);
    }

    private void setReadyUI() {
        errorText.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        subscribeButtonTextView.setVisibility(View.VISIBLE);
    }

    private void setErrorUI() {
        errorText.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        subscribeButtonTextView.setVisibility(View.INVISIBLE);
        // Besides showing the error text, the error state replaces the blank toolbar title with an
        // error title.
        getSupportActionBar().setTitle(R.string.mi_tariff_error_title);
    }

    private void setupUIWithData(List<Channel> channelList) {
        setReadyUI();
        if (currentMiTariff != null) {
            // The price is formatted with two decimals in the default locale, e.g. 149.5 becomes
            // "149.50".
            subscribeButtonTextView.setText(
                    getString(R.string.subscribe_for_paid_channels, String.format("%.2f", currentMiTariff.price)));
            setupAdapter(channelList);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean res;
        switch (id) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                res = true;
                break;
            default:
                res = false;
                break;
        }

        return res;
    }

    private Observable<List<Channel>> getChannelStream(List<Integer> miIds) {
        Timber.d("DBGMI BUY getChannelStream");

        // combineLatest emits once both streams have emitted and again on each later emission from
        // either, each time storing the latest channel in currentChannel as a side effect before
        // passing the list on.
        return Observable.combineLatest(
                getAllChannelsStream(miIds),
                channelModel.getChannelById(channelId),
                (newChannels, channel) -> {
                    if (newChannels != null) {
                        Timber.d("DBGMI BUY getChannelStream channels " + newChannels.size() + "; channel " + channel);
                    }
                    currentChannel = channel;
                    return newChannels;
                });
    }

    private Observable<List<Channel>> getAllChannelsStream(List<Integer> miIds) {
        Timber.d("DBGMI BUY getAllChannelsStream");
        return channelModel.getAllChannelsWithMiId(miIds);
    }

    private void setupAdapter(List<Channel> allChannels) {
        // The title prefers the opened channel's name and falls back to the tariff name.
        ListViewUtils.updateDataList(paidChannels, allChannels);
        if (currentChannel != null) {
            getSupportActionBar().setTitle(currentChannel.name);
        } else if (currentMiTariff != null) {
            getSupportActionBar().setTitle(currentMiTariff.name);
        }

        ListViewUtils.updateAdapter(recyclerView, () -> new PaidChannelsAdapter(BuyChannelsActivity.this, channelsToEntries(paidChannels, currentChannel)));
    }


    /**
     * Entries are built from Microimpuls.getTariff rather than currentMiTariff. The header appears
     * only when a channel is known, and channels whose MI number is not in the tariff are dropped,
     * e.g. tariff ids {5, 9} and channels numbered 5, 7 and 9 give the header plus entries for 5
     * and 9. A missing tariff or channel list yields an empty list.
     */
    private List<Entry> channelsToEntries(List<Channel> paidChannels, Channel channel) {
        List<Entry> list = new ArrayList<>();
        MITariff miTariff = Microimpuls.getTariff(this);
        if (miTariff != null && miTariff.channels != null) {
            Map<Integer, MIChannel> miChannelMap = CollectionUtils.listToMap(miTariff.channels, miCh -> miCh.id);
            if (channel != null) {
                list.add(new BuyChannelsHeaderEntry(miTariff, channel));
            }
            for (Channel nextChannel : paidChannels) {
                if (miChannelMap.containsKey(nextChannel.getMiNumber())) {
                    list.add(new PaidChannelEntry(
                            nextChannel,
                            miChannelMap.get(nextChannel.getMiNumber())));
                }
            }
        }
        return list;
    }

    private void goToPurchase() {
        Timber.d("DBGMI goToPurchase");

        if (currentMiTariff != null) {
            GA.sendAction(Category.PROGRAM, Action.TAP_SIGHT_CHANNEL_ONLINETV, currentMiTariff.name);
            // A run source other than MERCH1 or LIST sends only the tariff-name event.
            if (getIntent().getIntExtra(RUN_SOURCE_KEY, RUN_SOURCE_MERCH1) == RUN_SOURCE_MERCH1) {
                GA.sendAction(Category.PROGRAM, Action.TAP_SIGHT_SECTION_ONLINETV, "Merch1");
            } else if (getIntent().getIntExtra(RUN_SOURCE_KEY, RUN_SOURCE_MERCH1) == RUN_SOURCE_LIST) {
                GA.sendAction(Category.PROGRAM, Action.TAP_SIGHT_SECTION_ONLINETV, "List");
            }
            // The payment screen takes the partner package that sells this tariff.
            paidChannelModel.getCachedMiPackage(currentMiTariff.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(partnerPackage -> {
                        // When no package is cached for the tariff, nothing is launched.
                        if (partnerPackage != null) {
                            navigationController.launchPurchaseImpulseTV(partnerPackage.id);
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code and result code pair means the payment screen has processed a
        // payment; its tariff name goes into the success dialog. Any other result is ignored.
        if (requestCode == 665
                && resultCode == 664) {
            miPaymentHelperCallback.onShowSuccess(data.getStringExtra(MiPaymentActivity.PAYMENT_REQUEST_RESULT_TARIFF_NAME));
        }
    }

    /**
     * Hides the subscribe button, pushes true into the schedule reload signal, then shows a dialog
     * with id 0 that has no negative button; its positive button finishes the activity.
     */
    private void showSuccess(String tariffName) {
        if (subscribeButtonTextView != null) {
            subscribeButtonTextView.setVisibility(View.GONE);
        }
        signalToReloadSchedule.onNext(true);

        TitleAndTextDialog.showTitleAndTextDialog(this, new TitleAndTextDialog.Data()
                .setTitle(getString(R.string.mi_payment_dialog_title_success))
                .setText(getString(R.string.mi_payment_dialog_text_success, tariffName))
                .setPositive(getString(R.string.mi_payment_dialog_ok_button))
                .setNegative(null), 0);

    }

    @Override
    public void onTitleAndTextDialogPositive(int id) {
        // Closing the success dialog with its positive button closes this screen.
        finish();
    }

    @Override
    public void onTitleAndTextDialogNegative(int id) {

    }

    @Override
    public void onEventEnded(int actionCode) {
        // The end of a blocking action event also closes this screen.
        finish();
    }
}
