package com.obdelio.genopets.viewModels.coinInfo;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CoinInfoViewModel_HiltModules {
  private CoinInfoViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.obdelio.genopets.viewModels.coinInfo.CoinInfoViewModel")
    public abstract ViewModel binds(CoinInfoViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @SuppressWarnings("KotlinInternal")
    public static String provide() {
      // Must match the StringKey on BindsModule.binds exactly, or the set entry and map entry no
      // longer pair up.
      return "com.obdelio.genopets.viewModels.coinInfo.CoinInfoViewModel";
    }
  }
}
