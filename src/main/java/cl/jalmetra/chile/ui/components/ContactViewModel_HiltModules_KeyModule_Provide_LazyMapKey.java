package cl.jalmetra.chile.ui.components;

/**
 * Lazy map key holder for [ContactViewModel] in the `KeyModule`.
 */
public final class ContactViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ContactViewModel keepFieldType;

  /**
   * Must equal ContactViewModel's fully qualified name, or lookups by this key miss.
   */
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.components.ContactViewModel";
}
