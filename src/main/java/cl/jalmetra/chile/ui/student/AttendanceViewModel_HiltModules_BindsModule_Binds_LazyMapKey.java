/*
 * Stores the fully qualified class name used as the lazy key for AttendanceViewModel's BindsModule
 * entry.
 */
package cl.jalmetra.chile.ui.student;

public final class AttendanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.student.AttendanceViewModel";

  static AttendanceViewModel keepFieldType;
}
