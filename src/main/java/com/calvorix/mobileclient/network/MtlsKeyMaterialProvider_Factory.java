/*
 * Constructs MtlsKeyMaterialProvider from three dependencies: the credential store, the device
 * identity repository and the Android key store manager. The three providers are supplied once
 * through create() and consulted only in get(). get() passes their values in that order to
 * newInstance and on to the constructor. No instance is kept, so every get() produces a separate
 * MtlsKeyMaterialProvider.
 */
package com.calvorix.mobileclient.network;

import com.calvorix.mobileclient.security.AndroidKeyStoreManager;
import com.calvorix.mobileclient.security.CredentialStore;
import com.calvorix.mobileclient.security.DeviceIdentityRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MtlsKeyMaterialProvider_Factory implements Factory<MtlsKeyMaterialProvider> {
  private final Provider<CredentialStore> credentialStoreProvider;

  private final Provider<DeviceIdentityRepository> deviceIdentityRepositoryProvider;

  private final Provider<AndroidKeyStoreManager> keyStoreManagerProvider;

  /**
   * Private, so factories are obtained only through create().
   */
  private MtlsKeyMaterialProvider_Factory(Provider<CredentialStore> credentialStoreProvider,
      Provider<DeviceIdentityRepository> deviceIdentityRepositoryProvider,
      Provider<AndroidKeyStoreManager> keyStoreManagerProvider) {
    this.credentialStoreProvider = credentialStoreProvider;
    this.deviceIdentityRepositoryProvider = deviceIdentityRepositoryProvider;
    this.keyStoreManagerProvider = keyStoreManagerProvider;
  }

  @Override
  public MtlsKeyMaterialProvider get() {
    // Providers are read in declaration order, credential store first. An exception from one stops
    // the rest, and no object is created.
    return newInstance(credentialStoreProvider.get(), deviceIdentityRepositoryProvider.get(), keyStoreManagerProvider.get());
  }

  public static MtlsKeyMaterialProvider_Factory create(
      Provider<CredentialStore> credentialStoreProvider,
      Provider<DeviceIdentityRepository> deviceIdentityRepositoryProvider,
      Provider<AndroidKeyStoreManager> keyStoreManagerProvider) {
    return new MtlsKeyMaterialProvider_Factory(credentialStoreProvider, deviceIdentityRepositoryProvider, keyStoreManagerProvider);
  }

  /**
   * Forwards its arguments positionally to the constructor. All three types differ, so reordering
   * them would fail to compile.
   */
  public static MtlsKeyMaterialProvider newInstance(CredentialStore credentialStore,
      DeviceIdentityRepository deviceIdentityRepository,
      AndroidKeyStoreManager keyStoreManager) {
    return new MtlsKeyMaterialProvider(credentialStore, deviceIdentityRepository, keyStoreManager);
  }
}
