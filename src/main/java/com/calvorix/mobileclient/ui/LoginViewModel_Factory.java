/*
 * Builds LoginViewModel instances through Dagger's Factory interface. The create method captures
 * three providers: EnrollmentRepository, CredentialStore and ApiClient. Each get call resolves all
 * three in that order and hands them to newInstance, which calls the constructor. Because the
 * providers are kept rather than their values, every view model receives whatever each provider
 * returns at that moment.
 */
package com.calvorix.mobileclient.ui;

import com.calvorix.mobileclient.data.ApiClient;
import com.calvorix.mobileclient.data.EnrollmentRepository;
import com.calvorix.mobileclient.security.CredentialStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<EnrollmentRepository> enrollmentRepositoryProvider;

  private final Provider<CredentialStore> credentialStoreProvider;

  private final Provider<ApiClient> apiClientProvider;

  private LoginViewModel_Factory(Provider<EnrollmentRepository> enrollmentRepositoryProvider,
      Provider<CredentialStore> credentialStoreProvider, Provider<ApiClient> apiClientProvider) {
    this.enrollmentRepositoryProvider = enrollmentRepositoryProvider;
    this.credentialStoreProvider = credentialStoreProvider;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public LoginViewModel get() {
    // Arguments follow the constructor's parameter order: repository, credential store, then API
    // client. Any exception thrown by a provider propagates out of get, and no view model is
    // built.
    return newInstance(enrollmentRepositoryProvider.get(), credentialStoreProvider.get(), apiClientProvider.get());
  }

  public static LoginViewModel_Factory create(
      Provider<EnrollmentRepository> enrollmentRepositoryProvider,
      Provider<CredentialStore> credentialStoreProvider, Provider<ApiClient> apiClientProvider) {
    return new LoginViewModel_Factory(enrollmentRepositoryProvider, credentialStoreProvider, apiClientProvider);
  }

  /**
   * Builds the view model from dependencies that are already resolved, skipping the providers.
   */
  public static LoginViewModel newInstance(EnrollmentRepository enrollmentRepository,
      CredentialStore credentialStore, ApiClient apiClient) {
    return new LoginViewModel(enrollmentRepository, credentialStore, apiClient);
  }
}
