/*
 * Supplies KeyModule's constant true as a Dagger Factory. get() boxes the result of provide(),
 * which delegates to KeyModule.provide(). create() returns a single shared instance that a nested
 * holder class builds on first access.
 */
package cl.jalmetra.chile.ui.teacher;

import dagger.internal.Factory;

public final class TeacherBeaconViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TeacherBeaconViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TeacherBeaconViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final TeacherBeaconViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TeacherBeaconViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
