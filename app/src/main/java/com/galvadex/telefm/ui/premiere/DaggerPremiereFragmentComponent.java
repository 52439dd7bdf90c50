/*
 * Builds the object graph for a PremieresFragment from an ActivityComponent and a
 * PremiereFragmentModule. The Builder collects both, build refuses to go on until each is set, and
 * the constructor then calls initialize once to wire the Providers. Values taken from the activity
 * are wrapped in small Factory objects that call the component on every get(). The layout manager,
 * decorations and adapter come from module factories that are fed those Providers. inject passes a
 * fragment to a members injector that takes one value from each of nine Providers and writes it
 * into the fragment.
 */
package com.galvadex.telefm.ui.premiere;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class DaggerPremiereFragmentComponent implements PremiereFragmentComponent {
  /**
   * Each field is assigned once in initialize and never reassigned; they are not final because
   * they are set outside the constructor body.
   */
  private Provider<NetworkModel> getNetworkModelProvider;

  private Provider<DictionaryModel> getDictionaryModelProvider;

  private Provider<Activity> getActivityProvider;

  private Provider<Boolean> getIsLandscapeProvider;

  private Provider<RecyclerView.LayoutManager> provideLayoutManagerProvider;

  private Provider<NavigationController> getNavigationControllerProvider;

  private Provider<Boolean> getIsTabletProvider;

  private Provider<Boolean> getIs10InchProvider;

  private Provider<Resources> getResourcesProvider;

  private Provider<List<RecyclerView.ItemDecoration>> provideSubDecoratorsProvider;

  private Provider<PremiereAdapter> providePremiereAdapterProvider;

  private Provider<List<RecyclerView.ItemDecoration>> provideDecoratorsProvider;

  private Provider<BehaviorSubject<Boolean>> getSignalToReloadPremiereSubsProvider;

  private Provider<BehaviorSubject<Boolean>> getSignalToReloadAlarmsProvider;

  private Provider<ExceptionManager> getExceptionManagerProvider;

  private MembersInjector<PremieresFragment> premieresFragmentMembersInjector;

  /**
   * build is the only caller and has already checked both builder values; the assert only runs
   * with assertions enabled.
   */
  private DaggerPremiereFragmentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each Provider reference is passed by value when a factory is created, so
   * it must be assigned before any factory that takes it. For example,
   * provideLayoutManagerProvider is built from getActivityProvider and getIsLandscapeProvider;
   * moving it above them would hand null to its factory.
   */
  private void initialize(final Builder builder) {
    // Each anonymous Factory copies builder.activityComponent into its own field when it is
    // created and calls the matching component getter on every get(), keeping no result.
    // checkNotNull turns a null result into a NullPointerException with the given message, so a
    // consumer never receives null.
    this.getNetworkModelProvider =
        new Factory<NetworkModel>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public NetworkModel get() {
            return Preconditions.checkNotNull(
                activityComponent.getNetworkModel(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.getDictionaryModelProvider =
        new Factory<DictionaryModel>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public DictionaryModel get() {
            return Preconditions.checkNotNull(
                activityComponent.getDictionaryModel(),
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
    // Boolean.valueOf always returns a non-null Boolean, so this check, like the tablet and
    // 10-inch ones below, cannot fail.
    this.getIsLandscapeProvider =
        new Factory<Boolean>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public Boolean get() {
            return Preconditions.checkNotNull(
                Boolean.valueOf(activityComponent.getIsLandscape()),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.provideLayoutManagerProvider =
        PremiereFragmentModule_ProvideLayoutManagerFactory.create(
            builder.premiereFragmentModule, getActivityProvider, getIsLandscapeProvider);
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
    this.getIsTabletProvider =
        new Factory<Boolean>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public Boolean get() {
            return Preconditions.checkNotNull(
                Boolean.valueOf(activityComponent.getIsTablet()),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.getIs10InchProvider =
        new Factory<Boolean>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public Boolean get() {
            return Preconditions.checkNotNull(
                Boolean.valueOf(activityComponent.getIs10Inch()),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.getResourcesProvider =
        new Factory<Resources>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public Resources get() {
            return Preconditions.checkNotNull(
                activityComponent.getResources(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // This list Provider feeds two consumers: the adapter factory below and, directly, the
    // fragment's injector. Each of them calls get() on its own.
    this.provideSubDecoratorsProvider =
        PremiereFragmentModule_ProvideSubDecoratorsFactory.create(
            builder.premiereFragmentModule,
            getIsTabletProvider,
            getIs10InchProvider,
            getIsLandscapeProvider,
            getResourcesProvider);
    // The adapter takes the sub-decorations as input, so it must be created after
    // provideSubDecoratorsProvider.
    this.providePremiereAdapterProvider =
        PremiereFragmentModule_ProvidePremiereAdapterFactory.create(
            builder.premiereFragmentModule,
            getActivityProvider,
            getNavigationControllerProvider,
            getIsTabletProvider,
            getIsLandscapeProvider,
            provideSubDecoratorsProvider);
    // Uses the same four inputs as the sub-decoration factory but a separate module method, so the
    // fragment gets two independently obtained decoration lists.
    this.provideDecoratorsProvider =
        PremiereFragmentModule_ProvideDecoratorsFactory.create(
            builder.premiereFragmentModule,
            getIsTabletProvider,
            getIs10InchProvider,
            getIsLandscapeProvider,
            getResourcesProvider);
    this.getSignalToReloadPremiereSubsProvider =
        new Factory<BehaviorSubject<Boolean>>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public BehaviorSubject<Boolean> get() {
            return Preconditions.checkNotNull(
                activityComponent.getSignalToReloadPremiereSubs(),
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
    // The nine Providers must follow the order that create expects. Swapping two of the same type,
    // such as the two decoration lists or the two reload signals, would still compile but put each
    // value in the wrong field.
    this.premieresFragmentMembersInjector =
        PremieresFragment_MembersInjector.create(
            getNetworkModelProvider,
            getDictionaryModelProvider,
            provideLayoutManagerProvider,
            providePremiereAdapterProvider,
            provideDecoratorsProvider,
            provideSubDecoratorsProvider,
            getSignalToReloadPremiereSubsProvider,
            getSignalToReloadAlarmsProvider,
            getExceptionManagerProvider);
  }

  /**
   * Must run before the fragment uses any injected field; what happens with a null fragment is up
   * to PremieresFragment_MembersInjector.
   */
  @Override
  public void inject(PremieresFragment f) {
    premieresFragmentMembersInjector.injectMembers(f);
  }

  /**
   * Both setters are required. Calling one twice keeps the last value, and each build call
   * produces a new component sharing the same module and activity component.
   */
  public static final class Builder {
    private PremiereFragmentModule premiereFragmentModule;

    private ActivityComponent activityComponent;

    private Builder() {}

    public PremiereFragmentComponent build() {
      // The module is checked first, so when both are missing the message names
      // PremiereFragmentModule.
      if (premiereFragmentModule == null) {
        throw new IllegalStateException(
            PremiereFragmentModule.class.getCanonicalName() + " must be set");
      }
      if (activityComponent == null) {
        throw new IllegalStateException(
            ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPremiereFragmentComponent(this);
    }

    /**
     * A null argument throws NullPointerException here, when it is set, instead of surfacing later
     * as the IllegalStateException from build.
     */
    public Builder premiereFragmentModule(PremiereFragmentModule premiereFragmentModule) {
      this.premiereFragmentModule = Preconditions.checkNotNull(premiereFragmentModule);
      return this;
    }

    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }
}
