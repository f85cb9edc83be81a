/*
 * Supplies SwapCalculatorViewModel instances to Dagger without any dependencies. create hands out
 * one shared factory from InstanceHolder, which the JVM initializes on first access. newInstance
 * builds the view model directly.
 */
package com.obdelio.genopets.viewModels.swapCalculator;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SwapCalculatorViewModel_Factory implements Factory<SwapCalculatorViewModel> {
  @Override
  public SwapCalculatorViewModel get() {
    // A new view model on every call; it needs nothing injected.
    return newInstance();
  }

  public static SwapCalculatorViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SwapCalculatorViewModel newInstance() {
    return new SwapCalculatorViewModel();
  }

  private static final class InstanceHolder {
    private static final SwapCalculatorViewModel_Factory INSTANCE = new SwapCalculatorViewModel_Factory();
  }
}
