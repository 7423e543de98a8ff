/*
 * Builds PasswordResetViewModel instances through Dagger's Factory interface. The create method
 * stores an EnrollmentRepository provider, and each get call resolves it and passes the repository
 * to newInstance, which calls the constructor.
 */
package com.calvorix.mobileclient.ui;

import com.calvorix.mobileclient.data.EnrollmentRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PasswordResetViewModel_Factory implements Factory<PasswordResetViewModel> {
  private final Provider<EnrollmentRepository> enrollmentRepositoryProvider;

  private PasswordResetViewModel_Factory(
      Provider<EnrollmentRepository> enrollmentRepositoryProvider) {
    this.enrollmentRepositoryProvider = enrollmentRepositoryProvider;
  }

  @Override
  public PasswordResetViewModel get() {
    // The repository is fetched again on every call, so whether view models share one depends on
    // the provider given to create.
    return newInstance(enrollmentRepositoryProvider.get());
  }

  public static PasswordResetViewModel_Factory create(
      Provider<EnrollmentRepository> enrollmentRepositoryProvider) {
    return new PasswordResetViewModel_Factory(enrollmentRepositoryProvider);
  }

  public static PasswordResetViewModel newInstance(EnrollmentRepository enrollmentRepository) {
    return new PasswordResetViewModel(enrollmentRepository);
  }
}
