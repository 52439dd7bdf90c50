/*
 * Fills five fields of a PurchaseDialog from Dagger Providers. The constructor stores one provider
 * per field. injectMembers calls get() on each provider once per injection and assigns the result
 * straight into the dialog's fields, so those fields must be visible within this package. The
 * static inject methods do the same for a single field. Whether get() returns a shared or a fresh
 * object depends on how each provider was bound.
 */
package com.galvadex.telefm.util.dialog;

import com.galvadex.telefm.billing.AdPurchaseStatus;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.util.prefs.BooleanPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class PurchaseDialog_MembersInjector implements MembersInjector<PurchaseDialog> {

    private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;
    private final Provider<BehaviorSubject<AdPurchaseStatus>> adPurchaseStatusSubjectProvider;
    private final Provider<DictionaryModel> dictionaryModelProvider;
    private final Provider<NetworkModel> networkModelProvider;
    private final Provider<BooleanPreference> needShowPurchaseAfterFirstStartProvider;

    public PurchaseDialog_MembersInjector(
        Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider,
        Provider<BehaviorSubject<AdPurchaseStatus>> adPurchaseStatusSubjectProvider,
        Provider<DictionaryModel> dictionaryModelProvider,
        Provider<NetworkModel> networkModelProvider,
        Provider<BooleanPreference> needShowPurchaseAfterFirstStartProvider) {
        // assert runs only when JVM assertions are enabled; otherwise a null provider is stored
        // and fails later at get().
        assert signalToReloadScheduleProvider != null;
        this.signalToReloadScheduleProvider = signalToReloadScheduleProvider;
        assert adPurchaseStatusSubjectProvider != null;
        this.adPurchaseStatusSubjectProvider = adPurchaseStatusSubjectProvider;
        assert dictionaryModelProvider != null;
        this.dictionaryModelProvider = dictionaryModelProvider;
        assert networkModelProvider != null;
        this.networkModelProvider = networkModelProvider;
        assert needShowPurchaseAfterFirstStartProvider != null;
        this.needShowPurchaseAfterFirstStartProvider = needShowPurchaseAfterFirstStartProvider;
    }

    /**
     * Same as the constructor but typed as the MembersInjector interface.
     */
    public static MembersInjector<PurchaseDialog> create(
        Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider,
        Provider<BehaviorSubject<AdPurchaseStatus>> adPurchaseStatusSubjectProvider,
        Provider<DictionaryModel> dictionaryModelProvider,
        Provider<NetworkModel> networkModelProvider,
        Provider<BooleanPreference> needShowPurchaseAfterFirstStartProvider) {
        return new PurchaseDialog_MembersInjector(
                signalToReloadScheduleProvider,
                adPurchaseStatusSubjectProvider,
                dictionaryModelProvider,
                networkModelProvider,
                needShowPurchaseAfterFirstStartProvider);
    }

    @Override
    public void injectMembers(PurchaseDialog instance) {
        // Fails early with a clear message, before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call to injectMembers calls get() again, so injecting the same dialog twice may
        // replace these values.
        instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
        instance.adPurchaseStatusSubject = adPurchaseStatusSubjectProvider.get();
        instance.dictionaryModel = dictionaryModelProvider.get();
        instance.networkModel = networkModelProvider.get();
        instance.needShowPurchaseAfterFirstStart = needShowPurchaseAfterFirstStartProvider.get();
    }

    /**
     * These single-field helpers have no null check, so a null instance throws on the assignment
     * after get() has already run.
     */
    public static void injectSignalToReloadSchedule(PurchaseDialog instance,
        Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
        instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
    }

    public static void injectAdPurchaseStatusSubject(PurchaseDialog instance,
        Provider<BehaviorSubject<AdPurchaseStatus>> adPurchaseStatusSubjectProvider) {
        instance.adPurchaseStatusSubject = adPurchaseStatusSubjectProvider.get();
    }

    public static void injectDictionaryModel(PurchaseDialog instance,
        Provider<DictionaryModel> dictionaryModelProvider) {
        instance.dictionaryModel = dictionaryModelProvider.get();
    }

    public static void injectNetworkModel(PurchaseDialog instance,
        Provider<NetworkModel> networkModelProvider) {
        instance.networkModel = networkModelProvider.get();
    }

    public static void injectNeedShowPurchaseAfterFirstStart(PurchaseDialog instance,
        Provider<BooleanPreference> needShowPurchaseAfterFirstStartProvider) {
        instance.needShowPurchaseAfterFirstStart = needShowPurchaseAfterFirstStartProvider.get();
    }
}
