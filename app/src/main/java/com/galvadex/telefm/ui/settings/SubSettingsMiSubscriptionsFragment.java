/*
 * Settings screen fragment that shows the user's MI tariff. It shows either a paid-until date or a
 * subscribe button with price and channel count, and starts the purchase flow. Fields are injected
 * in onAttach, so onCreate can build MiPaymentHelper from them, and views bound in onCreateView
 * exist before onStart fills them. A purchase result with request 665 and result 664 goes to
 * MiPaymentHelper.processSuccessPaymentMi. The helper calls back into showSuccess, which pushes
 * true into signalToReloadSchedule, refreshes the tariff panel and shows a confirmation dialog.
 */
package com.galvadex.telefm.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.paidchannels.MITariff;
import com.galvadex.telefm.paidchannels.Microimpuls;
import com.galvadex.telefm.paidchannels.UserMITariff;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.channel.paid.MiPaymentHelper;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.dialog.TitleAndTextDialog;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import javax.inject.Inject;
import javax.inject.Named;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class SubSettingsMiSubscriptionsFragment extends FragmentBase implements TitleAndTextDialog.Callback {
	public static final String TAG = "SubSettingsMiSubscriptionsFragment";


	/**
	 * Injected fields stay null until onAttach runs, and onCreate relies on them being set by
	 * then.
	 */
	@Inject ChannelModel channelModel;
	@Inject PaidChannelModel paidChannelModel;
    @Inject DictionaryModel dictionaryModel;

    @Inject NavigationController navigationController;
	@Inject @Named("signal_to_reload_schedule") BehaviorSubject<Boolean> signalToReloadSchedule;

	/**
	 * Created in onCreate; onActivityResult assumes it already exists.
	 */
	private MiPaymentHelper miPaymentHelper;

	private Button miSubscribeButton;
	private View tariffInfoPanel;

    private TextView tariffNameTextView;
    private TextView infoTextView;
    private View progress;


    /**
     * MiPaymentHelper calls this with the bought tariff's name once a payment succeeds; it only
     * forwards the name to showSuccess.
     */
    private MiPaymentHelper.MiPaymentHelperCallback miPaymentHelperCallback = new MiPaymentHelper.MiPaymentHelperCallback() {
        @Override
        public void onShowSuccess(String tariffName) {
            showSuccess(tariffName);
        }
    };


	/**
	 * No arguments bundle is attached; all data comes from injected models and the Microimpuls
	 * tariff cache.
	 */
	public static SubSettingsMiSubscriptionsFragment newInstance(){
        SubSettingsMiSubscriptionsFragment fragment = new SubSettingsMiSubscriptionsFragment();
        return fragment;
    }


	@SuppressWarnings("deprecation")
    @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		GA.sendAction(Category.ONLINETV, Action.SHOW_SETTINGS_SIGN_ONLINETV);

		// The host activity must be an RxAppCompatActivity, or this cast throws
		// ClassCastException.
		miPaymentHelper = new MiPaymentHelper((RxAppCompatActivity) getActivity(), channelModel, paidChannelModel, dictionaryModel, miPaymentHelperCallback);
    }


	private void showSuccess(String tariffName) {
		// The reload signal is sent first, even when the cached tariff check below fails and no
		// dialog is shown.
		signalToReloadSchedule.onNext(true);

		// The button is hidden right away; updateUISubsInfo may show it again if the user settings
		// report no active subscription.
		miSubscribeButton.setVisibility(View.GONE);
		MITariff miTariff = Microimpuls.getTariff(getActivity());

		if(miTariff!=null && miTariff.channels!=null) {
            updateUISubsInfo(miTariff);
            // Dialog id 0 is passed, and both dialog callbacks in this class ignore it.
            TitleAndTextDialog.showTitleAndTextDialog(this, new TitleAndTextDialog.Data()
                    .setTitle(getString(R.string.mi_payment_dialog_title_success))
                    .setText(getString(R.string.mi_payment_dialog_text_success, tariffName))
                    .setPositive(getString(R.string.mi_payment_dialog_ok_button))
                    .setNegative(null), 0);
        }
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Injection runs here so the fields are ready before onCreate builds MiPaymentHelper.
		getActivityComponent().inject(this);
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.mi_subscription_title);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so the fragment manager adds the view to the container itself.
		View v = inflater.inflate(R.layout.fragment_subsettings_mi_subscriptions, container, false);

		miSubscribeButton = (Button) v.findViewById(R.id.mi_subscribe);
		tariffNameTextView = (TextView) v.findViewById(R.id.tariff_name);
		infoTextView = (TextView) v.findViewById(R.id.tariff_info);
		tariffInfoPanel = v.findViewById(R.id.tariff_info_panel);
		progress = v.findViewById(R.id.progress);

		miSubscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToPurchase();
			}
		});

		return v;
	}


    @Override
    public void onStart() {
        super.onStart();

		MITariff miTariff = Microimpuls.getTariff(getActivity());
		if (miTariff == null) {		// probably tariff not received, try get from server
			progress.setVisibility(View.VISIBLE);

			// The tariff loads on the io scheduler and is delivered on the main thread;
			// bindToLifecycle ends the subscription when the fragment reaches the matching
			// lifecycle end.
			dictionaryModel.getGetAndUpdateTariff()
					.compose(bindToLifecycle())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeOn(Schedulers.io())
					.subscribe(new Action1<UserMITariff>() {
						@Override
						public void call(UserMITariff tariff) {
							progress.setVisibility(View.GONE);
							// The spinner is hidden before this check, so a null tariff leaves the
							// panel empty rather than loading forever.
							if (tariff == null || tariff.miTariff == null)
								return;
							updateUISubsInfo(tariff.miTariff);
						}
					});
		} else {
			updateUISubsInfo(miTariff);
		}
    }

	/**
	 * A tariff without a channel list shows the subscribe offer without the channel count.
	 */
	private void updateUISubsInfo(final MITariff miTariff) {
		tariffNameTextView.setText(miTariff.name);
		miSubscribeButton.setVisibility(View.GONE);

		// Whether the panel shows an end date or an offer depends on the user settings inside the
		// schedule dictionaries, not on the tariff itself.
		dictionaryModel.getDictionaries_Schedule()
			.subscribe(new Action1<DictionaryModel.Dictionaries>() {
				@Override
				public void call(DictionaryModel.Dictionaries dictionaries) {

					// The subscription counts as active only when microimpuls_off is 0 and
					// microimpuls_date is positive; microimpuls_date is read as a number of days.
					if (dictionaries.deviceSettings.userSettings.microimpuls_off == 0 && dictionaries.deviceSettings.userSettings.microimpuls_date > 0) {
						miSubscribeButton.setVisibility(View.GONE);
						// Days become milliseconds in long arithmetic, so large day counts cannot
						// overflow int; for example 30 gives 30 × 86,400,000 = 2,592,000,000 ms.
						long additionalTime = dictionaries.deviceSettings.userSettings.microimpuls_date * 24L * 60L * 60L * 1000L;
						infoTextView.setText(getString(R.string.mi_subscription_till,
								DateUtils.getCorrectedDate("dd.MM.yy", DateUtils.getCurrentTime() + additionalTime)));
						// With an active subscription the panel stops opening the purchase
						// landing.
						tariffInfoPanel.setOnClickListener(null);
					} else {
						// The price is formatted to two decimals in the default locale, for
						// example 99.0 becomes "99.00".
						miSubscribeButton.setText(getString(R.string.subscribe_for_paid_channels, String.format("%.2f", miTariff.price)));
						miSubscribeButton.setVisibility(View.VISIBLE);
						// With no channel list, infoTextView keeps whatever text it held before.
						if (miTariff.channels != null)
							infoTextView.setText(getString(R.string.tariff_channel_count, miTariff.channels.size() + ""));
						tariffInfoPanel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								navigationController.launchBuyChannelsLanding(-1, 1);
							}
						});
					}
				}
			});
	}



	private void goToPurchase() {
		Timber.d("DBGMI goToPurchase");

		// The tariff is read from the cache again at tap time; if it is gone, the tap does
		// nothing.
		MITariff miTariff = Microimpuls.getTariff(getActivity());
		if (miTariff != null) {
			GA.sendAction(Category.PROGRAM, Action.TAP_SIGHT_CHANNEL_ONLINETV, miTariff.name);
			GA.sendAction(Category.PROGRAM, Action.TAP_SIGHT_SECTION_ONLINETV, "Settings");


			// The cast to int truncates the price, so 99.99 is passed as 99.
			navigationController.launchPurchaseMIFromFragment(this, miTariff.name, (int) miTariff.price);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this exact request and result pair is handled; any other result is ignored.
		if (requestCode == 665 && resultCode == 664) {
			MITariff miTariff = Microimpuls.getTariff(getActivity());
			if (miTariff != null && miTariff.channels != null) {
				// Payment processing also requires a cached tariff with a channel list, the same
				// condition showSuccess checks before it shows the dialog.
				miPaymentHelper.processSuccessPaymentMi();
			}
		}
	}

	/**
	 * The success dialog needs no follow-up, so both button callbacks are empty.
	 */
	@Override
	public void onTitleAndTextDialogPositive(int id) {}


	@Override
	public void onTitleAndTextDialogNegative(int id) {}

}
