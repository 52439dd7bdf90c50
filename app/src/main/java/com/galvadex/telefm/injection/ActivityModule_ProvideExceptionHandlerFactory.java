/*
 * Wraps ActivityModule's exception manager method as a Dagger Factory. Each get asks the provider
 * for the network state stream, passes it to the module and rejects a null result.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;

public final class ActivityModule_ProvideExceptionHandlerFactory implements Factory<ExceptionManager> {
  private final ActivityModule module;
  private final Provider<Observable<Boolean>> networkStateProvider;

  public ActivityModule_ProvideExceptionHandlerFactory(ActivityModule module, Provider<Observable<Boolean>> networkStateProvider) {  
    // These asserts run only when assertions are enabled. Otherwise a null argument is stored
    // unchecked.
    assert module != null;
    this.module = module;
    assert networkStateProvider != null;
    this.networkStateProvider = networkStateProvider;
  }

  @Override
  public ExceptionManager get() {    
    // The provider is queried on every call, though the module keeps only the first stream. A null
    // result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideExceptionHandler(networkStateProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExceptionManager> create(ActivityModule module, Provider<Observable<Boolean>> networkStateProvider) {  
    return new ActivityModule_ProvideExceptionHandlerFactory(module, networkStateProvider);
  }
}
