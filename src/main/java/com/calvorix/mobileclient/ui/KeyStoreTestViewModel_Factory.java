/*
 * Builds KeyStoreTestViewModel instances through Dagger's Factory interface. The create method
 * stores a DeviceIdentityRepository provider, and each get call asks that provider for a
 * repository and passes it to newInstance, which calls the constructor.
 */
package com.calvorix.mobileclient.ui;

import com.calvorix.mobileclient.security.DeviceIdentityRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KeyStoreTestViewModel_Factory implements Factory<KeyStoreTestViewModel> {
  private final Provider<DeviceIdentityRepository> deviceIdentityRepositoryProvider;

  private KeyStoreTestViewModel_Factory(
      Provider<DeviceIdentityRepository> deviceIdentityRepositoryProvider) {
    this.deviceIdentityRepositoryProvider = deviceIdentityRepositoryProvider;
  }

  @Override
  public KeyStoreTestViewModel get() {
    // The repository is fetched again on every call, so whether view models share one depends on
    // the provider that create received.
    return newInstance(deviceIdentityRepositoryProvider.get());
  }

  public static KeyStoreTestViewModel_Factory create(
      Provider<DeviceIdentityRepository> deviceIdentityRepositoryProvider) {
    return new KeyStoreTestViewModel_Factory(deviceIdentityRepositoryProvider);
  }

  public static KeyStoreTestViewModel newInstance(DeviceIdentityRepository deviceIdentityRepository) {
    return new KeyStoreTestViewModel(deviceIdentityRepository);
  }
}
