/*
 * Wires the alarm screens' dependencies. The Builder must receive both an AlarmFragmentModule and
 * an ActivityComponent before build succeeds. initialize then turns each ActivityComponent getter
 * into a Provider and builds the layout manager provider from the module, fed by the activity and
 * landscape providers. Finally it hands the providers to the members injectors used by the two
 * inject methods. Each inject call fills the fragment's fields from these providers.
 */
package com.galvadex.telefm.ui.alarm;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.model.AlarmModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

/**
 * Instances come only from Builder.build. The constructor is private.
 */
public final class DaggerAlarmFragmentComponent implements AlarmFragmentComponent {
  /**
   * Like the other ActivityComponent-backed providers, get() asks the activity component again on
   * every call and keeps nothing.
   */
  private Provider<AlarmModel> getAlarmModelProvider;

  private Provider<NavigationController> getNavigationControllerProvider;

  private Provider<Activity> getActivityProvider;

  private Provider<Boolean> getIsLandscapeProvider;

  private Provider<RecyclerView.LayoutManager> provideLayoutManagerProvider;

  private Provider<ExceptionManager> getExceptionManagerProvider;

  private Provider<BehaviorSubject<Boolean>> getSignalToReloadAlarmsProvider;

  private MembersInjector<AlarmFragment> alarmFragmentMembersInjector;

  private MembersInjector<AlarmSubFragment> alarmSubFragmentMembersInjector;

  private DaggerAlarmFragmentComponent(Builder builder) {
    // This check only runs when Java assertions are enabled. build already guarantees a complete
    // builder.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters. The activity and landscape providers must exist before the layout
   * manager provider takes them, and every provider must exist before the injectors are created.
   * Otherwise null providers would be captured.
   */
  private void initialize(final Builder builder) {
    this.getAlarmModelProvider =
        new Factory<AlarmModel>() {
          // The component is copied from the builder when the factory is created, so later changes
          // to the builder do not affect it.
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public AlarmModel get() {
            // A null from the activity component fails here with a NullPointerException carrying
            // this message, rather than being injected.
            return Preconditions.checkNotNull(
                activityComponent.getAlarmModel(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.getNavigationControllerProvider =
        new Factory<NavigationController>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public NavigationController get() {
            return Preconditions.checkNotNull(
                activityComponent.getNavigationController(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.getActivityProvider =
        new Factory<Activity>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public Activity get() {
            return Preconditions.checkNotNull(
                activityComponent.getActivity(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.getIsLandscapeProvider =
        new Factory<Boolean>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public Boolean get() {
            // The Boolean must be non-null because a missing orientation flag is rejected just
            // like the other dependencies.
            return Preconditions.checkNotNull(
                activityComponent.getIsLandscape(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // The module builds the RecyclerView layout manager from the activity and the landscape flag.
    this.provideLayoutManagerProvider =
        AlarmFragmentModule_ProvideLayoutManagerFactory.create(
            builder.alarmFragmentModule, getActivityProvider, getIsLandscapeProvider);
    this.getExceptionManagerProvider =
        new Factory<ExceptionManager>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public ExceptionManager get() {
            return Preconditions.checkNotNull(
                activityComponent.getExceptionManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.getSignalToReloadAlarmsProvider =
        new Factory<BehaviorSubject<Boolean>>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public BehaviorSubject<Boolean> get() {
            return Preconditions.checkNotNull(
                activityComponent.getSignalToReloadAlarms(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // The providers are passed in the parameter order of AlarmFragment_MembersInjector.create. The
    // sub-fragment injector below uses a different order, so the two lists are not
    // interchangeable.
    this.alarmFragmentMembersInjector =
        AlarmFragment_MembersInjector.create(
            getAlarmModelProvider,
            getNavigationControllerProvider,
            provideLayoutManagerProvider,
            getExceptionManagerProvider,
            getSignalToReloadAlarmsProvider);
    this.alarmSubFragmentMembersInjector =
        AlarmSubFragment_MembersInjector.create(
            getNavigationControllerProvider,
            provideLayoutManagerProvider,
            getSignalToReloadAlarmsProvider,
            getExceptionManagerProvider,
            getAlarmModelProvider);
  }

  @Override
  public void inject(AlarmFragment alarmFragment) {
    // Fills the fragment's injected fields. Call this before the fragment uses any of them.
    alarmFragmentMembersInjector.injectMembers(alarmFragment);
  }

  @Override
  public void inject(AlarmSubFragment alarmFragment) {
    // Same wiring for the sub-fragment, through its own injector.
    alarmSubFragmentMembersInjector.injectMembers(alarmFragment);
  }

  public static final class Builder {
    private AlarmFragmentModule alarmFragmentModule;

    private ActivityComponent activityComponent;

    private Builder() {}

    public AlarmFragmentComponent build() {
      // Fails fast with the missing type's name, for example
      // "com.galvadex.telefm.ui.alarm.AlarmFragmentModule must be set".
      if (alarmFragmentModule == null) {
        throw new IllegalStateException(
            AlarmFragmentModule.class.getCanonicalName() + " must be set");
      }
      if (activityComponent == null) {
        throw new IllegalStateException(
            ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAlarmFragmentComponent(this);
    }

    public Builder alarmFragmentModule(AlarmFragmentModule alarmFragmentModule) {
      // A null argument throws here at once. build's checks therefore only catch a setter that was
      // never called.
      this.alarmFragmentModule = Preconditions.checkNotNull(alarmFragmentModule);
      return this;
    }

    public Builder activityComponent(ActivityComponent activityComponent) {
      // Same rule as the module setter: null is rejected at once, and the last value set wins.
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }
}
