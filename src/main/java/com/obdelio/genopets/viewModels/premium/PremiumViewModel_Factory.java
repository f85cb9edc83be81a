/*
 * Supplies PremiumViewModel instances to Dagger. get reads the application Context from its
 * provider on each call and passes it to newInstance, so every call returns a new view model.
 * create only wraps the provider, and newInstance builds one directly from a Context.
 */
package com.obdelio.genopets.viewModels.premium;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PremiumViewModel_Factory implements Factory<PremiumViewModel> {
  private final Provider<Context> applicationContextProvider;

  public PremiumViewModel_Factory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public PremiumViewModel get() {
    return newInstance(applicationContextProvider.get());
  }

  public static PremiumViewModel_Factory create(Provider<Context> applicationContextProvider) {
    return new PremiumViewModel_Factory(applicationContextProvider);
  }

  public static PremiumViewModel newInstance(Context applicationContext) {
    return new PremiumViewModel(applicationContext);
  }
}
