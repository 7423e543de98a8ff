/*
 * Builds MtlsApiClientFactory objects from a key material provider and the credential store, both
 * obtained through injected providers. get() reads each provider once and passes the values to
 * newInstance, which calls the constructor. Unlike the module-backed factories, it applies no null
 * check, because a constructor cannot return null.
 */
package com.calvorix.mobileclient.network;

import com.calvorix.mobileclient.security.CredentialStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MtlsApiClientFactory_Factory implements Factory<MtlsApiClientFactory> {
  /**
   * Despite its name, this holds a Dagger Provider of MtlsKeyMaterialProvider, not the key
   * material provider itself; get() must be called on it to obtain one.
   */
  private final Provider<MtlsKeyMaterialProvider> mtlsKeyMaterialProvider;

  private final Provider<CredentialStore> credentialStoreProvider;

  private MtlsApiClientFactory_Factory(Provider<MtlsKeyMaterialProvider> mtlsKeyMaterialProvider,
      Provider<CredentialStore> credentialStoreProvider) {
    this.mtlsKeyMaterialProvider = mtlsKeyMaterialProvider;
    this.credentialStoreProvider = credentialStoreProvider;
  }

  @Override
  public MtlsApiClientFactory get() {
    return newInstance(mtlsKeyMaterialProvider.get(), credentialStoreProvider.get());
  }

  public static MtlsApiClientFactory_Factory create(
      Provider<MtlsKeyMaterialProvider> mtlsKeyMaterialProvider,
      Provider<CredentialStore> credentialStoreProvider) {
    return new MtlsApiClientFactory_Factory(mtlsKeyMaterialProvider, credentialStoreProvider);
  }

  public static MtlsApiClientFactory newInstance(
      MtlsKeyMaterialProvider mtlsKeyMaterialProvider, CredentialStore credentialStore) {
    // Arguments are forwarded positionally; the two types differ, so swapping them fails to
    // compile.
    return new MtlsApiClientFactory(mtlsKeyMaterialProvider, credentialStore);
  }
}
