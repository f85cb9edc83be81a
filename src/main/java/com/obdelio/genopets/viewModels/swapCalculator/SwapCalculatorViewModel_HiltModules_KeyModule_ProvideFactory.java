/*
 * Exposes KeyModule.provide as a Dagger Factory of the view model's key string. create returns one
 * shared instance from InstanceHolder, which the JVM initializes on first access. provide throws
 * if the module returns null rather than passing null on.
 */
package com.obdelio.genopets.viewModels.swapCalculator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SwapCalculatorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SwapCalculatorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SwapCalculatorViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SwapCalculatorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SwapCalculatorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
