/*
 * Holds the class name used as the lazy map key for the KeyModule VerifyCertificateViewModel
 * key-set entry.
 */
package cl.jalmetra.chile.ui.verify;

public final class VerifyCertificateViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.verify.VerifyCertificateViewModel";

  static VerifyCertificateViewModel keepFieldType;
}
