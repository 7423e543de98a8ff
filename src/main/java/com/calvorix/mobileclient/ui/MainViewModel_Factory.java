/*
 * Builds MainViewModel instances through Dagger's Factory interface. The create method captures
 * three providers: ApiClient, CredentialStore and DeviceIdentityRepository. Each get call resolves
 * all three in that order and passes them to newInstance, which calls the constructor. Because the
 * providers are kept rather than their values, every view model receives whatever each provider
 * returns when get runs.
 */
package com.calvorix.mobileclient.ui;

import com.calvorix.mobileclient.data.ApiClient;
import com.calvorix.mobileclient.security.CredentialStore;
import com.calvorix.mobileclient.security.DeviceIdentityRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<CredentialStore> credentialStoreProvider;

  private final Provider<DeviceIdentityRepository> deviceIdentityRepositoryProvider;

  private MainViewModel_Factory(Provider<ApiClient> apiClientProvider,
      Provider<CredentialStore> credentialStoreProvider,
      Provider<DeviceIdentityRepository> deviceIdentityRepositoryProvider) {
    this.apiClientProvider = apiClientProvider;
    this.credentialStoreProvider = credentialStoreProvider;
    this.deviceIdentityRepositoryProvider = deviceIdentityRepositoryProvider;
  }

  @Override
  public MainViewModel get() {
    // Arguments follow the constructor's parameter order: API client, credential store, then
    // device identity repository. Any exception thrown by a provider propagates out of get, and no
    // view model is built.
    return newInstance(apiClientProvider.get(), credentialStoreProvider.get(), deviceIdentityRepositoryProvider.get());
  }

  public static MainViewModel_Factory create(Provider<ApiClient> apiClientProvider,
      Provider<CredentialStore> credentialStoreProvider,
      Provider<DeviceIdentityRepository> deviceIdentityRepositoryProvider) {
    return new MainViewModel_Factory(apiClientProvider, credentialStoreProvider, deviceIdentityRepositoryProvider);
  }

  /**
   * Builds the view model from dependencies that are already resolved, skipping the providers.
   */
  public static MainViewModel newInstance(ApiClient apiClient, CredentialStore credentialStore,
      DeviceIdentityRepository deviceIdentityRepository) {
    return new MainViewModel(apiClient, credentialStore, deviceIdentityRepository);
  }
}
