/*
 * Supplies a CsrGenerator by passing an AndroidKeyStoreManager into
 * EnrollmentModule.provideCsrGenerator. The manager comes from a provider that is read only at
 * request time. get() forwards it to the static provideCsrGenerator, which makes the module call
 * and the non-null check.
 */
package com.calvorix.mobileclient.di;

import com.calvorix.mobileclient.security.AndroidKeyStoreManager;
import com.calvorix.mobileclient.security.CsrGenerator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class EnrollmentModule_ProvideCsrGeneratorFactory implements Factory<CsrGenerator> {
  private final Provider<AndroidKeyStoreManager> keyStoreManagerProvider;

  private EnrollmentModule_ProvideCsrGeneratorFactory(
      Provider<AndroidKeyStoreManager> keyStoreManagerProvider) {
    this.keyStoreManagerProvider = keyStoreManagerProvider;
  }

  @Override
  public CsrGenerator get() {
    // The key store manager is fetched on each call, so whether one manager is shared depends
    // entirely on the provider given to create().
    return provideCsrGenerator(keyStoreManagerProvider.get());
  }

  public static EnrollmentModule_ProvideCsrGeneratorFactory create(
      Provider<AndroidKeyStoreManager> keyStoreManagerProvider) {
    return new EnrollmentModule_ProvideCsrGeneratorFactory(keyStoreManagerProvider);
  }

  public static CsrGenerator provideCsrGenerator(AndroidKeyStoreManager keyStoreManager) {
    // A null from the module method becomes a NullPointerException here instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(EnrollmentModule.INSTANCE.provideCsrGenerator(keyStoreManager));
  }
}
