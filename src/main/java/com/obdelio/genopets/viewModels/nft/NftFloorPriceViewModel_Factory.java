/*
 * Supplies NftFloorPriceViewModel instances to Dagger. get reads the application Context from its
 * provider on each call and passes it to newInstance, so every call returns a new view model.
 * create only wraps the provider, and newInstance builds one directly from a given Context.
 */
package com.obdelio.genopets.viewModels.nft;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NftFloorPriceViewModel_Factory implements Factory<NftFloorPriceViewModel> {
  private final Provider<Context> applicationContextProvider;

  public NftFloorPriceViewModel_Factory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public NftFloorPriceViewModel get() {
    return newInstance(applicationContextProvider.get());
  }

  public static NftFloorPriceViewModel_Factory create(Provider<Context> applicationContextProvider) {
    return new NftFloorPriceViewModel_Factory(applicationContextProvider);
  }

  public static NftFloorPriceViewModel newInstance(Context applicationContext) {
    return new NftFloorPriceViewModel(applicationContext);
  }
}
