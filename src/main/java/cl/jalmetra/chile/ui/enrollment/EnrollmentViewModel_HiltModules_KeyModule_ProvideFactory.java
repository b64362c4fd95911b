/*
 * Wraps KeyModule.provide() from EnrollmentViewModel_HiltModules as a Dagger Factory of Boolean.
 * create() returns one shared instance, and get() boxes the static result, which is always true.
 */
package cl.jalmetra.chile.ui.enrollment;

import dagger.internal.Factory;

/**
 * Factory for the `KeyModule.provide()` function inside
 * [EnrollmentViewModel_HiltModules].
 */
public final class EnrollmentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EnrollmentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EnrollmentViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built only when create() first uses the holder class, and it is built once.
   */
  private static final class InstanceHolder {
    private static final EnrollmentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EnrollmentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
