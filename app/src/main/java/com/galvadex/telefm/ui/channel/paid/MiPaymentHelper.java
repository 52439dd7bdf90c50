/*
 * Runs the tail of a payment: after a purchase it polls the account balance until it turns
 * positive, records the purchase on the server and reports success through a callback.
 * processSuccessPaymentMi shows a progress dialog, builds one Rx chain bound to the activity's
 * lifecycle, and hides the dialog again when a result or error arrives. The dialog is held in a
 * field that showProgressDialog creates lazily and hideProgressDialog clears.
 */
package com.galvadex.telefm.ui.channel.paid;

import android.app.ProgressDialog;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.paidchannels.Microimpuls;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.parnters.PartnerPackage;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

import timber.log.Timber;

public class MiPaymentHelper {
    /**
     * Implemented by the host screen; receives the package name once the purchase is confirmed.
     */
    public interface MiPaymentHelperCallback {
        void onShowSuccess(String partnerPackageName);

    }

    private RxAppCompatActivity activity;
    private ChannelModel channelModel;
    private PaidChannelModel paidChannelModel;
    private DictionaryModel dictionaryModel;

    private MiPaymentHelperCallback miPaymentHelperCallback;

    /**
     * Null whenever no dialog is live; hideProgressDialog resets it so the next show builds a new
     * one.
     */
    private ProgressDialog progressDialog = null;

    public MiPaymentHelper(RxAppCompatActivity activity, ChannelModel channelModel,
                           PaidChannelModel paidChannelModel, DictionaryModel dictionaryModel,
                           MiPaymentHelperCallback miPaymentHelperCallback) {
        this.activity = activity;
        this.channelModel = channelModel;
        this.paidChannelModel = paidChannelModel;
        this.dictionaryModel = dictionaryModel;
        this.miPaymentHelperCallback = miPaymentHelperCallback;
    }

    //MI payment process
    public void processSuccessPaymentMi(PartnerPackage partnerPackage, int payId) {
        showProgressDialog();

        // retry(10) resubscribes from here, so each retry waits the two seconds again: up to
        // eleven balance checks spanning at least 22 seconds before onErrorReturn turns the last
        // failure into 0.
        Observable.just("")
                .delay(2, TimeUnit.SECONDS) // пауза перед первой проверкой баланса
                .flatMap(o -> paidChannelModel.getBalance()) // проверка на то, что баланс пополнился
                .doOnNext(s -> {
                    // A non-positive balance is turned into an error so that retry polls again;
                    // errors from getBalance are retried the same way.
                    if (s <= 0) {
                        throw new IllegalStateException("Balance");
                    }
                })
                .retry(10)
                .onErrorReturn(throwable -> 0D)
                .compose(activity.bindToLifecycle())

                .flatMap(aDouble -> {
                    Observable<Boolean> setDateResult = Observable.just(false);

                    // Example: a balance of 150.0 saves the purchase and emits the server's
                    // result; a balance of 0 after all retries emits false, so the subscriber only
                    // hides the dialog.
                    if (aDouble > 0) {
                        Timber.d("DBGMI BUY balance > 0; " + aDouble);
                        // tariffId is parsed with Integer.valueOf, which throws
                        // NumberFormatException for non-numeric text and sends the chain to its
                        // error path.
                        setDateResult = dictionaryModel.saveMiPurchaseOnServer(partnerPackage.price,
                                Integer.valueOf(partnerPackage.tariffId), payId)
                                .doOnNext(res -> {
                                    Microimpuls.deleteLogginSession();
                                    Timber.d("DBGMI BUY setDateResult " + res);
                                });
                    } else {
                        Timber.d("DBGMI BUY balance <= 0; " + aDouble);
                    }

                    return setDateResult;
                })
                .doOnError(throwable -> {
                    hideProgressDialog();
                    if (throwable.getMessage() != null && throwable.getMessage().equals("Balance")) {
                        miPaymentHelperCallback.onShowSuccess(partnerPackage.name);
                        Microimpuls.clearTariffs(activity);
                    }
                })
                .subscribe(addChannelsResult -> {
                    hideProgressDialog();
                    Timber.d("DBGMI BUY ending addChannelsResult " + addChannelsResult);
                    // Only a true result from the server triggers the success callback and clears
                    // the stored tariffs.
                    if (addChannelsResult) {
                        miPaymentHelperCallback.onShowSuccess(partnerPackage.name);
                        Microimpuls.clearTariffs(activity);
                    }
                });

    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.mi_payment_process_payment_text));
        }
        if (!progressDialog.isShowing()) {
            // Exceptions from show are swallowed so that a failure to display the dialog does not
            // stop processSuccessPaymentMi before the chain is built.
            try {
                progressDialog.show();
            } catch (Exception e) {

            }
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.cancel();
                } catch (Exception e) {

                }
            }
            progressDialog = null;
        }
    }
    //MI payment process end

    private List<Integer> getAllChannelIds(List<Channel> channels) {
        // Returns ids in list order, keeping duplicates; a null list gives an empty list rather
        // than null.
        List<Integer> ids = new ArrayList<>();
        if (channels != null) {
            for (Channel channel : channels) {
                ids.add(channel.id);
            }
        }
        return ids;
    }
}
