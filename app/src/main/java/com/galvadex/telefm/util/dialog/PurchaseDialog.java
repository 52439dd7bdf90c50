/*
 * Shows the offer dialog for two Google Play purchases, the "subs_disable_ad" subscription and the
 * one-time "tviz_premium" item, and checks each purchase with the app's server. On creation it
 * reads the run source and sends a show event, then builds the dialog, binds the views and starts
 * IabHelper setup, which fetches prices and turns the loading view into enabled buttons. A tap
 * first queries inventory: an already owned item is re-verified at once, otherwise the purchase
 * flow is launched and its result comes back through onActivityResult to a finish listener.
 * verifyPurchase asks the server, reloads dictionaries, publishes the ad purchase status and
 * dismisses on success. mHelper is shared by every callback and is set to null on destroy, so each
 * callback checks it before use.
 */
package com.galvadex.telefm.util.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.galvadex.telefm.R;
import com.galvadex.telefm.billing.AdPurchaseStatus;
import com.galvadex.telefm.billing.IabBroadcastReceiver;
import com.galvadex.telefm.billing.IabHelper;
import com.galvadex.telefm.billing.IabResult;
import com.galvadex.telefm.billing.Inventory;
import com.galvadex.telefm.billing.Purchase;
import com.galvadex.telefm.billing.SkuConstants;
import com.galvadex.telefm.billing.SkuDetails;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.YandexAdProvider;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.Label;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.util.font.FontHelper;
import com.galvadex.telefm.util.generator.Generator;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.themes.AppTheme;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class PurchaseDialog extends FragmentDialogBase {
    public final static String TAG = "PurchaseDialog";

    /**
     * Read and cleared only in onCancel, so the callback can tell whether this cancel is the first
     * one since the flag was last set.
     */
    @Inject
    @Named("need_show_purchase_after_first_start")
    BooleanPreference needShowPurchaseAfterFirstStart;
    /**
     * verifyPurchase pushes a state here after every server answer; as a BehaviorSubject it
     * replays the latest status to subscribers that attach later.
     */
    @Inject
    @Named("update_ad_purchase")
    BehaviorSubject<AdPurchaseStatus> adPurchaseStatusSubject;
    /**
     * Gets true once the reloaded dictionaries confirm premium, so other screens reload the
     * schedule from the server.
     */
    @Inject
    @Named("signal_to_reload_schedule")
    BehaviorSubject<Boolean> signalToReloadSchedule;
    @Inject
    NetworkModel networkModel;
    @Inject
    DictionaryModel dictionaryModel;

    private View logoPremium;
    private Button buttonPurchaseSubs;
    private Button buttonPurchaseFull;
    private View buttonClose;
    private View viewButtonsSection;
    private View progress;
    private View errorText;
    /**
     * Stays null until an inventory query returns details for the SKU; while it is null,
     * updateUIToReady keeps the matching button disabled.
     */
    private String subsPrice;
    private String premiumPrice;
    /**
     * Created in requestSkuAndPurchases and set to null in onDestroy; async listeners can fire
     * after disposal, which is why each one checks it for null first.
     */
    private IabHelper mHelper;
    /**
     * Created in onCreateDialog, registered in onStart and unregistered in onStop, so it only
     * listens while the dialog is visible.
     */
    private IabBroadcastReceiver mIabBroadcastReceiver;

    /**
     * Passed to launchPurchaseFlow; onActivityResult hands them back to mHelper, which matches the
     * returning result to the flow it started.
     */
    private int PURCHASE_SUBS_REQUEST = 9923;
    private int PURCHASE_PREMIUM_REQUEST = 9924;

    private static final String RUN_SOURCE_KEY = "run_source_key_id";
    /**
     * Replaced in onCreate from the arguments; it picks which analytics action or label each event
     * uses.
     */
    private int runSource = RUN_SOURCE_AUTOSHOW_AFTER_BANNER;
    public static final int RUN_SOURCE_AUTOSHOW_AFTER_BANNER = 0;
    public static final int RUN_SOURCE_CLOSE_NATIVE_BANNER = 1;
    public static final int RUN_SOURCE_SETTINGS = 2;
    public static final int RUN_SOURCE_APP_FIRST_LAUNCH = 3;

    /**
     * Set only when the host activity implements Callback; when it stays null, onCancel neither
     * notifies anyone nor clears the first-start preference.
     */
    private Callback callback;

    /**
     * Use this factory rather than the constructor: onCreate reads the run source from
     * getArguments(), which is null on a bare instance and would throw.
     */
    public static PurchaseDialog newInstance(int runSource){
        PurchaseDialog f = new PurchaseDialog();
        Bundle args = new Bundle();
        args.putInt(RUN_SOURCE_KEY, runSource);
        f.setArguments(args);
        return f;
    }

    //static

    public static void showPurchaseDialog(FragmentActivity activity, int runSource){
        // Shows a new instance under TAG in the activity's support fragment manager.
        newInstance(runSource).show(activity.getSupportFragmentManager(), TAG);
    }


    //callback

    public interface Callback{
        /**
         * Receives the value the first-start preference had before onCancel cleared it.
         */
        void onClosePurchaseDialog(boolean isVeryFirstTime);
    }


    //life

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before the dialog is built, because onCancel and verifyPurchase
        // use the injected preference, subjects and models.
        getActivityComponent().inject(this);
        // Read before sendGAShowScreen, since that method picks its event from runSource.
        runSource = getArguments().getInt(RUN_SOURCE_KEY);
        sendGAShowScreen();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Created here because onStart, which registers it, runs after the dialog has been
        // created.
        mIabBroadcastReceiver = new IabBroadcastReceiver(iabBroadcastListener);

        if (getActivity() instanceof Callback){
            callback = (Callback) getActivity();
        }
        return prepareDialog();
    }

    @NonNull
    private Dialog prepareDialog() {
        // Dialog theme comes from the current app theme, so it follows theme switches.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AppTheme.getInstance().getCurrentDialogTheme());
        builder.setView(inflate(LayoutInflater.from(getActivity()), null));
        Dialog dialog = builder.create();
        // Width is corrected on the created AlertDialog before it is returned and shown.
        CorrectDialogSizeUtils.correctPopupLikeDialogSizeMatchParentWidth(getContext(), (AlertDialog) dialog);
        onDialogCreated(dialog);
        return dialog;
    }

    private View inflate(LayoutInflater inflater, ViewGroup container) {
        // Container is null because a dialog view has no parent when it is inflated.
        View layout = inflater.inflate(R.layout.purchase_dialog_layout, container, false);

        logoPremium = layout.findViewById(R.id.logo_premium);
        buttonPurchaseSubs = (Button) layout.findViewById(R.id.premium_button_subs);
        buttonPurchaseFull = (Button) layout.findViewById(R.id.premium_button_full);
        viewButtonsSection = layout.findViewById(R.id.purchase_buttons_section);
        progress = layout.findViewById(R.id.purchase_buttons_progress);
        buttonClose = layout.findViewById(R.id.premium_close);
        errorText = layout.findViewById(R.id.error_text);
        // Buttons stay hidden behind the progress view until the price query finishes.
        updateUIToLoding();
        // cancel() rather than dismiss(): cancelling runs onCancel, which notifies the callback,
        // and then dismisses, which runs onDismiss.
        buttonClose.setOnClickListener(view -> {
            if (null != getDialog()){
                getDialog().cancel();
            }
        });
        buttonPurchaseSubs.setOnClickListener(view -> purchaseSubs());
        buttonPurchaseFull.setOnClickListener(view -> purchaseFull());

        if ("".equals("predprod") && logoPremium != null){
            logoPremium.setOnClickListener(view -> testConsumePremium());
        }

        // Must come after the views are bound, since the setup and query callbacks call the
        // updateUI methods on them.
        requestSkuAndPurchases();

        return layout;
    }



    /// билинг

    private IabBroadcastReceiver.IabBroadcastListener iabBroadcastListener = new IabBroadcastReceiver.IabBroadcastListener() {
        // Fires when the billing broadcast arrives and queries inventory again with the same
        // listener, so prices and buttons refresh; if a query is already running, the helper
        // throws IabAsyncInProgressException and the error view is shown instead.
        @Override
        public void receivedBroadcast() {
            try {
                Timber.d("DBGPRM iabBroadcastListener receivedBroadcast");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                updateUIToError();
            }
        }
    };

    /**
     * Shared by the first price query and by broadcast refreshes; it only records prices and never
     * starts a purchase.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Timber.d("DBGPRM mGotInventoryListener");

            // Helper was disposed while the query was in flight.
            if (mHelper == null){
                updateUIToError();
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                updateUIToError();
                return;
            }

            // These ids match the lists requested in requestSkuAndPurchases; a missing id gives
            // null details.
            SkuDetails subsSkuDetails = inventory.getSkuDetails("subs_disable_ad");
            SkuDetails premiumSkuDetails = inventory.getSkuDetails("tviz_premium");
            if (subsSkuDetails == null) Timber.d("DBGPRM mGotInventoryListener subsSkuDetails == null");
            if (premiumSkuDetails == null) Timber.d("DBGPRM mGotInventoryListener subsSkuDetails == null");

            // A null detail leaves any price stored earlier in place instead of clearing it.
            if (null != subsSkuDetails) {
                subsPrice = subsSkuDetails.getPrice();
                Timber.d("DBGPRM mGotInventoryListener subsPrice " + subsPrice);
            }
            if (null != premiumSkuDetails) {
                premiumPrice = premiumSkuDetails.getPrice();
                Timber.d("DBGPRM mGotInventoryListener premiumPrice " + premiumPrice);
            }

            // Reached even when both prices are null; both buttons are then shown but disabled.
            updateUIToReady();
        }
    };

    /**
     * Runs before a subscription purchase, so an already owned subscription is re-verified with
     * the server instead of being bought a second time.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryPrePurchaseSubsListener = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) {
                updateUIToError();
                return;
            }
            // Is it a failure?
            if (result.isFailure()) {
                updateUIToError();
                return;
            }
            // Check for an existing subscription
            Purchase subsPurchaseDatails = inventory.getPurchase("subs_disable_ad");
            // No owned subscription, so the purchase flow starts; otherwise verifyPurchase runs
            // with recovery true, which only changes the analytics event.
            if (subsPurchaseDatails == null) {
                try {
                    // The result returns through onActivityResult with PURCHASE_SUBS_REQUEST and
                    // reaches mPurchaseSubsFinishedListener.
                    mHelper.launchPurchaseFlow(PurchaseDialog.this,
                            "subs_disable_ad", IabHelper.ITEM_TYPE_SUBS, null, PURCHASE_SUBS_REQUEST,
                            mPurchaseSubsFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                    updateUIToError();
                    // Code 3 is the subscription kind in the analytics failure event.
                    sendGAPurchaseFailure(3, false);
                }
            } else {
                verifyPurchase(subsPurchaseDatails, true);
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseSubsFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Goes back to the ready view, not the error view, so the buttons can be tapped again.
            if (mHelper == null) {
                updateUIToReady();
                return;
            }

            // Any failed result is reported and the buttons are restored so the user can retry.
            if (result.isFailure()) {
                // Handle error
                sendGAPurchaseFailure(3, false);
                updateUIToReady();
                return;
            }
            // Only a matching SKU that is auto-renewing goes on to server verification.
            if (purchase.getSku().equals("subs_disable_ad")) {
                boolean subsStatus = purchase.isAutoRenewing();
                if (subsStatus) {
                    // give user access to premium content and update the UI
                    verifyPurchase(purchase, false);
                }
            } else {
                // handle error
                Timber.d("DBGPRM mPurchaseSubsFinishedListener NOT purchase.getSku().equals(SKU_DISABLE_AD_SUBS)");
                sendGAPurchaseFailure(3, false);
                updateUIToError();
            }
        }
    };
    /**
     * Same check-then-buy steps as the subscription listener, but for the one-time item with
     * ITEM_TYPE_INAPP and PURCHASE_PREMIUM_REQUEST.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryPrePurchasePremiumListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Timber.d("DBGPRM mGotInventoryPrePurchasePremiumListener onQueryInventoryFinished");

            if (mHelper == null) {
                updateUIToError();
                return;
            }

            if (result.isFailure()) {
                updateUIToError();
                return;
            }

            // Check for premium purchase delivery
            Purchase premiumPurchaseDatails = inventory.getPurchase("tviz_premium");
            if (premiumPurchaseDatails == null) {
                Timber.d("DBGPRM mGotInventoryPrePurchasePremiumListener premiumPurchaseDatails == null");
                try {
                    mHelper.launchPurchaseFlow(PurchaseDialog.this,
                            "tviz_premium", IabHelper.ITEM_TYPE_INAPP, null, PURCHASE_PREMIUM_REQUEST,
                            mPurchasePremiumFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // Code 2 is the one-time item kind in the analytics failure event.
                    sendGAPurchaseFailure(2, false);
                    updateUIToError();
                }
            }
            else {
                verifyPurchase(premiumPurchaseDatails, true);
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchasePremiumFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) {
                updateUIToReady();
                return;
            }

            if (result.isFailure()) {
                sendGAPurchaseFailure(2, false);
                updateUIToReady();
                return;
            }

            // The one-time item needs no renewal check; a matching SKU goes straight to
            // verification.
            if (purchase.getSku().equals("tviz_premium")) {
                verifyPurchase(purchase, false);
            }
            else {
                sendGAPurchaseFailure(2, false);
                updateUIToError();
            }
        }
    };

    /**
     * INVISIBLE rather than GONE keeps the buttons' space, so the dialog does not change size
     * while loading.
     */
    private void updateUIToLoding() {
        viewButtonsSection.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
    }

    /**
     * Shows the buttons and fills each label from its string resource with the price inserted,
     * passed through FontHelper.textWithRouble; with a price of "149", premium_buy_subs is
     * formatted with "149" and the button is enabled.
     */
    private void updateUIToReady() {
        viewButtonsSection.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);

        if (null != subsPrice){
            buttonPurchaseSubs.setEnabled(true);
            buttonPurchaseSubs.setText(FontHelper.textWithRouble(getActivity(),
                    getActivity().getString(R.string.premium_buy_subs, subsPrice)));
        } else {
            buttonPurchaseSubs.setEnabled(false);
        }
        if (null != premiumPrice){
            buttonPurchaseFull.setEnabled(true);
            buttonPurchaseFull.setText(FontHelper.textWithRouble(getActivity(),
                    getActivity().getString(R.string.premium_buy_full, premiumPrice)));
        } else {
            buttonPurchaseFull.setEnabled(false);
        }
    }

    /**
     * Hides both the buttons and the progress view; nothing in this class leaves this state except
     * a later inventory result or purchase callback.
     */
    private void updateUIToError() {
        viewButtonsSection.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Sends the tap event, switches to loading, then checks ownership through
     * mGotInventoryPrePurchaseSubsListener before any purchase starts.
     */
    private void purchaseSubs(){
        sendGATapSubs();
        updateUIToLoding();

        if (mHelper != null) {
            try {
                mHelper.queryInventoryAsync(mGotInventoryPrePurchaseSubsListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                updateUIToError();
            }
        }
    }

    /**
     * Same as purchaseSubs, but for the one-time item through
     * mGotInventoryPrePurchasePremiumListener.
     */
    private void purchaseFull(){
        sendGATapPremium();
        updateUIToLoding();
        Timber.d("DBGPRM purchaseFull ");
        if (mHelper != null) {
            try {
                mHelper.queryInventoryAsync(mGotInventoryPrePurchasePremiumListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                updateUIToError();
            }
        }
    }

    /**
     * Builds a new helper with the key string from Generator.do1 and starts async setup; each
     * later query and purchase goes through this instance.
     */
    private void requestSkuAndPurchases() {
        Timber.d("DBGPRM requestSkuAndPurchases ");
        mHelper = new IabHelper(getActivity(), Generator.do1("T"));
        // The setup result arrives asynchronously, possibly after onDestroy has cleared mHelper,
        // so both the result and the helper are checked.
        mHelper.startSetup(result -> {
            if (!result.isSuccess()) {
                // Oh noes, there was a problem.
                updateUIToError();
                return;
            }
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null){
                updateUIToError();
                return;
            }

            try {
                // параметры ниже заполняют inventory + inventory.getSkuDetails()
                List<String> skuList = new ArrayList<>();
                skuList.add("subs_disable_ad");
                List<String> tempSkuList = new ArrayList<>();
                tempSkuList.add("tviz_premium");
                // true asks for SKU details as well as purchases, which mGotInventoryListener
                // needs in order to read prices.
                mHelper.queryInventoryAsync(true, tempSkuList, skuList, mGotInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                updateUIToError();
            }
        });
    }


    /**
     * Consumes an owned one-time item so it can be bought again; each path that consumes, fails to
     * start or finds nothing returns to the ready view.
     */
    private void testConsumePremium() {
        updateUIToLoding();
        Timber.d("DBGPRM purchaseFull ");
        if (mHelper != null) {
            try {
                mHelper.queryInventoryAsync( new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        if (mHelper == null || result.isFailure())  return;

                        // если продукт куплен, то добавить функцию который этот продукт потребляет

                        Purchase gasPurchase = inv.getPurchase("tviz_premium");
                        if (gasPurchase != null) {
                            try {
                                // потребить
                                mHelper.consumeAsync(gasPurchase, new IabHelper.OnConsumeFinishedListener() {
                                    public void onConsumeFinished(Purchase purchase,
                                                                  IabResult result) {
                                        Timber.d( "PurchaseDialog", "Test purchase is consumed." );
                                        Toast.makeText(getActivity(), "Test purchase is consumed.", Toast.LENGTH_SHORT).show();
                                        updateUIToReady();
                                    }
                                });
                            } catch (IabHelper.IabAsyncInProgressException e1) {
                                updateUIToReady();
                            }
                        } else {
                            updateUIToReady();
                        }
                    }
                });
            } catch (IabHelper.IabAsyncInProgressException e) {
                updateUIToReady();
            }

        }
    }


    /**
     * Purchase flows are launched from this fragment, so their results arrive here; request codes
     * the helper does not claim go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper, so pass it to the base class
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the done event, then sends the purchase token and the server SKU code to the server;
     * recovery only selects the analytics event.
     */
    private void verifyPurchase(Purchase purchase, boolean recovery){
        Timber.d("DBGPRM verifyPurchase "+ purchase.getToken() + "; " + purchase.getSku() + "; " + SkuConstants.getServerSku(purchase.getSku()));
        sendGAPurchaseDone(purchase, recovery);

        networkModel.getPurchaseVerificationInfo(purchase.getToken(), SkuConstants.getServerSku(purchase.getSku()))
            .subscribe(response -> {
                if (response.isSuccess()){
                    // After a successful server answer, the reloaded dictionaries decide the
                    // outcome through isPremium.
                    dictionaryModel.getDictionaries_Schedule(true)
                        .subscribe(dictionaries -> {
                            if (dictionaries.isPremium()) {
                                YandexAdProvider.getInstance().getStream().onNext(null);  // отменить все загрузки
                                signalToReloadSchedule.onNext(true);  // перезагрузить сетку с сервера
                                // Server SKU code 2, reported as the forever item in analytics,
                                // publishes state 3 with no time; any other code publishes state 2
                                // plus the expiry timestamp when user settings are present.
                                if (SkuConstants.getServerSku(purchase.getSku()) == 2){
                                    adPurchaseStatusSubject.onNext(AdPurchaseStatus.create().withState(3));
                                } else {
                                    AdPurchaseStatus adPurchaseStatus = AdPurchaseStatus.create().withState(2);
                                    if (dictionaries.deviceSettings != null && dictionaries.deviceSettings.userSettings != null) {
                                        adPurchaseStatus.withTime(dictionaries.deviceSettings.userSettings.expiresdate_timestamp);
                                    }
                                    adPurchaseStatusSubject.onNext(adPurchaseStatus);
                                }
                                // dismiss() skips onCancel, so the callback is not notified after
                                // a successful purchase, while onDismiss still sends the close
                                // event.
                                dismiss();
                            } else {
                                // The server accepted the purchase but the dictionaries show no
                                // premium: state 1 is published and the buttons come back.
                                adPurchaseStatusSubject.onNext(AdPurchaseStatus.create().withState(1));
                                updateUIToReady();
                            }
                        });
                } else {
                    // Falls back to a generic message when the server gives no error text.
                    if (response.error == null){
                        Toast.makeText(getActivity(), R.string.cannot_verify_purchase, Toast.LENGTH_SHORT).show();
                        Timber.d("DBGPRM " + getString(R.string.cannot_verify_purchase));
                    } else {
                        Toast.makeText(getActivity(), response.error, Toast.LENGTH_SHORT).show();
                        Timber.d("DBGPRM " + response.error);
                    }
                    adPurchaseStatusSubject.onNext(AdPurchaseStatus.create().withState(1));
                    updateUIToReady();
                }
            });
    }

    /**
     * Pairs with onStop, so the receiver is registered only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter broadcastFilter = new IntentFilter(IabBroadcastReceiver.ACTION);
        getActivity().registerReceiver(mIabBroadcastReceiver, broadcastFilter);
    }
    @Override
    public void onStop() {
        super.onStop();
        if (mIabBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mIabBroadcastReceiver);
        }
    }
    /**
     * The finally block sets mHelper to null even when disposing throws IllegalArgumentException,
     * so late callbacks always see null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            try {
                mHelper.disposeWhenFinished();
            } catch (IllegalArgumentException iae){
                return;
            } finally {
                mHelper = null;
            }
        }
    }


    /// гугл аналитика

    private Action getGAAction(){
        // Only the banner and native-banner sources get their own actions; every other source,
        // settings and first launch included, falls to the settings action.
        return runSource == RUN_SOURCE_AUTOSHOW_AFTER_BANNER ?
                Action.AFTER_BANNERS_ACTION_ADVERTIZING :
                runSource == RUN_SOURCE_CLOSE_NATIVE_BANNER ?
                        Action.FROM_NATIVE_ACTION_ADVERTIZING
                        : Action.FROM_SETTINGS_ACTION_ADVERTIZING;
    }

    /**
     * Runs only on a cancel (close button, back key or outside touch), not on dismiss(). Example:
     * with the preference true, it is set to false and the callback gets true; on the next cancel
     * it gets false.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null){
            boolean isVeryFirstTime = needShowPurchaseAfterFirstStart.get();
            if (isVeryFirstTime){
                needShowPurchaseAfterFirstStart.set(false);
            }
            callback.onClosePurchaseDialog(isVeryFirstTime);
        }
    }

    /**
     * Runs for both cancel and dismiss, so the close event is sent once however the dialog ends.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        sendGACloseScreen();
    }

    /**
     * First launch sends its own action without a label; every other source sends the mapped
     * action with the show label.
     */
    private void sendGAShowScreen(){
        if (runSource == RUN_SOURCE_APP_FIRST_LAUNCH){
            GA.sendAction(Category.ADVERTISING, Action.PURCH_ON_FIRST_START_SHOW_ADVERTIZING);
        } else {
            GA.sendAction(Category.ADVERTISING, getGAAction(), Label.SHOW_OFFER_LABEL_ADVERTIZING);
        }
    }

    /**
     * Same first-launch split as the show event, for a subscription tap.
     */
    private void sendGATapSubs(){
        if (runSource == RUN_SOURCE_APP_FIRST_LAUNCH){
            GA.sendAction(Category.ADVERTISING, Action.PURCH_ON_FIRST_START_TAP_SUBSCRIPTION_ADVERTIZING);
        } else {
            GA.sendAction(Category.ADVERTISING, getGAAction(), Label.TAP_SUBS_LABEL_ADVERTIZING);
        }
    }

    /**
     * Same first-launch split, for a tap on the one-time item.
     */
    private void sendGATapPremium(){
        if (runSource == RUN_SOURCE_APP_FIRST_LAUNCH){
            GA.sendAction(Category.ADVERTISING, Action.PURCH_ON_FIRST_START_TAP_PREMIUM_FOREVER_ADVERTIZING);
        } else {
            GA.sendAction(Category.ADVERTISING, getGAAction(), Label.TAP_SUBS_LABEL_ADVERTIZING);
        }
    }

    /**
     * Sends failure events only for the first-launch source; skuType 3 marks a subscription and 2
     * the one-time item, and any other value sends nothing.
     */
    private void sendGAPurchaseFailure(int skuType, boolean recovery){
        if (runSource == RUN_SOURCE_APP_FIRST_LAUNCH){
            if (recovery){
                GA.sendAction(Category.ADVERTISING, Action.PURCH_ON_FIRST_START_RESTORE_ADVERTIZING, "Error");
            } else {
                if (skuType == 3){
                    GA.sendAction(Category.ADVERTISING, Action.PURCH_ON_FIRST_START_TRANSACTION_SUBS_ADVERTIZING, "Error");
                } else if (skuType == 2){
                    GA.sendAction(Category.ADVERTISING, Action.PURCH_ON_FIRST_START_TRANSACTION_FOREVER_ADVERTIZING, "Error");
                }
            }
        }
    }

    /**
     * Picks the event from the server SKU code: 3 means subscription and 2 the forever item, while
     * recovery sends a restore event whatever the code.
     */
    private void sendGAPurchaseDone(Purchase purchase, boolean recovery){
        if (runSource == RUN_SOURCE_APP_FIRST_LAUNCH){
            if (recovery){
                GA.sendAction(Category.ADVERTISING,Action.PURCH_ON_FIRST_START_RESTORE_ADVERTIZING, "Ok");
            } else {
                if (SkuConstants.getServerSku(purchase.getSku()) == 3){
                    GA.sendAction(Category.ADVERTISING, Action.PURCH_ON_FIRST_START_TRANSACTION_SUBS_ADVERTIZING, "Ok");
                } else if (SkuConstants.getServerSku(purchase.getSku()) == 2){
                    GA.sendAction(Category.ADVERTISING, Action.PURCH_ON_FIRST_START_TRANSACTION_FOREVER_ADVERTIZING, "Ok");
                }
            }
        } else {
            if (recovery){
                GA.sendAction(Category.ADVERTISING, getGAAction(), Label.RESTORE_DONE_SUBS_LABEL_ADVERTIZING);
            } else {
                if (SkuConstants.getServerSku(purchase.getSku()) == 3){
                    GA.sendAction(Category.ADVERTISING, getGAAction(), Label.TRANSACTION_SUBS_LABEL_ADVERTIZING);
                } else if (SkuConstants.getServerSku(purchase.getSku()) == 2){
                    GA.sendAction(Category.ADVERTISING, getGAAction(), Label.TRANSACTION_ALWAYS_LABEL_ADVERTIZING);
                }
            }
        }
    }

    /**
     * Only first launch sends a close event; other sources send nothing on close.
     */
    private void sendGACloseScreen(){
        if (runSource == RUN_SOURCE_APP_FIRST_LAUNCH){
            GA.sendAction(Category.ADVERTISING, Action.PURCH_ON_FIRST_START_CLOSE_ADVERTIZING);
        }
    }
}
