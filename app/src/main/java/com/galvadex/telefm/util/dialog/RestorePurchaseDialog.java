/*
 * A dialog that lets the user restore an earlier ad-removal purchase, either the one-time premium
 * item or the subscription. On creation it checks the server's user settings through
 * dictionaryModel, then sets up IabHelper and queries store inventory to decide whether the
 * restore button should appear. Tapping the button queries the inventory again and sends the first
 * purchase the server does not yet reflect to networkModel for verification. If the reloaded
 * dictionaries then report premium, the dialog publishes on the injected subjects and the ad
 * stream and dismisses itself. The Data flags carry the server-side state across recreation.
 */
package com.galvadex.telefm.util.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galvadex.telefm.R;
import com.galvadex.telefm.billing.AdPurchaseStatus;
import com.galvadex.telefm.billing.IabHelper;
import com.galvadex.telefm.billing.IabResult;
import com.galvadex.telefm.billing.Inventory;
import com.galvadex.telefm.billing.Purchase;
import com.galvadex.telefm.billing.SkuConstants;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.YandexAdProvider;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.Label;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.generator.Generator;
import com.galvadex.telefm.util.themes.AppTheme;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * The views are always in one of three states: loading (progress shown), ready (button shown) or
 * error (message shown). Each updateUITo* method sets all three views so that exactly one is
 * visible.
 */
public class RestorePurchaseDialog extends FragmentDialogBase {
    private static final String TAG = "RestorePurchaseDialog";

    /**
     * Created afresh in onCreateDialog. It must exist before inflate runs, because initBilling
     * reads data.ready.
     */
    private Data data;

    /**
     * Receives true after a verified restore so that subscribers can reload the schedule.
     */
    @Inject
    @Named("signal_to_reload_schedule")
    BehaviorSubject<Boolean> signalToReloadSchedule;
    /**
     * Receives the purchase outcome: state 1 when verification or the premium check fails, state 2
     * with an expiry time or state 3 on success.
     */
    @Inject
    @Named("update_ad_purchase")
    BehaviorSubject<AdPurchaseStatus> adPurchaseStatusSubject;

    @Inject DictionaryModel dictionaryModel;
    @Inject NetworkModel networkModel;

    private View restoreProgress;
    private Button restoreButton;
    private TextView restoreError;

