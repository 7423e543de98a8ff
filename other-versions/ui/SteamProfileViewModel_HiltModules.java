/*
 * Contributes SteamProfileViewModel to two Dagger maps under the same lazy class key: BindsModule
 * maps the key to the view model itself, and KeyModule maps it to a flag.
 */
package com.calvorix.mobileclient.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SteamProfileViewModel_HiltModules {
  private SteamProfileViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SteamProfileViewModel.class)
    public abstract ViewModel binds(SteamProfileViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SteamProfileViewModel.class)
    public static boolean provide() {
      // Only the key's presence matters, so the value is always true.
      return true;
    }
  }
}
