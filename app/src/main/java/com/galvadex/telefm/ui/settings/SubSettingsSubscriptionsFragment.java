/*
 * Shows subscription package entries, either for every partner of the current city or for one
 * partner picked by id. newInstance(int) stores a flag and the id in the arguments, and onCreate
 * reads them. onAttach injects the models and subjects. onCreateView builds the list, runs
 * loadContent and listens on the partners reload subject. loadContent joins partner data with the
 * schedule dictionaries, builds entries off the main thread and gives them to the adapter on the
 * main thread. A buy click goes through goToPurchase to a screen started for a result, and a
 * matching result pushes both reload signals and shows a success dialog.
 */
package com.galvadex.telefm.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.parnters.Partner;
import com.galvadex.telefm.pojo.parnters.PartnerPackage;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.partners.SettingPartnersAdapter;
import com.galvadex.telefm.ui.partners.entries.EntryBase;
import com.galvadex.telefm.ui.partners.entries.EntryFactory;
import com.galvadex.telefm.util.dialog.TitleAndTextDialog;
import com.galvadex.telefm.util.view.recycler.OnClickPartnerBuy;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class SubSettingsSubscriptionsFragment extends FragmentBase implements TitleAndTextDialog.Callback {

    public static final String TAG = "SubSettingsSubscriptionsFragment";

    /**
     * Argument keys written only by newInstance(int) and read back in onCreate.
     */
    private static final String SPECIFIC_PARTNER_EXIST_KEY = "specific_partner_exist_key";
    private static final String PARTNER_ID_KEY = "partner_id_key";


    @Inject
    DictionaryModel dictionaryModel;
    @Inject
    PaidChannelModel paidChannelModel;
    @Inject
    ChannelModel channelModel;

    @Inject
    NavigationController navigationController;

    /**
     * Both subjects are shared through injection; onActivityResult pushes to both, while this
     * fragment listens only to the partners one.
     */
    @Inject
    @Named("signal_to_reload_schedule")
    BehaviorSubject<Boolean> signalToReloadSchedule;

    @Inject
    @Named("signal_to_reload_partners")
    BehaviorSubject<Boolean> signalToReloadPartners;


    /**
     * View references are assigned in onCreateView and must exist before loadContent or its
     * subscriber touches them.
     */
    private RecyclerView packageList;
    private View progress;
    private SettingPartnersAdapter adapter;
    /**
     * Kept so onDestroyView can stop reloads; otherwise a later signal would call loadContent on
     * views of a destroyed layout.
     */
    private Subscription reloadPartnersSubscription;

    /**
     * True only when built with newInstance(int); it picks the loadContent branch and whether
     * onActivityCreated sets the generic title.
     */
    private boolean specificPartner = false;
    /**
     * Set in the single-partner pipeline's doOnNext and read by setupTitle; it stays null in
     * all-partners mode.
     */
    private Partner currentPartner;
    private int currentPartnerId;



    /* Constructors & initialization */
    public static SubSettingsSubscriptionsFragment newInstance() {
        return new SubSettingsSubscriptionsFragment();
    }

    /**
     * Marks the fragment as single-partner; for example, newInstance(7) makes loadContent ask the
     * paid channel model for partner 7.
     */
    public static SubSettingsSubscriptionsFragment newInstance(int partnerId) {
        SubSettingsSubscriptionsFragment f = new SubSettingsSubscriptionsFragment();
        Bundle args = new Bundle();
        args.putBoolean(SPECIFIC_PARTNER_EXIST_KEY, true);
        args.putInt(PARTNER_ID_KEY, partnerId);
        f.setArguments(args);
        return f;
    }

    /**
     * Created in onCreate so it already exists when onCreateView passes it to the adapter.
     */
    private OnClickPartnerBuy onClickPartnerBuy;

    public SubSettingsSubscriptionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        // With no arguments, as from newInstance(), the flag stays false and the id stays 0.
        if (bundle != null) {
            specificPartner = this.getArguments().getBoolean(SPECIFIC_PARTNER_EXIST_KEY, false);
            currentPartnerId = this.getArguments().getInt(PARTNER_ID_KEY);
        }


        if (!specificPartner)
            GA.sendAction(Category.ONLINETV, Action.SHOW_SETTINGS_SIGN_ONLINETV);

        onClickPartnerBuy = new OnClickPartnerBuy() {
            @Override
            public void onBuyMicroimpulse(PartnerPackage partnerPackage) {
                goToPurchase(partnerPackage);
            }

            @Override
            public void onBuyNTVPlus(String url) {
                navigationController.launchUrl(url);
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Injection runs here because onAttach comes before onCreate and onCreateView, which use
        // the injected fields.
        getActivityComponent().inject(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In single-partner mode the title is set later by setupTitle, once the partner's name has
        // loaded.
        if (!specificPartner)
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.mi_subscription_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subsettings_subscription, container, false);

        packageList = (RecyclerView)v.findViewById(R.id.package_list);
        adapter = new SettingPartnersAdapter(getActivity(), navigationController, onClickPartnerBuy);
        packageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        packageList.setAdapter(adapter);

        progress = v.findViewById(R.id.progress);

        // loadContent needs packageList, progress and adapter to be assigned first, so it runs
        // after them.
        loadContent();

        // If the subject already holds a value, BehaviorSubject replays it on subscribe, so
        // loadContent may run again at once.
        reloadPartnersSubscription = signalToReloadPartners.subscribe(ping -> loadContent());
        return v;
    }

    @Override
    public void onDestroyView() {
        if (reloadPartnersSubscription != null) {
            reloadPartnersSubscription.unsubscribe();
            reloadPartnersSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Shows the spinner and hides the list until the first set of entries arrives. Every call
     * starts a new pipeline, each limited by bindToLifecycle.
     */
    private void loadContent() {
        packageList.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        if (!specificPartner) {

            // combineLatest waits until both sources have emitted once, then rebuilds the entries
            // whenever either emits again.
            Observable.combineLatest(
                    dictionaryModel.getAllPartnersForThisCity(),
                    dictionaryModel.getDictionaries_Schedule(),
                    (partners, dictionary) -> new ImmutablePair<>(partners, dictionary))
                    .observeOn(Schedulers.io())
                    .map(pair -> {
                        List<Partner> partnerList = pair.getLeft();
                        DictionaryModel.Dictionaries dictionaries = pair.getRight();
                        Set<Integer> boughtIds = dictionaries.getAllBoughtPackageIds();
                        // Bought package ids and the enabled flag from the dictionaries let the
                        // factory mark or choose entries for each partner.
                        List<EntryBase> entryList = new EntryFactory().withPartnerList(partnerList).withBoughtIds(boughtIds).withMIEnabled(dictionaries.isMicroimpulseEnable()).createEntries();
                        return entryList;
                    })
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(entries -> {
                        packageList.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        adapter.setData(entries);
                    });
        } else {
            Observable.combineLatest(
                    paidChannelModel.getCachedOnePartner(currentPartnerId),
                    dictionaryModel.getDictionaries_Schedule(),
                    (partner, dictionary) -> new ImmutablePair<>(partner, dictionary))
                    .observeOn(Schedulers.io())
                    .doOnNext(pair -> currentPartner = pair.getLeft())
                    .map(pair -> {

                        DictionaryModel.Dictionaries dictionaries = pair.getRight();
                        Set<Integer> boughtIds = dictionaries.getAllBoughtPackageIds();
                        // Builds entries for the single partner through withPartner instead of a
                        // partner list.
                        List<EntryBase> entryList = new EntryFactory().withBoughtIds(boughtIds).withPartner(currentPartner).withMIEnabled(dictionaries.isMicroimpulseEnable()).createEntries();
                        return entryList;
                    })
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(entries -> {
                        packageList.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        // Called after the pipeline sets currentPartner, so the action bar shows
                        // that partner's name.
                        setupTitle();
                        adapter.setData(entries);
                    });
        }
    }

    private void setupTitle() {
        if (currentPartner != null)
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(currentPartner.name);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //region Buy Logic

    private void goToPurchase(PartnerPackage partnerPackage) {
        Timber.d("DBGMI goToPurchase");

        // The package with id 225 first asks for confirmation: Yes goes on to doPurchase, and No
        // only closes the dialog.
        if (partnerPackage.id == 225) {

            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.adult_alert_question)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doPurchase(partnerPackage);
                        }
                    }).setNegativeButton(R.string.no, null)
                    .show();
        } else
            doPurchase(partnerPackage);
    }

    /**
     * Starts the purchase screen from this fragment, so its result comes back to this fragment's
     * onActivityResult.
     */
    private void doPurchase(PartnerPackage partnerPackage) {
        try {
            // start for result to take result info about success payment
            navigationController.launchTryImpulseTVFromFragment(this, partnerPackage.id);
        } catch (Exception ignored) {
        }
    }

    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 665 with result code 664 is handled; any other pair is ignored.
        if (requestCode == 665 && resultCode == 664) {
            signalToReloadSchedule.onNext(true);
            // The partners signal makes this fragment's own subscription run loadContent, so the
            // list reflects the new purchase.
            signalToReloadPartners.onNext(true);
            String tariffName = data.getStringExtra("tariffName");
            // The tariff name from the result fills the success text, and the dialog id is 0.
            TitleAndTextDialog.showTitleAndTextDialog(this, new TitleAndTextDialog.Data().setTitle(getString(R.string.mi_payment_dialog_title_success)).setText(getString(R.string.mi_payment_dialog_text_success, tariffName)).setPositive(getString(R.string.mi_payment_dialog_ok_button)).setNegative(null), 0);
        }
    }

    /**
     * Both dialog callbacks do nothing, so the success dialog only informs the user.
     */
    @Override
    public void onTitleAndTextDialogPositive(int id) {

    }

    @Override
    public void onTitleAndTextDialogNegative(int id) {

    }
}
