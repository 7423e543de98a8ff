/*
 * Supplies the AndroidKeyStoreManager by delegating to EnrollmentModule's provider method, which
 * takes no inputs. The factory has no fields, so create() hands out one shared instance through a
 * lazily initialized holder class.
 */
package com.calvorix.mobileclient.di;

import com.calvorix.mobileclient.security.AndroidKeyStoreManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EnrollmentModule_ProvideAndroidKeyStoreManagerFactory implements Factory<AndroidKeyStoreManager> {
  @Override
  public AndroidKeyStoreManager get() {
    return provideAndroidKeyStoreManager();
  }

  public static EnrollmentModule_ProvideAndroidKeyStoreManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AndroidKeyStoreManager provideAndroidKeyStoreManager() {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // get() never yields null.
    return Preconditions.checkNotNullFromProvides(EnrollmentModule.INSTANCE.provideAndroidKeyStoreManager());
  }

  /**
   * The JVM initializes this class only when create() first reads INSTANCE, and class
   * initialization makes that one-time construction thread-safe without locks.
   */
  private static final class InstanceHolder {
    static final EnrollmentModule_ProvideAndroidKeyStoreManagerFactory INSTANCE = new EnrollmentModule_ProvideAndroidKeyStoreManagerFactory();
  }
}
