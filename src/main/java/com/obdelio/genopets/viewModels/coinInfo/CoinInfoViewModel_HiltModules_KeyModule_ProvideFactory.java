/*
 * Supplies KeyModule's class-name key as a Dagger Factory of String. A single stateless instance
 * lives in a holder class, and both get() and the static provide() delegate to KeyModule.provide.
 */
package com.obdelio.genopets.viewModels.coinInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CoinInfoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CoinInfoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the @Provides method returns null; here that method
    // returns a constant string.
    return Preconditions.checkNotNullFromProvides(CoinInfoViewModel_HiltModules.KeyModule.provide());
  }

  // The static field is set the first time InstanceHolder is used, so create() makes the shared
  // instance lazily without locking.
  private static final class InstanceHolder {
    private static final CoinInfoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CoinInfoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
