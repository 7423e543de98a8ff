/*
 * Builds the enrollment Retrofit instance by handing an OkHttpClient from its provider to
 * EnrollmentModule.provideEnrollmentRetrofit. It consumes the same OkHttpClient type that the
 * enrollment client factory produces. Its Retrofit result is the input type that the EnrollmentApi
 * factory takes.
 */
package com.calvorix.mobileclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class EnrollmentModule_ProvideEnrollmentRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  private EnrollmentModule_ProvideEnrollmentRetrofitFactory(
      Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    // The client provider is read on every call, so each get() passes whatever client that
    // provider currently returns.
    return provideEnrollmentRetrofit(clientProvider.get());
  }

  public static EnrollmentModule_ProvideEnrollmentRetrofitFactory create(
      Provider<OkHttpClient> clientProvider) {
    return new EnrollmentModule_ProvideEnrollmentRetrofitFactory(clientProvider);
  }

  public static Retrofit provideEnrollmentRetrofit(OkHttpClient client) {
    // A null return from the module method becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(EnrollmentModule.INSTANCE.provideEnrollmentRetrofit(client));
  }
}
