/*
 * Holds the fully qualified ForgotPasswordViewModel class name that @LazyClassKey uses as the map
 * key for the KeyModule entry.
 */
package cl.jalmetra.chile.ui.auth;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ForgotPasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.auth.ForgotPasswordViewModel";

  static ForgotPasswordViewModel keepFieldType;
}
