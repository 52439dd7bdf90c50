/*
 * Supplies the ExceptionManager by passing the Observable<Boolean> from networkStateProvider to
 * ServiceModule.provideExceptionHandler on every get().
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;

public final class ServiceModule_ProvideExceptionHandlerFactory implements Factory<ExceptionManager> {
  private final ServiceModule module;
  private final Provider<Observable<Boolean>> networkStateProvider;

  public ServiceModule_ProvideExceptionHandlerFactory(ServiceModule module, Provider<Observable<Boolean>> networkStateProvider) {  
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert networkStateProvider != null;
    this.networkStateProvider = networkStateProvider;
  }

  @Override
  public ExceptionManager get() {    
    // networkStateProvider.get() runs on every call, even though the module reads the stream only
    // the first time and returns its stored manager afterwards; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideExceptionHandler(networkStateProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExceptionManager> create(ServiceModule module, Provider<Observable<Boolean>> networkStateProvider) {  
    return new ServiceModule_ProvideExceptionHandlerFactory(module, networkStateProvider);
  }
}
