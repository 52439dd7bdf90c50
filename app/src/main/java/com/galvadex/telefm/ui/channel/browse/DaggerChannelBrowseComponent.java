/*
 * Dagger component that injects ChannelListFragment by combining getters of a parent
 * ActivityComponent with providers from ChannelBrowseModule. The Builder requires both before
 * build. initialize then wraps each needed ActivityComponent getter in a Factory and builds the
 * module factories on top of them. It hands seven providers to a members injector that inject
 * uses; initialize calls no provider's get.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class DaggerChannelBrowseComponent implements ChannelBrowseComponent {
  private Provider<ChannelModel> getChannelModelProvider;

  private Provider<Activity> getActivityProvider;

  private Provider<Boolean> getIsLandscapeProvider;

  private Provider<RecyclerView.LayoutManager> provideLayoutManagerProvider;

  private Provider<NavigationController> getNavigationControllerProvider;

  private Provider<ChannelListAdapter> provideAdapterProvider;

  private Provider<Boolean> getIsTabletProvider;

  private Provider<Resources> getResourcesProvider;

  private Provider<List<RecyclerView.ItemDecoration>> provideDecoratorsProvider;

  private Provider<NetworkModel> getNetworkModelProvider;

  private MembersInjector<ChannelListFragment> channelListFragmentMembersInjector;

  private DaggerChannelBrowseComponent(Builder builder) {
    // The assert runs only with assertions enabled; this private constructor is reached only
    // through Builder.build, which has already checked its inputs.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Entry point: chain channelBrowseModule and activityComponent, then call build.
   */
  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Each bridging factory copies builder.activityComponent when initialize runs and calls its
    // getter on every get, failing with a NullPointerException that carries this message if the
    // getter returns null.
    this.getChannelModelProvider =
        new Factory<ChannelModel>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public ChannelModel get() {
            return Preconditions.checkNotNull(
                activityComponent.getChannelModel(),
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

    // Built after the activity and landscape providers it takes, since those provider fields are
    // read at this point and would still be null otherwise.
    this.provideLayoutManagerProvider =
        ChannelBrowseModule_ProvideLayoutManagerFactory.create(
            builder.channelBrowseModule,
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

    // Takes the activity and navigation controller providers; the same getActivityProvider
    // instance is shared with the layout manager.
    this.provideAdapterProvider =
        ChannelBrowseModule_ProvideAdapterFactory.create(
            builder.channelBrowseModule,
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

    // The decorations depend on the tablet flag, the orientation and the resources, each supplied
    // through its bridging factory.
    this.provideDecoratorsProvider =
        ChannelBrowseModule_ProvideDecoratorsFactory.create(
            builder.channelBrowseModule,
            getIsTabletProvider,
            getIsLandscapeProvider,
            getResourcesProvider);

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

    // The arguments are positional, so their order must match the parameters of
    // ChannelListFragment_MembersInjector.create; the landscape provider feeds both the factories
    // above and the fragment directly.
    this.channelListFragmentMembersInjector =
        ChannelListFragment_MembersInjector.create(
            getChannelModelProvider,
            provideLayoutManagerProvider,
            provideAdapterProvider,
            provideDecoratorsProvider,
            getIsTabletProvider,
            getIsLandscapeProvider,
            getNetworkModelProvider);
  }

  @Override
  public void inject(ChannelListFragment channelListFragment) {
    // Each call fills the fragment's injected fields from the providers built in initialize.
    channelListFragmentMembersInjector.injectMembers(channelListFragment);
  }

  /**
   * The private constructor leaves builder() as the only way to create one.
   */
  public static final class Builder {
    private ChannelBrowseModule channelBrowseModule;

    private ActivityComponent activityComponent;

    private Builder() {}

    /**
     * Both setters must have been called; a missing one fails here with an IllegalStateException
     * naming the type.
     */
    public ChannelBrowseComponent build() {
      if (channelBrowseModule == null) {
        throw new IllegalStateException(ChannelBrowseModule.class.getCanonicalName() + " must be set");
      }
      if (activityComponent == null) {
        throw new IllegalStateException(ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerChannelBrowseComponent(this);
    }

    public Builder channelBrowseModule(ChannelBrowseModule channelBrowseModule) {
      // Null is rejected at set time, so build's null checks catch only setters that were never
      // called.
      this.channelBrowseModule = Preconditions.checkNotNull(channelBrowseModule);
      return this;
    }

    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }
}
