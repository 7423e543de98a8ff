/*
 * Wires the enrolment path as singletons. AndroidKeyStoreManager feeds CsrGenerator. A plain
 * OkHttpClient feeds a Retrofit instance that creates EnrollmentApi. EnrollmentRepository joins
 * that API with the CSR generator and with the DeviceIdentityRepository and CredentialStore
 * bindings from SecurityModule. The OkHttpClient and Retrofit bindings carry no qualifier, so any
 * other unqualified request for either type in SingletonComponent gets these same instances.
 * Adding a second unqualified provider of either type would be a duplicate binding.
 */
package com.calvorix.mobileclient.di

import com.calvorix.mobileclient.data.EnrollmentApi
import com.calvorix.mobileclient.data.EnrollmentRepository
import com.calvorix.mobileclient.security.AndroidKeyStoreManager
import com.calvorix.mobileclient.security.CredentialStore
import com.calvorix.mobileclient.security.CsrGenerator
import com.calvorix.mobileclient.security.DeviceIdentityRepository
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Enrolment runs before the device has a certificate, so its client is plain TLS with the
 * platform's trust.
 */
@Module
@InstallIn(SingletonComponent::class)
object EnrollmentModule {
    /**
     * Retrofit rejects a base URL that does not end in a slash, so the trailing slash must stay.
     */
    private const val BASE_URL = "https://api.mobile-backend.example/"

    @Provides
    @Singleton
    fun provideAndroidKeyStoreManager(): AndroidKeyStoreManager = AndroidKeyStoreManager()

    @Provides
    @Singleton
    fun provideCsrGenerator(keyStoreManager: AndroidKeyStoreManager): CsrGenerator = CsrGenerator(keyStoreManager)

    /**
     * No socket factory or trust manager is set, so this client uses the platform defaults and
     * presents no client certificate.
     */
    @Provides
    @Singleton
    fun provideEnrollmentOkHttpClient(): OkHttpClient = OkHttpClient.Builder().build()

    /**
     * ignoreUnknownKeys lets responses that carry extra fields decode instead of throwing.
     */
    @Provides
    @Singleton
    fun provideEnrollmentRetrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(client)
        .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
        .build()

    @Provides
    @Singleton
    fun provideEnrollmentApi(retrofit: Retrofit): EnrollmentApi = retrofit.create(EnrollmentApi::class.java)

    @Provides
    @Singleton
    fun provideEnrollmentRepository(
        enrollmentApi: EnrollmentApi,
        deviceIdentityRepository: DeviceIdentityRepository,
        csrGenerator: CsrGenerator,
        credentialStore: CredentialStore,
    ): EnrollmentRepository = EnrollmentRepository(enrollmentApi, deviceIdentityRepository, csrGenerator, credentialStore)
}
