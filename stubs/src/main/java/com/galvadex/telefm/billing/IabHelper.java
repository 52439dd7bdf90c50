// Stands in for the in-app billing helper (IabHelper of the Play in-app billing v3 sample, as the app's copy was
// changed to launch the purchase flow from a support Fragment): there is no Play store here. Setup succeeds,
// the inventory holds no purchase and no product details, and a purchase flow ends unpaid, as when the user backs
// out of the store's screen. Only a test's own call (putPurchaseForTest, putSkuDetailsForTest) puts something in
// the store; nothing in the app reaches those.
package com.galvadex.telefm.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_BAD_STATE = -1009;

    /** The stand-in store: what the user owns and what it offers, by SKU. Empty unless a test fills it. */
    private static final Map<String, Purchase> ownedPurchases = new LinkedHashMap<>();
    private static final Map<String, SkuDetails> offeredSkus = new LinkedHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;
    private String asyncOperation;
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** For tests only: the user owns this purchase from now on. */
    public static synchronized void putPurchaseForTest(Purchase purchase) {
        ownedPurchases.put(purchase.getSku(), purchase);
    }

    /** For tests only: the store offers this product from now on. */
    public static synchronized void putSkuDetailsForTest(SkuDetails skuDetails) {
        offeredSkus.put(skuDetails.getSku(), skuDetails);
    }

    /** For tests only: the store holds nothing again. */
    public static synchronized void clearStoreForTest() {
        ownedPurchases.clear();
        offeredSkus.clear();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        setupDone = true;
        post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        final Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            List<String> skus = new ArrayList<>(ownedPurchases.keySet());
            if (moreItemSkus != null) skus.addAll(moreItemSkus);
            if (moreSubsSkus != null) skus.addAll(moreSubsSkus);
            for (Purchase purchase : ownedPurchases.values()) {
                inventory.addPurchase(purchase);
            }
            if (querySkuDetails) {
                for (String sku : skus) {
                    SkuDetails details = offeredSkus.get(sku);
                    if (details != null) inventory.addSkuDetails(details);
                }
            }
        }
        post(() -> {
            flagEndAsync();
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                    inventory);
        });
    }

    /**
     * Starts buying sku. The store's screen is not there, so the flow comes back through handleActivityResult as
     * cancelled by the user, and the listener gets a failed result with no purchase.
     */
    public void launchPurchaseFlow(Fragment fragment, String sku, String itemType, List<String> oldSkus,
                                   final int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        handler.post(() -> handleActivityResult(requestCode, Activity.RESULT_CANCELED, null));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();
        if (!disposed) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        final boolean owned;
        synchronized (IabHelper.class) {
            owned = ownedPurchases.remove(purchase.getSku()) != null;
        }
        post(() -> {
            flagEndAsync();
            listener.onConsumeFinished(purchase, owned
                    ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                    : new IabResult(IABHELPER_BAD_STATE, "Item not owned: " + purchase.getSku()));
        });
    }

    public void disposeWhenFinished() {
        disposed = true;
        setupDone = false;
        purchaseListener = null;
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private void flagEndAsync() {
        asyncOperation = null;
    }

    /** Answers come later on the main thread, as the store's would; none comes after disposeWhenFinished. */
    private void post(final Runnable answer) {
        handler.post(() -> {
            if (!disposed) answer.run();
            else flagEndAsync();
        });
    }
}
