package cl.jalmetra.chile.ui.components;

/**
 * Lazy map key holder for [ContactViewModel] in the `BindsModule`.
 */
public final class ContactViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ContactViewModel keepFieldType;

  /**
   * Must equal ContactViewModel's fully qualified name, or lookups by this key miss.
   */
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.components.ContactViewModel";
}
