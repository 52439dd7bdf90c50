/*
 * Hands out the network-state Observable by calling ApplicationModule.provideNetworkStateReceiver
 * on each get().
 */
package com.galvadex.telefm.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Observable;

public final class ApplicationModule_ProvideNetworkStateReceiverFactory implements Factory<Observable<Boolean>> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideNetworkStateReceiverFactory(ApplicationModule module) {  
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override 
  public Observable<Boolean> get() {  
    Observable<Boolean> provided = module.provideNetworkStateReceiver();
    // A null from the module surfaces here as a NullPointerException carrying this message.
    return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Observable<Boolean>> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideNetworkStateReceiverFactory(module);
  }
}
