/*
 * Screen that lists the partner packages on sale for one channel, whose id comes from the fragment
 * arguments. Injection in onAttach runs before onCreate builds the buy callbacks and before
 * onCreateView builds the adapter with them. loadContent combines the channel's partners with the
 * schedule dictionaries, builds entries on an IO thread and hands them to the adapter on the main
 * thread. It runs when the view is created and on every signalToReloadPartners emission. A buy
 * opens the purchase screen, after a question for one package, and a matching result fires both
 * reload signals and shows a success dialog.
 */
package com.galvadex.telefm.ui.partners.packagesforchannel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.paidchannels.MITariff;
import com.galvadex.telefm.pojo.parnters.Partner;
import com.galvadex.telefm.pojo.parnters.PartnerPackage;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.navigation.NavigationController;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class PackagesForChannelFragment extends FragmentBase implements TitleAndTextDialog.Callback {
    public static final String TAG = "PackagesForChannelFragment";

    private final static String CHANNEL_ID_KEY = "channel_id_key";

    private RecyclerView packageList;
    private PackagesForChannelAdapter adapter;
    private View progress;

    @Inject
    DictionaryModel dictionaryModel;

    @Inject
    PaidChannelModel paidChannelModel;

    @Inject
    ChannelModel channelModel;

    @Inject
    NavigationController navigationController;

    @Named("signal_to_reload_schedule")
    @Inject
    BehaviorSubject<Boolean> signalToReloadSchedule;

    @Named("signal_to_reload_partners")
    @Inject
    BehaviorSubject<Boolean> signalToReloadPartners;

    private OnClickPartnerBuy onClickPartnerBuy;

    /**
     * The channel id travels in the arguments Bundle, which the framework restores when it
     * recreates the fragment.
     */
    public static PackagesForChannelFragment newInstance(int сhannelId) {
        PackagesForChannelFragment f = new PackagesForChannelFragment();

        Bundle args = new Bundle();
        args.putInt(CHANNEL_ID_KEY, сhannelId);
        f.setArguments(args);

        return f;
    }

    private int currentChannelId;
    private MITariff currentMITariff;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the channel id stays at its default of 0.
        if (bundle != null)
            currentChannelId = getArguments().getInt(CHANNEL_ID_KEY);

        // This must be set before onCreateView, because the adapter receives it there.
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
        // Filling the @Inject fields here puts them in place before onCreate and onCreateView read
        // them.
        getActivityComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_packages_for_channel, container, false);

        packageList = v.findViewById(R.id.package_list);
        adapter = new PackagesForChannelAdapter(getActivity(), navigationController, onClickPartnerBuy);

        packageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        packageList.setAdapter(adapter);

        progress = v.findViewById(R.id.progress);

        loadContent();

        // Because this is a BehaviorSubject, subscribing replays its latest value if it has one,
        // which can start a second load right after the one above.
        signalToReloadPartners.subscribe(ping -> { loadContent(); });

        return v;
    }

    private void loadContent() {
        // The spinner replaces the list until the subscriber below swaps them back.
        progress.setVisibility(View.VISIBLE);
        packageList.setVisibility(View.GONE);

        // combineLatest waits until both sources have emitted. After that, each emission from
        // either source rebuilds the whole list.
        Observable.combineLatest(dictionaryModel.getAllPartnersForThisChannelAndCity(currentChannelId), dictionaryModel.getDictionaries_Schedule(),
                (List<Partner> partners, DictionaryModel.Dictionaries dictionary) -> {
                    return new ImmutablePair<List<Partner>, DictionaryModel.Dictionaries>(partners, dictionary);
                }
        )
                .observeOn(Schedulers.io())
                .map(a -> {
                    List<Partner> partnerList = a.getLeft();
                    DictionaryModel.Dictionaries dictionaries = a.getRight();
                    // Bought package ids and the Microimpulse flag go to EntryFactory along with
                    // the channel id, and the factory decides which entries to build.
                    Set<Integer> boughtIds = dictionaries.getAllBoughtPackageIds();
                    boolean isMIEnable = dictionaries.isMicroimpulseEnable();

                    EntryFactory entryFactory = new EntryFactory();
                    List<EntryBase> entryList = entryFactory.withPartnerList(partnerList).withBoughtIds(boughtIds).withMIEnabled(isMIEnable).withChannelId(currentChannelId).createEntriesForChannel();
                    return  entryList;
                })
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entries -> {
                    packageList.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);

                    adapter.setData(entries);
                });
    }

    private void goToPurchase(PartnerPackage partnerPackage) {
        Timber.d("DBGMI goToPurchase");

        // For package id 225 a yes/no dialog runs first. Yes goes on to doPurchase; no closes the
        // dialog and buys nothing.
        if(partnerPackage.id == 225) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.adult_alert_question)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            doPurchase(partnerPackage);
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
        else
            doPurchase(partnerPackage);
    }

    private void doPurchase(PartnerPackage partnerPackage) {
        try {
            // Any exception from the launch is caught here and not passed on.
            navigationController.launchTryImpulseTVFromFragment(this, partnerPackage.id);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request and result code pair reloads anything. Every other result is ignored.
        if(requestCode == 665 &&
                resultCode == 664) {
            //Посылаем сигналы на перегрузку пакетов и на перегрузку листа расписания для текущего канала
            signalToReloadSchedule.onNext(true);
            signalToReloadPartners.onNext(true);

            // The tariff name from the result is placed into the success text.
            String tariffName = data.getStringExtra("tariffName");
            // The dialog has only a positive button and request code 0. Both callbacks below are
            // empty, so the dialog only informs.
            TitleAndTextDialog.showTitleAndTextDialog(this, new TitleAndTextDialog.Data()
                    .setTitle(getString(R.string.mi_payment_dialog_title_success))
                    .setText(getString(R.string.mi_payment_dialog_text_success, tariffName))
                    .setPositive(getString(R.string.mi_payment_dialog_ok_button))
                    .setNegative(null), 0);
        }
    }

    @Override
    public void onTitleAndTextDialogPositive(int requestCode) { }

    @Override
    public void onTitleAndTextDialogNegative(int requestCode) { }
}
