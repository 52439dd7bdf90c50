/*
 * Shows the channels of one partner package, lets the user filter them by name, and offers a
 * button to buy the package. onCreate reads the package id from the launching intent and joins
 * three sources into one reactive chain: the cached package turned into its channel list, the
 * search text, and the dictionaries that tell whether the package is bought. Each emission is
 * filtered and pushed to the toolbar, the buy button and the adapter on the main thread. The buy
 * button may pass through a confirmation dialog and then the navigation controller. A successful
 * result then shows a dialog whose positive button closes the screen.
 */
package com.galvadex.telefm.ui.partners;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.parnters.PackageChannel;
import com.galvadex.telefm.pojo.parnters.PartnerPackage;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.start_screens.BlockActionDialogEventListener;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.dialog.TitleAndTextDialog;
import com.galvadex.telefm.util.font.FontHelper;
import com.galvadex.telefm.util.lang.ChannelConjugation;
import com.galvadex.telefm.util.view.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.ImmutableTriple;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class PackageChannelListActivity extends ActivityModelBase
        implements TitleAndTextDialog.Callback, BlockActionDialogEventListener {

    public static final String TAG = "PackageChannelListActivity";
    public static final String PARTNER_PACKAGE_ID_KEY = "partner_package_key";
    private RecyclerView recyclerView;
    private PackageChannelsAdapter packageChannelsAdapter;
    /**
     * Backing list for the adapter, refreshed on every emission in setupAdapter.
     */
    private List<Channel> paidChannels = new ArrayList<>();
    private TextView subscribeButtonTextView;
    private View progress;
    private View errorText;
    private SearchView searchView;
    /**
     * Seeded with an empty string so combineLatest gets its search value at once and the first
     * render waits only on the channels and the dictionaries.
     */
    private BehaviorSubject<String> searchStream = BehaviorSubject.create("");
    /**
     * Null until the cached package arrives. It is assigned inside the reactive chain and read
     * later by the UI setup and the purchase code.
     */
    private PartnerPackage currentPartnerPackage;
    private int currentPartnerPackageId;

    @Inject
    DictionaryModel dictionaryModel;
    @Inject
    ChannelModel channelModel;
    @Inject
    @Named("signal_to_reload_schedule")
    BehaviorSubject<Boolean> signalToReloadSchedule;
    @Inject
    @Named("signal_to_reload_partners")
    BehaviorSubject<Boolean> signalToReloadPartners;
    @Inject
    PaidChannelModel paidChannelModel;
    @Inject
    NavigationController navigationController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_package_channel_list);
        recyclerView = (RecyclerView) findViewById(R.id.channel_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // channelsToEntries(null) returns an empty list, so the list starts empty until data
        // arrives.
        packageChannelsAdapter = new PackageChannelsAdapter(this, channelsToEntries(null));
        recyclerView.setAdapter(packageChannelsAdapter);
        subscribeButtonTextView = (TextView) findViewById(R.id.buy_button);
        subscribeButtonTextView.setOnClickListener((v) -> goToPurchase());
        progress = findViewById(R.id.progress);
        errorText = findViewById(R.id.error_text);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // Falls back to -1 when the intent carries no package id.
        currentPartnerPackageId = getIntent().getIntExtra(PARTNER_PACKAGE_ID_KEY, -1);
        setLoadingUI();

        // combineLatest emits only after every source has emitted once. After that, a new search
        // text re-filters the last channel list without fetching the channels again.
        Observable.combineLatest(
        paidChannelModel.getCachedOnePartnerPackage(currentPartnerPackageId)
                .map((PartnerPackage p) -> {
                    List<Integer> miIds;
                    // A missing package yields an empty id list, so the channel lookup still runs
                    // and the screen can leave the loading state.
                    if (p != null) {
                        currentPartnerPackage = p;
                        miIds = getChannelsIdsForPackage(currentPartnerPackage);
                    } else {
                        miIds = new ArrayList<>();
                    }
                    return miIds;
                })
                .flatMap((List<Integer> miIds) -> {
                    return channelModel.getAllChannelsWithId(miIds);
                }),
                searchStream, dictionaryModel.getDictionaries_Schedule(), (channels, s, dictionaries) -> new ImmutableTriple<>(channels, s,
                        currentPartnerPackage != null && dictionaries.isThisPackageIsBought(currentPartnerPackage.id)))
        .compose(bindToLifecycle())
        .map((ImmutableTriple<List<Channel>, String, Boolean> channelsData) -> {
            // Filtering runs after combining, so each keystroke re-filters the full channel list,
            // not the previous result.
            return new ImmutablePair<>(filterChannels(channelsData.getLeft(), channelsData.getMiddle()), channelsData.getRight());})
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe((ImmutablePair<List<Channel>, Boolean> channelListAndIsBought) -> {
            setupUIWithData(channelListAndIsBought.getLeft(), channelListAndIsBought.getRight());
        }, (Throwable e) -> {
            // Any failure in the chain ends the subscription, so later search input no longer
            // updates the list.
            Timber.e(e, "Failed to load package channels");
            setErrorUI();
        });
    }

    /**
     * An empty or null pattern returns the source list itself, which may be null. A null source
     * with a non-empty pattern also returns null. Matching is a case-insensitive substring test,
     * and channels with a null name are skipped: pattern "Sport" keeps "Eurosport HD" because
     * "eurosport hd" contains "sport".
     */
    private List<Channel> filterChannels(List<Channel> source, String filterPattern) {
        List<Channel> filtered = null;
        if ((filterPattern == null) || (filterPattern.isEmpty())){
            filtered = source;
        } else if(source != null){
            filtered = new ArrayList<>();
            for (Channel c : source) {
                if(c.name != null) {
                    if (c.name.toLowerCase().contains(filterPattern.toLowerCase())) {
                        filtered.add(c);
                    }
                }
            }
        }
        return filtered;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private List<Integer> getChannelsIdsForPackage(PartnerPackage partnerPackage){
        // Maps each channel entry of the package to its id, in the package's order.
        return CollectionUtils.listToList(partnerPackage.channels, (PackageChannel packageChannel) -> packageChannel.id);
    }

    private void setLoadingUI() {
        errorText.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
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
        // Replaces the empty title set in onCreate, so the toolbar says why nothing is listed.
        getSupportActionBar().setTitle(R.string.mi_tariff_error_title);
    }

    private void performBackOperation() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_partner_package, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView)searchItem.getActionView();

        // Closing the search view finishes the whole activity. Returning false lets the view carry
        // out its own close handling first.
        searchView.setOnCloseListener(() -> {
            performBackOperation();
            return false;
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                if(!newText.equals("")) {
                }
                Timber.d("SEARCHDBG "+newText);
                // Every text change, clearing included, goes into the search stream and re-runs
                // the filter.
                searchStream.onNext(newText);
                return false;
            }
        });

        return true;
    }

    private void setupUIWithData(List<Channel> allChannels, boolean isBought){
        setReadyUI();

        // A null channel list counts as zero channels in the title.
        int channelCount = (allChannels == null)? 0 : allChannels.size();
        if(currentPartnerPackage != null) {
            // Only a package of type 1 that is already bought hides the button. Any other package
            // shows its price, formatted with the rouble helper.
            if((currentPartnerPackage.type == 1) && isBought){
                subscribeButtonTextView.setVisibility(View.GONE);
            } else {
                subscribeButtonTextView.setVisibility(View.VISIBLE);
                subscribeButtonTextView.setText(FontHelper.textWithRouble(
                        this, getString(R.string.partners_buy_package, currentPartnerPackage.price)));
            }
            // The title joins the package name and a count phrase: for 3 channels it is the name,
            // " - ", and the count string built from 3 and the word form that ChannelConjugation
            // picks for 3.
            getSupportActionBar().setTitle(currentPartnerPackage.name
                    + " - "
                    +TvizApp.getApp().getString(R.string.partners_package_channel_count, channelCount,
                    ChannelConjugation.conjugate(channelCount, TvizApp.getApp())));
        }
        setupAdapter(allChannels);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled, as a back press. Other items return false so the
        // framework goes on handling them.
        int id = item.getItemId();
        boolean handled;

        switch (id){
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    private void setupAdapter(List<Channel> allChannels) {
        // paidChannels is refreshed from the new list through ListViewUtils before being wrapped
        // for the adapter.
        ListViewUtils.updateDataList(paidChannels, allChannels);
        packageChannelsAdapter.updateData(channelsToEntries(paidChannels));
    }

    private List<PackageChannelsAdapter.PaidChannelEntry> channelsToEntries(List<Channel> paidChannels){
        List<PackageChannelsAdapter.PaidChannelEntry> ret = new ArrayList<>();
        if(paidChannels != null) {
            for (Channel c : paidChannels) {
                // Each entry pairs the channel with null as its second argument.
                ret.add(new PackageChannelsAdapter.PaidChannelEntry(c, null));
            }
        }
        return ret;
    }

    private void goToPurchase(){
        Timber.d("DBGMI goToPurchase");
        // Tapping before the package has loaded does nothing.
        if(currentPartnerPackage == null) {
            return;
        }
        // The package with id 225 asks a yes/no question first. Only "yes" starts the purchase,
        // and "no" just closes the dialog.
        if(currentPartnerPackage.id == 225) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.adult_alert_question)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            doPurchase(currentPartnerPackage);
                        }
                    })
                    .setNegativeButton(R.string.no, null).show();
        } else {
            doPurchase(currentPartnerPackage);
        }
    }

    private void doPurchase(PartnerPackage partnerPackage){
        // Any exception from the launch is caught and dropped, so the screen stays as it is.
        try {
            navigationController.launchTryImpulseTV(partnerPackage.id);
        } catch (Exception e){

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 665 with result code 664 is acted on. All other results are ignored.
        if (requestCode == 665) {
            if (resultCode == 664) {//success
                // The button is hidden at once, and both reload signals tell listeners of these
                // subjects to reload their schedule and partner data.
                if(subscribeButtonTextView != null)
                    subscribeButtonTextView.setVisibility(View.GONE);
                signalToReloadSchedule.onNext(true);
                signalToReloadPartners.onNext(true);
                // Falls back to an empty name in the message when the package is not loaded.
                String packageName = "";
                if(currentPartnerPackage != null)
                    packageName = currentPartnerPackage.name;

                // Dialog id 0 is passed, but the callbacks below ignore the id.
                TitleAndTextDialog.showTitleAndTextDialog(this,
                        new TitleAndTextDialog.Data()
                                .setTitle(getString(R.string.mi_payment_dialog_title_success))
                                .setText(getString(
                                        R.string.mi_payment_dialog_text_success, packageName))
                                .setPositive(getString(R.string.mi_payment_dialog_ok_button))
                                .setNegative(null),
                        0);
            }
        }
    }

    @Override
    public void onTitleAndTextDialogPositive(int id) {
        // The positive button of the success dialog closes this screen.
        finish();
    }
    @Override
    public void onTitleAndTextDialogNegative(int id) {//do nothing
    }

    @Override
    public void onEventEnded(int event) {
        // Any ended event closes this screen, whatever its value.
        finish();
    }
}
