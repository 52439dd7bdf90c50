/*
 * Runs one paid-package purchase for the package id passed in the intent. It loads the cached
 * package, creates a payment for its whole-number price and reserves it on the server, then loads
 * a fixed payment widget into PaymentWebView with the order id and tariff. Web view callbacks
 * report the outcome: success is passed through MiPaymentHelper, whose callback returns the tariff
 * name and package id to the caller and finishes; failure opens a dialog whose positive button
 * starts a new transaction. paymentId and tariffId survive recreation, so a restored instance
 * reuses the saved web state instead of creating another payment.
 */
package com.galvadex.telefm.ui.channel.paid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.parnters.PartnerPackage;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.DialogExceptionHandler;
import com.galvadex.telefm.ui.base.exception.DialogWithSettingsExceptionAutoHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutMessageHandler;
import com.galvadex.telefm.ui.base.exception.WebViewExceptionHandler;
import com.galvadex.telefm.ui.chrome_tabs.ChromeCustomTab;
import com.galvadex.telefm.util.dialog.TitleAndTextDialog;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class MiPaymentActivity
        extends ActivityModelBase
        implements
        TitleAndTextDialog.Callback {
    public static final String TAG = "MiPaymentActivity";
    public static final String PACKAGE_ID_KEY = "package_id_key";
    public static final int PAYMENT_REQUEST_CODE = 665;
    /**
     * This is a custom result code rather than Activity.RESULT_OK, so callers must compare against
     * this constant.
     */
    public static final int PAYMENT_REQUEST_RESULT_OK = 664;
    public static final String PAYMENT_REQUEST_RESULT_PACKAGE_ID = "package_id";
    public static final String PAYMENT_REQUEST_RESULT_TARIFF_NAME = "tariffName";


    @Inject
    ChannelModel channelModel;
    @Inject
    PaidChannelModel paidChannelModel;
    @Inject
    DictionaryModel dictionaryModel;
    @Inject
    ExceptionManager exceptionManager;
    @Inject
    ChromeCustomTab chromeTabsHelper;
    @Inject
    @Named("signal_to_reload_schedule")
    BehaviorSubject<Boolean> signalToReloadSchedule;

    private static final int DIALOG_ERROR_REQUEST = 1;
    private PaymentWebView webView;
    private View progress;
    private View errorText;
    private DialogWithSettingsExceptionAutoHandler dialogWithSettingsExceptionHandler;
    private MiPaymentHelper miPaymentHelper;
    private int packageId;
    private String paymentPrice;
    private Integer paymentId;
    private Integer tariffId;


    /**
     * Reads packageId when the helper calls back, not when the field is created, so it returns the
     * id parsed in onCreate.
     */
    private MiPaymentHelper.MiPaymentHelperCallback miPaymentHelperCallback = tariffName -> {
        Intent data = new Intent();
        data.putExtra(PAYMENT_REQUEST_RESULT_TARIFF_NAME, tariffName);
        data.putExtra(PAYMENT_REQUEST_RESULT_PACKAGE_ID, packageId);
        setResult(PAYMENT_REQUEST_RESULT_OK, data);
        finish();
    };


    private PaymentWebViewCallback paymentWebViewCallback = new PaymentWebViewCallback() {
        @Override
        public void onSuccessPayment() {
            GA.sendAction(Category.ONLINETV, Action.TRANSACTION_SUBS_ONLINETV, "OK");
            handleSuccess();
        }

        @Override
        public void onErrorPayment() {
            GA.sendAction(Category.ONLINETV, Action.TRANSACTION_SUBS_ONLINETV, "error");

            handleError();
        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivityComponent().inject(this);

        setContentView(R.layout.activity_payment_mi);


        // finish() only schedules closing and does not return, so onCreate keeps running and
        // packageId falls back to -1.
        if (!getIntent().hasExtra(PACKAGE_ID_KEY)) {
            finish();
        }
        packageId = getIntent().getIntExtra(PACKAGE_ID_KEY, -1);

        miPaymentHelper = new MiPaymentHelper(this, channelModel, paidChannelModel, dictionaryModel, miPaymentHelperCallback);

        webView = (PaymentWebView) findViewById(R.id.webview);

        // The savedInstanceState is passed in so this handler can restore itself; its state is
        // written back in onSaveInstanceState.
        dialogWithSettingsExceptionHandler = new DialogWithSettingsExceptionAutoHandler(this, savedInstanceState, R.string.offline_dialog_text);
        exceptionManager.addHandler(dialogWithSettingsExceptionHandler);

        exceptionManager.addHandler(new DialogExceptionHandler(this));
        exceptionManager.addHandler(new LayoutMessageHandler(findViewById(R.id.webview), (ExceptionLayout) findViewById(R.id.exception)));
        exceptionManager.addHandler(new WebViewExceptionHandler(webView));

        // Subscribes only after every handler has been registered; onDestroy releases and
        // unsubscribes them.
        exceptionManager.subscribe();

        progress = findViewById(R.id.progress);
        errorText = findViewById(R.id.error_text);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.payment_web_activity));


        // With no saved state a transaction starts. A saved paymentId means a payment already
        // exists, so only the ids are restored and the web view state comes back in
        // onRestoreInstanceState. Saved state without a paymentId starts over.
        if (savedInstanceState == null)
            startTransaction();
        else if (savedInstanceState.containsKey("paymentId")) {
            paymentId = savedInstanceState.getInt("paymentId");
            tariffId = savedInstanceState.getInt("tariffId");

        } else
            startTransaction();

    }

    private void startTransaction() {
        progress.setVisibility(View.VISIBLE);
        // Clears the previous payment so the retry path from the error dialog always creates a
        // fresh payment.
        paymentId = null;
        paymentPrice = null;

        // MI setup completes before the package lookup. A missing package or a missing payment id
        // passes null down the chain, which the subscriber shows as the error text.
        dictionaryModel.setupMiIfNeeded(false).flatMap(initDone -> paidChannelModel.getCachedMiPackageByPackageId(packageId))
                .subscribeOn(Schedulers.io())
                .flatMap(partnerPackage -> {
                    if (partnerPackage != null) {
                        // A non-numeric tariffId throws here; the error reaches onErrorReturn and
                        // ends as the error text.
                        tariffId = Integer.valueOf(partnerPackage.tariffId);
                        paymentPrice = partnerPackage.price;
                        int intPrice = 0;
                        try {
                            // The price is truncated and not rounded: "199.90" becomes 199. An
                            // unparseable price leaves the amount at 0.
                            intPrice = Double.valueOf(paymentPrice).intValue();
                        } catch (NumberFormatException ignored) {
                        }
                        GA.sendAction(Category.ONLINETV, Action.SHOW_PAYMENT_ONLINETV, partnerPackage.name);
                        return paidChannelModel.createPayment(intPrice);
                    } else {
                        return Observable.just(null);
                    }
                }).flatMap(paymentId -> {
            if (paymentId != null) {
                // The lambda parameter shadows the field, so the id is copied into the field. The
                // subscriber and later web callbacks read it from there.
                this.paymentId = paymentId;
                return paidChannelModel.reservePaymentOnServer(paymentId, tariffId, paymentPrice);

            } else {
                return Observable.just(null);
            }
        }).compose(bindToLifecycle())
                .onErrorReturn(throwable -> null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    progress.setVisibility(View.GONE);
                    // The reservation result is a Boolean; null, false or a missing stored payment
                    // id all show the error text.
                    if (result == null || !result || paymentId == null) {
                        errorText.setVisibility(View.VISIBLE);
                    } else {
                        Timber.d("DBGMI " + "goToPurchase " + paymentId);
                        doWebViewInitialization(paymentId);
                    }

                });
    }

    private void handleError() {
        // The dialog has no negative button. The positive button arrives in
        // onTitleAndTextDialogPositive with DIALOG_ERROR_REQUEST and restarts the transaction.
        TitleAndTextDialog.showTitleAndTextDialog(this, new TitleAndTextDialog.Data()
                .setTitle(getString(R.string.mi_payment_dialog_title_error))
                .setText(getString(R.string.mi_payment_dialog_text_error))
                .setPositive(getString(R.string.mi_payment_dialog_ok_button))
                .setNegative(null), DIALOG_ERROR_REQUEST);

    }

    private void handleSuccess() {
        // The package is looked up again here, so the success path depends on it still being in
        // the cache.
        paidChannelModel.getCachedMiPackageByPackageId(packageId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(partnerPackage -> miPaymentHelper.processSuccessPaymentMi(partnerPackage, paymentId));

    }

    private void doWebViewInitialization(int transaction) {
        // Настроить WebView, отобразить;
        webView.setCallback(paymentWebViewCallback);
        webView.setChromeHelper(chromeTabsHelper);
        webView.loadUrl(composeUrl(transaction));
    }

    private String composeUrl(int transaction) {
        // For transaction 123 and tariffId 5 this yields an address ending in
        // "order_id=123&tariff=5"; a null tariffId would appear as "null".
        return "https://smarty.microimpuls.com/widgets/show/9/?container_id=widget-content&order_id=" + transaction + "&tariff=" + tariffId;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without setResult, so the caller gets the platform's default
        // cancelled result instead of PAYMENT_REQUEST_RESULT_OK.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
        dialogWithSettingsExceptionHandler.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate and onRestoreInstanceState; absent ids
        // are simply not written.
        if (paymentId != null) outState.putInt("paymentId", paymentId);
        if (tariffId != null) outState.putInt("tariffId", tariffId);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the widget page saved in onSaveInstanceState, which onCreate relies on when it
        // skips startTransaction.
        webView.restoreState(savedInstanceState);
        if (savedInstanceState.containsKey("paymentId")) {
            paymentId = savedInstanceState.getInt("paymentId");
        }
        if (savedInstanceState.containsKey("tariffId")) {
            tariffId = savedInstanceState.getInt("tariffId");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the custom tabs binding and the handlers registered in onCreate, so they do not
        // outlive this activity.
        chromeTabsHelper.unbindCustomTabsService();

        exceptionManager.release();
        exceptionManager.unsubscribe();
    }

    @Override
    public void onTitleAndTextDialogPositive(int id) {
        switch (id) {
            case DIALOG_ERROR_REQUEST:
                startTransaction();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleAndTextDialogNegative(int id) {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();

        switch (id) {
            // Up navigation reuses back handling; other items return false and go on to default
            // processing.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
        }
        return result;
    }

}
