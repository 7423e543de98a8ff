/*
 * Supplies the true value from KeyModule.provide as a Dagger Factory. The create method always
 * returns the one INSTANCE held in InstanceHolder, which the JVM initializes on first access
 * without any explicit locking.
 */
package com.calvorix.mobileclient.ui;

import dagger.internal.Factory;

public final class PasswordResetViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive result from provide is autoboxed to Boolean here.
    return provide();
  }

  public static PasswordResetViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PasswordResetViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PasswordResetViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PasswordResetViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
