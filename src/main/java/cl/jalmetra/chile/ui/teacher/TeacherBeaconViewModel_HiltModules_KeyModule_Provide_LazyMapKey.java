/*
 * Holds the class name used as the lazy map key for the KeyModule TeacherBeaconViewModel key-set
 * entry.
 */
package cl.jalmetra.chile.ui.teacher;

public final class TeacherBeaconViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.teacher.TeacherBeaconViewModel";

  static TeacherBeaconViewModel keepFieldType;
}
