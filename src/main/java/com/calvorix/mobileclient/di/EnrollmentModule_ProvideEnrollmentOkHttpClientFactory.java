/*
 * Exposes the enrollment OkHttpClient from EnrollmentModule.provideEnrollmentOkHttpClient, which
 * needs no dependencies. With no fields, one shared factory instance from the holder class serves
 * every create() call.
 */
package com.calvorix.mobileclient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class EnrollmentModule_ProvideEnrollmentOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideEnrollmentOkHttpClient();
  }

  public static EnrollmentModule_ProvideEnrollmentOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideEnrollmentOkHttpClient() {
    // Each call runs the module method again, and nothing here reuses an earlier client; a null
    // result raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(EnrollmentModule.INSTANCE.provideEnrollmentOkHttpClient());
  }

  private static final class InstanceHolder {
    static final EnrollmentModule_ProvideEnrollmentOkHttpClientFactory INSTANCE = new EnrollmentModule_ProvideEnrollmentOkHttpClientFactory();
  }
}
