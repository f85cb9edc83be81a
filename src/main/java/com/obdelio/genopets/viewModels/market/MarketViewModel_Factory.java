/*
 * Builds MarketViewModel instances for Dagger from a provider of the application Context. Each
 * get() call asks the provider for a Context and passes it to newInstance, so every call gives a
 * new view model. The static create() and newInstance() serve callers holding no factory.
 */
package com.obdelio.genopets.viewModels.market;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MarketViewModel_Factory implements Factory<MarketViewModel> {
  private final Provider<Context> applicationContextProvider;

  public MarketViewModel_Factory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public MarketViewModel get() {
    return newInstance(applicationContextProvider.get());
  }

  public static MarketViewModel_Factory create(Provider<Context> applicationContextProvider) {
    return new MarketViewModel_Factory(applicationContextProvider);
  }

  public static MarketViewModel newInstance(Context applicationContext) {
    return new MarketViewModel(applicationContext);
  }
}
