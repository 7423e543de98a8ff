/*
 * Builds ApiClient objects from two injected providers, one for the mTLS client factory and one
 * for the credential store. get() takes a current value from each provider and hands both to
 * newInstance, which calls the ApiClient constructor directly. The constructor is private, so
 * create() is the only way to obtain a factory.
 */
package com.calvorix.mobileclient.data;

import com.calvorix.mobileclient.network.MtlsApiClientFactory;
import com.calvorix.mobileclient.security.CredentialStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApiClient_Factory implements Factory<ApiClient> {
  private final Provider<MtlsApiClientFactory> mtlsApiClientFactoryProvider;

  private final Provider<CredentialStore> credentialStoreProvider;

  private ApiClient_Factory(Provider<MtlsApiClientFactory> mtlsApiClientFactoryProvider,
      Provider<CredentialStore> credentialStoreProvider) {
    this.mtlsApiClientFactoryProvider = mtlsApiClientFactoryProvider;
    this.credentialStoreProvider = credentialStoreProvider;
  }

  @Override
  public ApiClient get() {
    // Both providers are read on every call and nothing is kept here, so each get() constructs a
    // separate ApiClient.
    return newInstance(mtlsApiClientFactoryProvider.get(), credentialStoreProvider.get());
  }

  public static ApiClient_Factory create(
      Provider<MtlsApiClientFactory> mtlsApiClientFactoryProvider,
      Provider<CredentialStore> credentialStoreProvider) {
    return new ApiClient_Factory(mtlsApiClientFactoryProvider, credentialStoreProvider);
  }

  /**
   * Lets code that already holds concrete dependencies build an ApiClient without providers;
   * arguments go to the constructor in the same order.
   */
  public static ApiClient newInstance(MtlsApiClientFactory mtlsApiClientFactory,
      CredentialStore credentialStore) {
    return new ApiClient(mtlsApiClientFactory, credentialStore);
  }
}
