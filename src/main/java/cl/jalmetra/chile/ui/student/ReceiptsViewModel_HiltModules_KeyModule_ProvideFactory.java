/*
 * Supplies KeyModule's constant true as a Dagger Factory. get() boxes the result of provide(),
 * which delegates to KeyModule.provide(). create() returns one shared instance that a nested
 * holder class creates on first access.
 */
package cl.jalmetra.chile.ui.student;

import dagger.internal.Factory;

public final class ReceiptsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ReceiptsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ReceiptsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ReceiptsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReceiptsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
