/*
 * Builds EnergyViewModel instances for Dagger from a provider of the application Context. Each
 * get() call asks the provider for a Context and hands it to newInstance, so every call yields a
 * new view model. The static create() and newInstance() serve callers that hold no factory
 * instance.
 */
package com.obdelio.genopets.viewModels.energy;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EnergyViewModel_Factory implements Factory<EnergyViewModel> {
  private final Provider<Context> applicationContextProvider;

  public EnergyViewModel_Factory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public EnergyViewModel get() {
    return newInstance(applicationContextProvider.get());
  }

  public static EnergyViewModel_Factory create(Provider<Context> applicationContextProvider) {
    return new EnergyViewModel_Factory(applicationContextProvider);
  }

  public static EnergyViewModel newInstance(Context applicationContext) {
    return new EnergyViewModel(applicationContext);
  }
}
