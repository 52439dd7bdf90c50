/*
 * Builds the dependency graph for FavoritesFragment from an ActivityComponent and a
 * FavoritesFragmentModule. Each value the activity component exposes is wrapped in a Factory that
 * calls it on every get and rejects null, and the module's decorator and layout-manager factories
 * are fed from those providers. All providers are assembled once in initialize and handed to a
 * members injector, which inject uses to fill the fragment's fields. Instances come only from
 * Builder, whose build requires both dependencies.
 */
package com.galvadex.telefm.ui.favorites;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.model.CalendarModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class DaggerFavoritesFragmentComponent implements FavoritesFragmentComponent {
  private Provider<NavigationController> getNavigationControllerProvider;

  private Provider<Boolean> getIsTabletProvider;

  private Provider<Boolean> getIs10InchProvider;

  private Provider<Boolean> getIsLandscapeProvider;

  private Provider<Resources> getResourcesProvider;

  private Provider<List<RecyclerView.ItemDecoration>> provideDecoratorsProvider;

  private Provider<Activity> getActivityProvider;

  private Provider<RecyclerView.LayoutManager> provideLayoutManagerProvider;

  private Provider<ExceptionManager> getExceptionManagerProvider;

  private Provider<CalendarModel> getCalendarModelProvider;

  private Provider<DictionaryModel> getDictionaryModelProvider;

  private Provider<BehaviorSubject<Boolean>> getSignalToReloadLikesProvider;

  private MembersInjector<FavoritesFragment> favoritesFragmentMembersInjector;

  /**
   * build is the only caller and passes itself, so the builder is never null; the assert only runs
   * when assertions are enabled.
   */
  private DaggerFavoritesFragmentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are created in dependency order: the flags, resources and activity providers must
   * exist before the module factories that take them are created.
   */
  private void initialize(final Builder builder) {
    // Each wrapper copies the builder's activity component into a field and asks it again on every
    // get without caching; a null return throws a NullPointerException with this message.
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
    // The tablet, 10-inch and landscape flags below feed the decorator factory; the landscape flag
    // also feeds the layout manager factory.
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
    this.getIs10InchProvider =
        new Factory<Boolean>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public Boolean get() {
            return Preconditions.checkNotNull(
                activityComponent.getIs10Inch(),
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
    // The decorator list depends on device size, orientation and resources; the arguments must
    // follow the order of the factory's create parameters.
    this.provideDecoratorsProvider =
        FavoritesFragmentModule_ProvideDecoratorsFactory.create(
            builder.favoritesFragmentModule,
            getIsTabletProvider,
            getIs10InchProvider,
            getIsLandscapeProvider,
            getResourcesProvider);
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
    // The layout manager is built from the activity and the landscape flag.
    this.provideLayoutManagerProvider =
        FavoritesFragmentModule_ProvideLayoutManagerFactory.create(
            builder.favoritesFragmentModule, getActivityProvider, getIsLandscapeProvider);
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
    this.getCalendarModelProvider =
        new Factory<CalendarModel>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public CalendarModel get() {
            return Preconditions.checkNotNull(
                activityComponent.getCalendarModel(),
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
    this.getSignalToReloadLikesProvider =
        new Factory<BehaviorSubject<Boolean>>() {
          private final ActivityComponent activityComponent = builder.activityComponent;

          @Override
          public BehaviorSubject<Boolean> get() {
            return Preconditions.checkNotNull(
                activityComponent.getSignalToReloadLikes(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // The order of these providers must match the create parameters of
    // FavoritesFragment_MembersInjector, which maps them onto the fragment's injected fields.
    this.favoritesFragmentMembersInjector =
        FavoritesFragment_MembersInjector.create(
            getNavigationControllerProvider,
            provideDecoratorsProvider,
            provideLayoutManagerProvider,
            getExceptionManagerProvider,
            getCalendarModelProvider,
            getDictionaryModelProvider,
            getSignalToReloadLikesProvider);
  }

  @Override
  public void inject(FavoritesFragment fragment) {
    // Fills the fragment's injected members from the providers set up in initialize; the same
    // component can inject more than one fragment instance.
    favoritesFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Collects the two required dependencies before the component is created.
   */
  public static final class Builder {
    private FavoritesFragmentModule favoritesFragmentModule;

    private ActivityComponent activityComponent;

    private Builder() {}

    /**
     * Fails fast with an IllegalStateException naming the missing dependency, so a component never
     * exists with an unset module or activity component.
     */
    public FavoritesFragmentComponent build() {
      if (favoritesFragmentModule == null) {
        throw new IllegalStateException(
            FavoritesFragmentModule.class.getCanonicalName() + " must be set");
      }
      if (activityComponent == null) {
        throw new IllegalStateException(
            ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerFavoritesFragmentComponent(this);
    }

    public Builder favoritesFragmentModule(FavoritesFragmentModule favoritesFragmentModule) {
      // Null is rejected in the setter, so build only sees null when a setter was never called.
      this.favoritesFragmentModule = Preconditions.checkNotNull(favoritesFragmentModule);
      return this;
    }

    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }
}
