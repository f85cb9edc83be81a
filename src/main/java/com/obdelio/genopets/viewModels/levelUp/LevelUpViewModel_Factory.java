/*
 * Builds LevelUpViewModel instances for Dagger from a provider of the application Context. Each
 * get() call asks the provider for a Context and passes it to newInstance, so each call returns a
 * new view model. The static create() and newInstance() serve callers that hold no factory.
 */
package com.obdelio.genopets.viewModels.levelUp;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LevelUpViewModel_Factory implements Factory<LevelUpViewModel> {
  private final Provider<Context> applicationContextProvider;

  public LevelUpViewModel_Factory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public LevelUpViewModel get() {
    return newInstance(applicationContextProvider.get());
  }

  public static LevelUpViewModel_Factory create(Provider<Context> applicationContextProvider) {
    return new LevelUpViewModel_Factory(applicationContextProvider);
  }

  public static LevelUpViewModel newInstance(Context applicationContext) {
    return new LevelUpViewModel(applicationContext);
  }
}
