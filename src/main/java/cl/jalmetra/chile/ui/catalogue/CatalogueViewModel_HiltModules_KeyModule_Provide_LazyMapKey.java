/*
 * Holds the fully qualified CatalogueViewModel class name that @LazyClassKey uses as the map key
 * for the KeyModule entry.
 */
package cl.jalmetra.chile.ui.catalogue;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CatalogueViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.catalogue.CatalogueViewModel";

  static CatalogueViewModel keepFieldType;
}
