/*
 * Supplies the DeviceIdentityRepository by passing an Android Context into
 * SecurityModule.provideDeviceIdentityRepository. The context comes from a provider that is read
 * on each get(). The static method performs both the module call and the non-null check, so get()
 * and direct callers share one code path.
 */
package com.calvorix.mobileclient.di;

import android.content.Context;

import com.calvorix.mobileclient.security.DeviceIdentityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SecurityModule_ProvideDeviceIdentityRepositoryFactory implements Factory<DeviceIdentityRepository> {
  private final Provider<Context> contextProvider;

  private SecurityModule_ProvideDeviceIdentityRepositoryFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceIdentityRepository get() {
    // Nothing is cached here; each get() calls the module method again with whatever context the
    // provider returns.
    return provideDeviceIdentityRepository(contextProvider.get());
  }

  public static SecurityModule_ProvideDeviceIdentityRepositoryFactory create(
      Provider<Context> contextProvider) {
    return new SecurityModule_ProvideDeviceIdentityRepositoryFactory(contextProvider);
  }

  public static DeviceIdentityRepository provideDeviceIdentityRepository(Context context) {
    return Preconditions.checkNotNullFromProvides(SecurityModule.INSTANCE.provideDeviceIdentityRepository(context));
  }
}
