/*
 * Provides DeviceIdentityRepository and CredentialStore as singletons built on the application
 * context. Every injection site shares one instance of each, and neither holds an activity.
 */
package com.calvorix.mobileclient.di

import android.content.Context
import com.calvorix.mobileclient.security.CredentialStore
import com.calvorix.mobileclient.security.DeviceIdentityRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SecurityModule {
    @Provides
    @Singleton
    fun provideDeviceIdentityRepository(@ApplicationContext context: Context): DeviceIdentityRepository =
        DeviceIdentityRepository(context)

    @Provides
    @Singleton
    fun provideCredentialStore(@ApplicationContext context: Context): CredentialStore = CredentialStore(context)
}
