/*
 * Builds the injection graph for PreviewFragment: its network model, layout manager, adapter and
 * item decorations. Values from ActivityComponent are wrapped in providers that reject null, and
 * PreviewFragmentModule factories build the layout manager, adapter and decorations from those
 * providers. The Builder must receive both the module and the activity component before build().
 * The constructor then wires every provider once in initialize(), and inject() hands them to the
 * members injector that fills the fragment's fields.
 */
package com.galvadex.telefm.ui.preview;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.MembersInjectors;

import java.util.List;

import javax.inject.Provider;

public final class DaggerPreviewFragmentComponent implements PreviewFragmentComponent {
  private Provider<NetworkModel> getNetworkModelProvider;

  private Provider<Activity> getActivityProvider;

  private Provider<Boolean> getIsLandscapeProvider;

  private Provider<RecyclerView.LayoutManager> provideLayoutManagerProvider;

  private Provider<NavigationController> getNavigationControllerProvider;

  private Provider<Adapter> provideAdapterProvider;

  private Provider<Boolean> getIsTabletProvider;

  private Provider<Resources> getResourcesProvider;

  private Provider<List<RecyclerView.ItemDecoration>> provideDecoratorsProvider;

  private MembersInjector<PreviewFragment> previewFragmentMembersInjector;

  /**
   * Reached only through Builder.build(), which has already checked that the module and the
   * activity component are set.
   */
  private DaggerPreviewFragmentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are assigned in dependency order: getActivityProvider and getIsLandscapeProvider are
   * set before the layout manager factory receives them, and the same holds for the adapter and
   * decoration factories. Passing a field that is still null would hand that factory no provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.getNetworkModelProvider =
        new Factory<NetworkModel>() {
          // The component is copied from the builder when this factory is made. Each get() asks
          // the component again, with no caching here.
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public NetworkModel get() {
            // A null from the component throws a NullPointerException with this message instead of
            // reaching the fragment.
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

    // The layout manager depends on the activity and the landscape flag. The landscape provider is
    // shared with the decoration factory below.
    this.provideLayoutManagerProvider =
        PreviewFragmentModule_ProvideLayoutManagerFactory.create(
            builder.previewFragmentModule,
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

    this.provideAdapterProvider =
        PreviewFragmentModule_ProvideAdapterFactory.create(
            builder.previewFragmentModule,
            getActivityProvider,
            getNavigationControllerProvider);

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

    this.provideDecoratorsProvider =
        PreviewFragmentModule_ProvideDecoratorsFactory.create(
            builder.previewFragmentModule,
            getIsTabletProvider,
            getIsLandscapeProvider,
            getResourcesProvider);

    // The no-op injector covers the FragmentBase superclass, so no base-class fields are filled
    // here. The providers are passed in the order that create expects.
    this.previewFragmentMembersInjector =
        PreviewFragment_MembersInjector.create(
            MembersInjectors.<FragmentBase>noOp(),
            getNetworkModelProvider,
            provideLayoutManagerProvider,
            provideAdapterProvider,
            provideDecoratorsProvider);
  }

  /**
   * Should run before the fragment reads any injected field.
   */
  @Override
  public void inject(PreviewFragment previewFragment) {
    previewFragmentMembersInjector.injectMembers(previewFragment);
  }

  public static final class Builder {
    private PreviewFragmentModule previewFragmentModule;

    private ActivityComponent activityComponent;

    private Builder() {}

    /**
     * Both pieces are required, and whichever is missing is named in the IllegalStateException.
     * The setters may be called in any order.
     */
    public PreviewFragmentComponent build() {
      if (previewFragmentModule == null) {
        throw new IllegalStateException(PreviewFragmentModule.class.getCanonicalName() + " must be set");
      }
      if (activityComponent == null) {
        throw new IllegalStateException(ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPreviewFragmentComponent(this);
    }

    public Builder previewFragmentModule(PreviewFragmentModule previewFragmentModule) {
      // A null module is rejected here with a NullPointerException, before build() is reached.
      this.previewFragmentModule = Preconditions.checkNotNull(previewFragmentModule);
      return this;
    }

    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }
}
