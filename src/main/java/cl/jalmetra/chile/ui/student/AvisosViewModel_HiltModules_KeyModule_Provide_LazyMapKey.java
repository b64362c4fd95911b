/*
 * The class-name string that keys AvisosViewModel's entry in the KeyModule key set.
 */
package cl.jalmetra.chile.ui.student;

public final class AvisosViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.student.AvisosViewModel";

  static AvisosViewModel keepFieldType;
}
