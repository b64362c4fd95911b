/*
 * Holds the class name used as the lazy map key for the BindsModule view-model binding.
 */
package cl.jalmetra.chile.ui.student;

public final class ReceiptsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.student.ReceiptsViewModel";

  static ReceiptsViewModel keepFieldType;
}
