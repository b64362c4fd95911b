package cl.jalmetra.chile.ui.navigation;

/**
 * Lazy map key holder for [MainViewModel] in [MainViewModel_HiltModules.BindsModule].
 */
public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MainViewModel keepFieldType;

  /**
   * Must equal MainViewModel's fully qualified name, or lookups by this key miss.
   */
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.navigation.MainViewModel";
}
