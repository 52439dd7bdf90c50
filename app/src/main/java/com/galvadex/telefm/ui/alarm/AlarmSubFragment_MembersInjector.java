/*
 * Fills the injectable fields of an AlarmSubFragment from five Dagger providers. The constructor
 * or the static create factory stores the providers. injectMembers then calls get() on each
 * provider and assigns the matching fragment field. The static inject methods each set one field
 * from a provider the caller passes in. The providers are kept for the injector's lifetime, so
 * every injectMembers call asks them again rather than reusing values from an earlier call.
 */
package com.galvadex.telefm.ui.alarm;

import android.support.v7.widget.RecyclerView;

import com.galvadex.telefm.model.AlarmModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class AlarmSubFragment_MembersInjector implements MembersInjector<AlarmSubFragment> {
    private final Provider<NavigationController> navigationControllerProvider;

    private final Provider<RecyclerView.LayoutManager> layoutManagerProvider;

    private final Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider;

    private final Provider<ExceptionManager> exceptionManagerProvider;

    private final Provider<AlarmModel> alarmModelProvider;

    public AlarmSubFragment_MembersInjector(Provider<NavigationController> navigationControllerProvider, Provider<RecyclerView.LayoutManager> layoutManagerProvider, Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider, Provider<ExceptionManager> exceptionManagerProvider, Provider<AlarmModel> alarmModelProvider) {
        // These asserts run only when Java assertions are enabled; with them off, a null provider
        // is stored and fails later, when injectMembers calls its get().
        assert navigationControllerProvider != null;
        this.navigationControllerProvider = navigationControllerProvider;
        assert layoutManagerProvider != null;
        this.layoutManagerProvider = layoutManagerProvider;
        assert signalToReloadAlarmsProvider != null;
        this.signalToReloadAlarmsProvider = signalToReloadAlarmsProvider;
        assert exceptionManagerProvider != null;
        this.exceptionManagerProvider = exceptionManagerProvider;
        assert alarmModelProvider != null;
        this.alarmModelProvider = alarmModelProvider;
    }

    /**
     * Does the same as the constructor but returns the MembersInjector interface type.
     */
    public static MembersInjector<AlarmSubFragment> create(Provider<NavigationController> navigationControllerProvider, Provider<RecyclerView.LayoutManager> layoutManagerProvider, Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider, Provider<ExceptionManager> exceptionManagerProvider, Provider<AlarmModel> alarmModelProvider) {
        return new AlarmSubFragment_MembersInjector(navigationControllerProvider, layoutManagerProvider, signalToReloadAlarmsProvider, exceptionManagerProvider, alarmModelProvider);
    }

    @Override
    public void injectMembers(AlarmSubFragment instance) {
        // A null fragment is rejected with an explicit message before any provider's get() runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are set one after another in this order; if one get() throws, the fields already
        // set keep their values and the later ones stay unassigned.
        instance.navigationController = navigationControllerProvider.get();
        instance.layoutManager = layoutManagerProvider.get();
        instance.signalToReloadAlarms = signalToReloadAlarmsProvider.get();
        instance.exceptionManager = exceptionManagerProvider.get();
        instance.alarmModel = alarmModelProvider.get();
    }

    /**
     * Unlike injectMembers, there is no null check here: Java calls the provider's get() first and
     * only then throws NullPointerException on a null instance.
     */
    public static void injectNavigationController(AlarmSubFragment instance, Provider<NavigationController> navigationControllerProvider) {
        instance.navigationController = navigationControllerProvider.get();
    }

    public static void injectLayoutManager(AlarmSubFragment instance, Provider<RecyclerView.LayoutManager> layoutManagerProvider) {
        instance.layoutManager = layoutManagerProvider.get();
    }

    public static void injectSignalToReloadAlarms(AlarmSubFragment instance, Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider) {
        instance.signalToReloadAlarms = signalToReloadAlarmsProvider.get();
    }

    public static void injectExceptionManager(AlarmSubFragment instance, Provider<ExceptionManager> exceptionManagerProvider) {
        instance.exceptionManager = exceptionManagerProvider.get();
    }

    public static void injectAlarmModel(AlarmSubFragment instance, Provider<AlarmModel> alarmModelProvider) {
        instance.alarmModel = alarmModelProvider.get();
    }
}
