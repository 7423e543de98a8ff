/*
 * Assembles the EnrollmentRepository from four dependencies: the enrollment API, the device
 * identity repository, the CSR generator and the credential store. Each is held as a provider and
 * read only when get() runs. The values are then passed in that fixed order to
 * provideEnrollmentRepository, which forwards them to EnrollmentModule and rejects a null result.
 * The constructor, create() and the static method all list the dependencies in that same order.
 * All four types differ, so a mismatch fails to compile rather than wiring the wrong object.
 */
package com.calvorix.mobileclient.di;

import com.calvorix.mobileclient.data.EnrollmentApi;
import com.calvorix.mobileclient.data.EnrollmentRepository;
import com.calvorix.mobileclient.security.CredentialStore;
import com.calvorix.mobileclient.security.CsrGenerator;
import com.calvorix.mobileclient.security.DeviceIdentityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class EnrollmentModule_ProvideEnrollmentRepositoryFactory implements Factory<EnrollmentRepository> {
  private final Provider<EnrollmentApi> enrollmentApiProvider;

  private final Provider<DeviceIdentityRepository> deviceIdentityRepositoryProvider;

  private final Provider<CsrGenerator> csrGeneratorProvider;

  private final Provider<CredentialStore> credentialStoreProvider;

  /**
   * Private, so instances come only from create(), which takes the providers in the same order.
   */
  private EnrollmentModule_ProvideEnrollmentRepositoryFactory(
      Provider<EnrollmentApi> enrollmentApiProvider,
      Provider<DeviceIdentityRepository> deviceIdentityRepositoryProvider,
      Provider<CsrGenerator> csrGeneratorProvider,
      Provider<CredentialStore> credentialStoreProvider) {
    this.enrollmentApiProvider = enrollmentApiProvider;
    this.deviceIdentityRepositoryProvider = deviceIdentityRepositoryProvider;
    this.csrGeneratorProvider = csrGeneratorProvider;
    this.credentialStoreProvider = credentialStoreProvider;
  }

  @Override
  public EnrollmentRepository get() {
    // The four providers are queried left to right. If one of them throws, the later ones are not
    // called and no repository is built.
    return provideEnrollmentRepository(enrollmentApiProvider.get(), deviceIdentityRepositoryProvider.get(), csrGeneratorProvider.get(), credentialStoreProvider.get());
  }

  public static EnrollmentModule_ProvideEnrollmentRepositoryFactory create(
      Provider<EnrollmentApi> enrollmentApiProvider,
      Provider<DeviceIdentityRepository> deviceIdentityRepositoryProvider,
      Provider<CsrGenerator> csrGeneratorProvider,
      Provider<CredentialStore> credentialStoreProvider) {
    return new EnrollmentModule_ProvideEnrollmentRepositoryFactory(enrollmentApiProvider, deviceIdentityRepositoryProvider, csrGeneratorProvider, credentialStoreProvider);
  }

  /**
   * Can be called with already built dependencies, bypassing providers; it still enforces a
   * non-null return from the module.
   */
  public static EnrollmentRepository provideEnrollmentRepository(EnrollmentApi enrollmentApi,
      DeviceIdentityRepository deviceIdentityRepository, CsrGenerator csrGenerator,
      CredentialStore credentialStore) {
    return Preconditions.checkNotNullFromProvides(EnrollmentModule.INSTANCE.provideEnrollmentRepository(enrollmentApi, deviceIdentityRepository, csrGenerator, credentialStore));
  }
}
