/*
 * Supplies the constant from KeyModule.provide() for the CatalogueViewModel key-set entry, and
 * create() returns one shared factory held in InstanceHolder.
 */
package cl.jalmetra.chile.ui.catalogue;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CatalogueViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  // Autoboxes the primitive true returned by provide() into a Boolean.
  @Override
  public Boolean get() {
    return provide();
  }

  public static CatalogueViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CatalogueViewModel_HiltModules.KeyModule.provide();
  }

  // Initialised by the JVM once, on the first create() call.
  private static final class InstanceHolder {
    private static final CatalogueViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CatalogueViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
