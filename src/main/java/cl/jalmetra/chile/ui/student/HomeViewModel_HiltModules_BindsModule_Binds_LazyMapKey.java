/*
 * The class-name string, given in full, that keys HomeViewModel's BindsModule map entry.
 */
package cl.jalmetra.chile.ui.student;

public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.student.HomeViewModel";

  static HomeViewModel keepFieldType;
}
