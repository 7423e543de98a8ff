/*
 * Builds SteamProfileViewModel instances for dependency injection: get pulls an
 * EnrollmentRepository from the held provider and passes it to newInstance, which calls the
 * constructor. Factory objects come only from create, since the constructor is private.
 */
package com.calvorix.mobileclient.ui;

import com.calvorix.mobileclient.data.EnrollmentRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SteamProfileViewModel_Factory implements Factory<SteamProfileViewModel> {
  private final Provider<EnrollmentRepository> enrollmentRepositoryProvider;

  private SteamProfileViewModel_Factory(
      Provider<EnrollmentRepository> enrollmentRepositoryProvider) {
    this.enrollmentRepositoryProvider = enrollmentRepositoryProvider;
  }

  @Override
  public SteamProfileViewModel get() {
    // The provider is resolved on every call, so each get returns a new view model.
    return newInstance(enrollmentRepositoryProvider.get());
  }

  public static SteamProfileViewModel_Factory create(
      Provider<EnrollmentRepository> enrollmentRepositoryProvider) {
    return new SteamProfileViewModel_Factory(enrollmentRepositoryProvider);
  }

  public static SteamProfileViewModel newInstance(EnrollmentRepository enrollmentRepository) {
    return new SteamProfileViewModel(enrollmentRepository);
  }
}
