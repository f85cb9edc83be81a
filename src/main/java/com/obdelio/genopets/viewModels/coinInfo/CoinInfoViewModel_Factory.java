/*
 * Builds CoinInfoViewModel instances for Dagger from two providers, one for the application
 * Context and one for a SavedStateHandle. Each get() call asks both providers for a value and
 * passes them to newInstance, so every call yields a new view model. The static create() and
 * newInstance() let callers build the factory or the view model without an existing factory.
 */
package com.obdelio.genopets.viewModels.coinInfo;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoinInfoViewModel_Factory implements Factory<CoinInfoViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public CoinInfoViewModel_Factory(Provider<Context> applicationContextProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CoinInfoViewModel get() {
    // Java evaluates the arguments left to right, so the Context is fetched before the
    // SavedStateHandle, in the constructor's parameter order.
    return newInstance(applicationContextProvider.get(), savedStateHandleProvider.get());
  }

  public static CoinInfoViewModel_Factory create(
      Provider<Context> applicationContextProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CoinInfoViewModel_Factory(applicationContextProvider, savedStateHandleProvider);
  }

  public static CoinInfoViewModel newInstance(Context applicationContext,
      SavedStateHandle savedStateHandle) {
    return new CoinInfoViewModel(applicationContext, savedStateHandle);
  }
}
