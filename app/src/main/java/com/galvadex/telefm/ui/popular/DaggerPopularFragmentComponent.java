/*
 * Builds the objects PopularFragment needs and hands them over. The Builder requires both a
 * PopularFragmentModule and an ActivityComponent. initialize then wires providers: activity-level
 * values (network model, activity, orientation, tablet flag, navigation controller, resources,
 * exception manager) are read from the ActivityComponent on each get, while the layout manager,
 * adapter and item decorations come from module factories fed by those providers. inject passes
 * five of them to the fragment's members injector, and initialize must have run first, which the
 * constructor guarantees.
 */
package com.galvadex.telefm.ui.popular;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class DaggerPopularFragmentComponent implements PopularFragmentComponent {
  private Provider<NetworkModel> getNetworkModelProvider;

  private Provider<Activity> getActivityProvider;

  private Provider<Boolean> getIsLandscapeProvider;

  private Provider<RecyclerView.LayoutManager> provideLayoutManagerProvider;

  private Provider<NavigationController> getNavigationControllerProvider;

  private Provider<Boolean> getIsTabletProvider;

  private Provider<Adapter> provideAdapterProvider;

  private Provider<Resources> getResourcesProvider;

  private Provider<List<RecyclerView.ItemDecoration>> provideDecoratorsProvider;

  private Provider<ExceptionManager> getExceptionManagerProvider;

  private MembersInjector<PopularFragment> popularFragmentMembersInjector;

  /**
   * The constructor is private, so instances come only from Builder.build, which has already
   * checked that both inputs are set.
   */
  private DaggerPopularFragmentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each anonymous Factory copies builder.activityComponent into its own field when it is created.
   * Its get asks the component again on every call and throws NullPointerException with the given
   * message if the component returns null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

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
            return Preconditions.checkNotNull(
                activityComponent.getIsLandscape(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // create receives the provider field values as they are now, so the activity and landscape
    // providers must be assigned above this line; moving it earlier would pass nulls.
    this.provideLayoutManagerProvider =
        PopularFragmentModule_ProvideLayoutManagerFactory.create(
            builder.popularFragmentModule,
            getActivityProvider,
            getIsLandscapeProvider);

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
                activityComponent.getIsTablet(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // The adapter factory takes the activity, navigation controller, tablet flag and landscape
    // flag; which Adapter subclass results is decided by the module, so it can vary with device
    // form and orientation.
    this.provideAdapterProvider =
        PopularFragmentModule_ProvideAdapterFactory.create(
            builder.popularFragmentModule,
            getActivityProvider,
            getNavigationControllerProvider,
            getIsTabletProvider,
            getIsLandscapeProvider);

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

    // The decorations depend on the tablet flag, the landscape flag and resources, all assigned
    // earlier in this method.
    this.provideDecoratorsProvider =
        PopularFragmentModule_ProvideDecoratorsFactory.create(
            builder.popularFragmentModule,
            getIsTabletProvider,
            getIsLandscapeProvider,
            getResourcesProvider);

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

    // Providers are passed positionally as network model, layout manager, adapter, decorations and
    // exception manager, and that order must match the create parameters.
    this.popularFragmentMembersInjector =
        PopularFragment_MembersInjector.create(
            getNetworkModelProvider,
            provideLayoutManagerProvider,
            provideAdapterProvider,
            provideDecoratorsProvider,
            getExceptionManagerProvider);
  }

  /**
   * This must run before the fragment reads any of its injected fields.
   */
  @Override
  public void inject(PopularFragment popularFragment) {
    popularFragmentMembersInjector.injectMembers(popularFragment);
  }

  public static final class Builder {
    private PopularFragmentModule popularFragmentModule;

    private ActivityComponent activityComponent;

    private Builder() {}

    /**
     * Missing inputs are caught here rather than when the graph is first used, so calling build
     * without either setter throws IllegalStateException naming the missing type.
     */
    public PopularFragmentComponent build() {
      if (popularFragmentModule == null) {
        throw new IllegalStateException(PopularFragmentModule.class.getCanonicalName() + " must be set");
      }
      if (activityComponent == null) {
        throw new IllegalStateException(ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPopularFragmentComponent(this);
    }

    /**
     * A null module is rejected at once by checkNotNull with a NullPointerException, so build only
     * ever sees null when the setter was never called.
     */
    public Builder popularFragmentModule(PopularFragmentModule popularFragmentModule) {
      this.popularFragmentModule = Preconditions.checkNotNull(popularFragmentModule);
      return this;
    }

    /**
     * Like the module setter, this rejects null immediately and returns the builder so calls can
     * be chained.
     */
    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }
}
