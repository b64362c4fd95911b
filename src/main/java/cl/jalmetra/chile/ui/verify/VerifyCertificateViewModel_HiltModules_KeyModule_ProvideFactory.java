/*
 * Supplies KeyModule's constant true as a Dagger Factory. get() boxes the result of provide(),
 * which delegates to KeyModule.provide(). create() always returns one shared instance that a
 * nested holder class creates when first accessed.
 */
package cl.jalmetra.chile.ui.verify;

import dagger.internal.Factory;

public final class VerifyCertificateViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VerifyCertificateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VerifyCertificateViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final VerifyCertificateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VerifyCertificateViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
