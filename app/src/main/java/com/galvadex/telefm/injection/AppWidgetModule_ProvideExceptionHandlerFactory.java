/*
 * Dagger Factory around AppWidgetModule's exception manager method. get takes the network state
 * stream from its provider, hands it to the module and rejects a null result.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;

public final class AppWidgetModule_ProvideExceptionHandlerFactory implements Factory<ExceptionManager> {
  private final AppWidgetModule module;
  private final Provider<Observable<Boolean>> networkStateProvider;

  public AppWidgetModule_ProvideExceptionHandlerFactory(AppWidgetModule module, Provider<Observable<Boolean>> networkStateProvider) {  
    // The asserts check only when assertions are enabled. Otherwise null is stored and fails
    // later.
    assert module != null;
    this.module = module;
    assert networkStateProvider != null;
    this.networkStateProvider = networkStateProvider;
  }

  @Override
  public ExceptionManager get() {    
    // The provider is queried on every call, but only the first stream reaches the cached manager.
    // A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideExceptionHandler(networkStateProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExceptionManager> create(AppWidgetModule module, Provider<Observable<Boolean>> networkStateProvider) {  
    return new AppWidgetModule_ProvideExceptionHandlerFactory(module, networkStateProvider);
  }
}
