/*
 * Records the view model's fully qualified class name as the lazy map key of the ViewModel
 * binding.
 */
package com.calvorix.mobileclient.ui;

public final class KeyStoreTestViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static KeyStoreTestViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calvorix.mobileclient.ui.KeyStoreTestViewModel";
}
