package cl.jalmetra.chile.ui.enrollment;

/**
 * Lazy map key holder for [EnrollmentViewModel] in
 * [EnrollmentViewModel_HiltModules.KeyModule].
 */
public final class EnrollmentViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static EnrollmentViewModel keepFieldType;

  /**
   * Must equal EnrollmentViewModel's fully qualified name, or lookups by this key miss.
   */
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.enrollment.EnrollmentViewModel";
}
