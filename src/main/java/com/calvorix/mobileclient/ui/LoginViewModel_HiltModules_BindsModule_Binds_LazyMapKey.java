/*
 * Records the view model's fully qualified class name as the lazy map key of the ViewModel
 * binding.
 */
package com.calvorix.mobileclient.ui;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calvorix.mobileclient.ui.LoginViewModel";
}