    /**
     * The arguments bundle is empty; the dialog reads no arguments.
     */
    public static RestorePurchaseDialog newInstance() {
        RestorePurchaseDialog f = new RestorePurchaseDialog();

        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    public static void showRestorePurchaseDialog(FragmentActivity activity) {
        RestorePurchaseDialog smartVideoDialog = RestorePurchaseDialog.newInstance();
        smartVideoDialog.show(activity.getSupportFragmentManager(), "RestorePurchaseDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before onCreateDialog, which runs later in the fragment lifecycle
        // and uses dictionaryModel through initBilling.
        getActivityComponent().inject(this);

        GA.sendAction(Category.ADVERTISING, Action.RESTORE_ACTION_ADVERTIZING, Label.SHOW_RESTORE_LABEL_ADVERTIZING);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Flags default to false; only a saved state can skip the dictionary fetch in initBilling.
        data = new Data();
        if (null != savedInstanceState) {
            data.ready = savedInstanceState.getBoolean("Data.ready", false);
            data.statePremiumBought = savedInstanceState.getBoolean("Data.statePremiumBought", false);
            data.stateSubsBought = savedInstanceState.getBoolean("Data.stateSubsBought", false);
        }

        return prepareDialog();
    }

    private String getTitle() {
        return getString(R.string.restore_purchase_dialog_title);
    }

    @NonNull
    private Dialog prepareDialog() {
        // The view is inflated here, so billing setup starts as a side effect of building the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AppTheme.getInstance().getCurrentDialogTheme())
                .setCustomTitle(DialogTitleProvider.get(getActivity(), getTitle()))
                .setView(inflate(LayoutInflater.from(getActivity()), null))
                .setNegativeButton(getString(R.string.restore_purchase_dialog_negative), (dialogInterface, which) -> exitDialog());

        Dialog dialog = builder.create();
        CorrectDialogSizeUtils.correctPopupLikeDialogSizeMatchParentWidth(this.getContext(), (AlertDialog) dialog);
        onDialogCreated(dialog);

        return dialog;
    }

    /**
     * The three view fields must be assigned before initBilling, because initBilling immediately
     * calls updateUIToLoading on them.
     */
    private View inflate(LayoutInflater inflater, ViewGroup container) {
        View layout = inflater.inflate(R.layout.restore_purchasedialog_layout, container, false);

        restoreProgress = layout.findViewById(R.id.restore_buttons_progress);
        restoreButton = (Button) layout.findViewById(R.id.restore_purchases_button);
        restoreError = (TextView) layout.findViewById(R.id.error_text);

        initBilling();

        restoreButton.setOnClickListener(v -> restorePurchases());

        return layout;
    }

    private void updateUIToLoading(){
        restoreButton.setVisibility(View.INVISIBLE);
        restoreProgress.setVisibility(View.VISIBLE);
        restoreError.setVisibility(View.INVISIBLE);
    }

    private void updateUIToReady(){
        restoreButton.setVisibility(View.VISIBLE);
        restoreProgress.setVisibility(View.INVISIBLE);
        restoreError.setVisibility(View.INVISIBLE);
    }

    private void updateUIToError(String text){
        restoreButton.setVisibility(View.INVISIBLE);
        restoreProgress.setVisibility(View.INVISIBLE);
        restoreError.setVisibility(View.VISIBLE);
        restoreError.setText(text);
    }

    /**
     * Runs only when the restore button is visible, which is after the first inventory query has
     * found a purchase the server does not reflect.
     */
    private void restorePurchases() {
        GA.sendAction(Category.ADVERTISING, Action.RESTORE_ACTION_ADVERTIZING, Label.TAP_RESTORE_LABEL_ADVERTIZING);

        updateUIToLoading();
        // If the helper is null, the view stays in the loading state with no callback to leave it.
        if (mHelper != null) {
            try {
                mHelper.queryInventoryAsync(mGotInventoryPreRestoreSubsListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                updateUIToError(getString(R.string.restore_purchase_error_text));
            }
        }
    }

    private void exitDialog() {
        GA.sendAction(Category.ADVERTISING, Action.RESTORE_ACTION_ADVERTIZING, Label.CANCEL_RESTORE_LABEL_ADVERTIZING);
        dismiss();
    }

    /**
     * Fills data from the server's user settings. For example, if needToShowAllAd is false, the
     * expiry is in the future and isDisableTimeForever is false, only stateSubsBought becomes
     * true. The inventory listeners then ignore a store subscription and accept only a premium
     * purchase. When the user settings are missing, ready stays false and both flags stay false.
     */
    private void setBoughtState(DictionaryModel.Dictionaries data1){
        if(null != data1 && null != data1.deviceSettings && null != data1.deviceSettings.userSettings) {
            data.ready = true;
            if(!data1.deviceSettings.userSettings.needToShowAllAd() &&
                    data1.deviceSettings.userSettings.expiresdate_timestamp > DateUtils.getCurrentTime()) {
                data.ready = true;
                if(data1.deviceSettings.userSettings.isDisableTimeForever())
                    data.statePremiumBought = true;
                else
                    data.stateSubsBought = true;
            }
        }
    }

    /**
     * When flags were restored from a saved state, this skips the network fetch. Otherwise it
     * waits for the schedule dictionaries before deciding. Both paths end in initPurchasesState.
     */
    private void initBilling() {
        Timber.d("DBGPRM initBilling. data.ready " + data.ready);
        updateUIToLoading();
        if (data.ready) {
            initPurchasesState();
        } else {
            dictionaryModel.getDictionaries_Schedule()
                    .subscribe(data1 -> {
                        setBoughtState(data1);
                        initPurchasesState();
                    });
        }
    }

    /**
     * Each call creates a new helper and overwrites mHelper. The setup callback then queries
     * purchase details for the premium item and the ad subscription.
     */
    private void initIabHelper(){
        mHelper = new IabHelper(getActivity(), Generator.do1("T"));

        mHelper.startSetup(result -> {
                    if (!result.isSuccess()) {
                        // Oh no, there was a problem.
                        updateUIToError(getString(R.string.restore_purchase_error_text));
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) {
                        updateUIToError(getString(R.string.restore_purchase_error_text));
                        return;
                    }

                    try {
                        // IAB is fully set up. Now, let's get an inventory of stuff we own.
                        List<String> subsSkus = new ArrayList<>();
                        subsSkus.add("subs_disable_ad");
                        List<String> itemSkus = new ArrayList<>();
                        itemSkus.add("tviz_premium");
                        // The first argument asks for item details as well as purchases. The
                        // result goes to mGotInventoryListener, which only chooses the view state
                        // and changes nothing.
                        mHelper.queryInventoryAsync(true, itemSkus, subsSkus, mGotInventoryListener);
                    } catch(IabHelper.IabAsyncInProgressException e){
                        updateUIToError(getString(R.string.restore_purchase_error_text));
                    }
                });
    }

    /**
     * If the server already reports the permanent premium, there is nothing left to restore, so
     * the store is never queried.
     */
    private void initPurchasesState() {
        Timber.d("DBGPRM initPurchasesState");
        if (data.statePremiumBought) {
            updateUIToError(getString(R.string.restore_purchase_error_no_goods_text));
        } else {
            initIabHelper();
        }
    }

    /**
     * Listener for the initial check. It shows the restore button only when the store holds a
     * purchase whose matching server flag is still false. Otherwise it shows the no-goods message.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Timber.d("DBGPRM mGotInventoryListener");
            if (mHelper == null) {
                updateUIToError(getString(R.string.restore_purchase_error_text));
                return;
            }
            if (result.isFailure()) {
                updateUIToError(getString(R.string.restore_purchase_error_text));
                return;
            }

            Purchase premiumPurchaseDatails = inventory.getPurchase("tviz_premium");
            Purchase subsPurchaseDetails = inventory.getPurchase("subs_disable_ad");
            if(null == subsPurchaseDetails)
                Timber.d("DBGPRM mGotInventoryListener subsPurchaseDetails == null");
            if(null == premiumPurchaseDatails)
                Timber.d("DBGPRM mGotInventoryListener premiumPurchaseDatails == null");
            // Premium is checked first. For example, with statePremiumBought false,
            // stateSubsBought true and only a subscription in the inventory, both branches fail
            // and the no-goods message appears.
            if(!data.statePremiumBought && null != premiumPurchaseDatails){
               updateUIToReady();
            }
            else if(!data.stateSubsBought && null != subsPurchaseDetails){
                updateUIToReady();
            }
            else {
                updateUIToError(getString(R.string.restore_purchase_error_no_goods_text));
            }
        }
    };

    /**
     * Listener for the button tap. It uses the same selection as mGotInventoryListener, but it
     * verifies the chosen purchase instead of only showing the button.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryPreRestoreSubsListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null) {
                updateUIToError(getString(R.string.restore_purchase_error_text));
                return;
            }
            if (result.isFailure()) {
                updateUIToError(getString(R.string.restore_purchase_error_text));
                return;
            }

            Purchase premiumPurchaseDatails = inventory.getPurchase("tviz_premium");
            Purchase subsPurchaseDatails = inventory.getPurchase("subs_disable_ad");
            // Only one purchase is verified per tap, and premium takes precedence over the
            // subscription.
            if(!data.statePremiumBought && null != premiumPurchaseDatails){
                verifyPurchase(premiumPurchaseDatails);
            }
            else if(!data.stateSubsBought && null != subsPurchaseDatails){
                verifyPurchase(subsPurchaseDatails);
            }
            else {
                // If nothing qualifies any more, the button returns so that the user can retry.
                updateUIToReady();
            }
        }
    };

    private IabHelper mHelper;
    /**
     * Billing results arriving through the fragment go to the helper first. They reach the
     * superclass only when the helper is absent or does not handle them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the purchase token and its server SKU code for verification. On success it forces a
     * fresh dictionary load and trusts only isPremium on the result. A toast shows the server's
     * error text, or a generic message when none is given.
     */
    private void verifyPurchase(Purchase purchase){
        GA.sendAction(Category.ADVERTISING, Action.RESTORE_ACTION_ADVERTIZING, Label.RESTORE_DONE_SUBS_LABEL_ADVERTIZING);
        Timber.d("DBGPRM verifyPurchase " + purchase.getToken() + "; " + purchase.getSku() + "; " + SkuConstants.getServerSku(purchase.getSku()));
        networkModel.getPurchaseVerificationInfo(purchase.getToken(), SkuConstants.getServerSku(purchase.getSku()))
                .subscribe(response -> {
                    if(response.isSuccess()) {
                        dictionaryModel.getDictionaries_Schedule(true)
                                .subscribe(data1 -> {
                                    if(data1.isPremium()){
                                        // Pushes null on the ad provider's stream after a
                                        // successful restore.
                                        YandexAdProvider.getInstance().getStream().onNext(null);
                                        signalToReloadSchedule.onNext(true);
                                        // A server SKU code of 2 publishes state 3. Any other code
                                        // publishes state 2, with the subscription expiry attached
                                        // when user settings are present.
                                        if (SkuConstants.getServerSku(purchase.getSku()) == 2)
                                            adPurchaseStatusSubject.onNext(AdPurchaseStatus.create().withState(3));
                                        else {
                                            AdPurchaseStatus adPurchaseStatus = AdPurchaseStatus.create().withState(2);
                                            if(null != data1.deviceSettings && null != data1.deviceSettings.userSettings){
                                                adPurchaseStatus.withTime(data1.deviceSettings.userSettings.expiresdate_timestamp);
                                            }
                                            adPurchaseStatusSubject.onNext(adPurchaseStatus);
                                        }
                                        Toast.makeText(getActivity(), R.string.restore_purchase_done, Toast.LENGTH_SHORT).show();

                                        dismiss();
                                    }
                                    else {
                                        // Verification passed, but the reloaded settings are not
                                        // premium. The failure state is published and the button
                                        // is shown again so the user can retry.
                                        adPurchaseStatusSubject.onNext(AdPurchaseStatus.create().withState(1));
                                        updateUIToReady();
                                    }
                                });
                    } else {
                        if(null == response.error) {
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
     * Persists the three flags under the same keys that onCreateDialog reads. After recreation,
     * initBilling can then skip the dictionary fetch once ready is true.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("Data.ready", data.ready);
        outState.putBoolean("Data.statePremiumBought", data.statePremiumBought);
        outState.putBoolean("Data.stateSubsBought", data.stateSubsBought);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // disposeWhenFinished lets a pending asynchronous operation complete first. Nulling
        // mHelper makes any later callback show an error.
        if (mHelper != null) mHelper.disposeWhenFinished();
        mHelper = null;
    }

    /**
     * ready means the server settings have been read. The two flags record whether the server
     * already reflects the premium purchase or an active subscription.
     */
    public static class Data {
        boolean ready;
        boolean statePremiumBought;
        boolean stateSubsBought;
    }
}
