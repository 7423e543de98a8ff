/*
 * Names KeyModule's lazy class key as a string, the same name BindsModule's key uses.
 */
package com.calvorix.mobileclient.ui;

public final class SteamProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calvorix.mobileclient.ui.SteamProfileViewModel";

  static SteamProfileViewModel keepFieldType;
}
