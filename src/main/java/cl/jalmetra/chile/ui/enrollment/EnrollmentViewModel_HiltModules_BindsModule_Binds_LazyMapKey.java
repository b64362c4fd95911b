package cl.jalmetra.chile.ui.enrollment;

/**
 * Lazy map key holder for [EnrollmentViewModel] in
 * [EnrollmentViewModel_HiltModules.BindsModule].
 */
public final class EnrollmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static EnrollmentViewModel keepFieldType;

  /**
   * Must equal EnrollmentViewModel's fully qualified name, or lookups by this key miss.
   */
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.enrollment.EnrollmentViewModel";
}
