/*
 * Factory for the paid-channels SpiceManager: each get() resolves the application Context, passes
 * it to ApplicationModule.providePaidChannelsSpiceManager and rejects a null result.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePaidChannelsSpiceManagerFactory implements Factory<SpiceManager> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidePaidChannelsSpiceManagerFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override 
  public SpiceManager get() {  
    // Each direct call creates and starts another manager, since this class keeps nothing; only
    // caching by whoever holds the factory limits it to one.
    SpiceManager provided = module.providePaidChannelsSpiceManager(contextProvider.get());
    return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SpiceManager> create(ApplicationModule module, Provider<Context> contextProvider) {  
    return new ApplicationModule_ProvidePaidChannelsSpiceManagerFactory(module, contextProvider);
  }
}
