/*
 * Builds MainScreenViewModel instances for Dagger from a provider of the application Context. Each
 * get() call takes a Context from the provider and hands it to newInstance, so every call produces
 * a new view model. The static create() and newInstance() serve callers without a factory
 * instance.
 */
package com.obdelio.genopets.viewModels.mainScreen;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainScreenViewModel_Factory implements Factory<MainScreenViewModel> {
  private final Provider<Context> applicationContextProvider;

  public MainScreenViewModel_Factory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public MainScreenViewModel get() {
    return newInstance(applicationContextProvider.get());
  }

  public static MainScreenViewModel_Factory create(Provider<Context> applicationContextProvider) {
    return new MainScreenViewModel_Factory(applicationContextProvider);
  }

  public static MainScreenViewModel newInstance(Context applicationContext) {
    return new MainScreenViewModel(applicationContext);
  }
}
