/*
 * Holds the fully qualified OfferingDetailViewModel class name that @LazyClassKey uses as the map
 * key for the BindsModule entry.
 */
package cl.jalmetra.chile.ui.catalogue;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OfferingDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.catalogue.OfferingDetailViewModel";

  static OfferingDetailViewModel keepFieldType;
}
