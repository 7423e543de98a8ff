/*
 * Supplies KeyModule's presence flag as a Dagger Factory: get and provide both delegate to
 * KeyModule.provide, and create returns one shared instance.
 */
package com.calvorix.mobileclient.ui;

import dagger.internal.Factory;

public final class SteamProfileViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SteamProfileViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SteamProfileViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is loaded on first access, so the single instance is built only when create
   * is first called.
   */
  private static final class InstanceHolder {
    static final SteamProfileViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SteamProfileViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
