/*
 * Registers SwapCalculatorViewModel with Hilt's view model lookup. BindsModule puts the view model
 * into a map keyed by a string, and KeyModule adds a string to a key set. Both strings are the
 * view model's fully qualified class name, so renaming or moving the class means changing both.
 */
package com.obdelio.genopets.viewModels.swapCalculator;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SwapCalculatorViewModel_HiltModules {
  private SwapCalculatorViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.obdelio.genopets.viewModels.swapCalculator.SwapCalculatorViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(SwapCalculatorViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    @SuppressWarnings("KotlinInternal")
    public static String provide() {
      return "com.obdelio.genopets.viewModels.swapCalculator.SwapCalculatorViewModel";
    }
  }
}
