/*
 * Names BindsModule's lazy class key as a string, with a field typed to that class.
 */
package com.calvorix.mobileclient.ui;

public final class SteamProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calvorix.mobileclient.ui.SteamProfileViewModel";

  static SteamProfileViewModel keepFieldType;
}
