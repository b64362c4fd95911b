/*
 * Supplies KeyModule's constant true to Dagger as a Factory<Boolean>. get() and the static
 * provide() both forward to KeyModule.provide().
 */
package cl.jalmetra.chile.ui.student;

import dagger.internal.Factory;

public final class AvisosViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AvisosViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AvisosViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Built once, on the first create(), through class initialization, and then shared.
   */
  private static final class InstanceHolder {
    private static final AvisosViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AvisosViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
