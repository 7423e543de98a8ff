/*
 * Turns a Retrofit instance into the EnrollmentApi by delegating to
 * EnrollmentModule.provideEnrollmentApi. The Retrofit provider is read only inside get(). Creating
 * this factory therefore builds no Retrofit; it is resolved only when an EnrollmentApi is
 * requested.
 */
package com.calvorix.mobileclient.di;

import com.calvorix.mobileclient.data.EnrollmentApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class EnrollmentModule_ProvideEnrollmentApiFactory implements Factory<EnrollmentApi> {
  private final Provider<Retrofit> retrofitProvider;

  private EnrollmentModule_ProvideEnrollmentApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public EnrollmentApi get() {
    return provideEnrollmentApi(retrofitProvider.get());
  }

  public static EnrollmentModule_ProvideEnrollmentApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new EnrollmentModule_ProvideEnrollmentApiFactory(retrofitProvider);
  }

  public static EnrollmentApi provideEnrollmentApi(Retrofit retrofit) {
    // Throws NullPointerException if the module returns null; there is no fallback API.
    return Preconditions.checkNotNullFromProvides(EnrollmentModule.INSTANCE.provideEnrollmentApi(retrofit));
  }
}
