/*
 * Adds PasswordResetViewModel to two Dagger map multibindings, both keyed lazily by its class.
 * BindsModule maps that key to the injected view model, typed as ViewModel. KeyModule maps the
 * same key to the constant true.
 */
package com.calvorix.mobileclient.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PasswordResetViewModel_HiltModules {
  private PasswordResetViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PasswordResetViewModel.class)
    public abstract ViewModel binds(PasswordResetViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PasswordResetViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
