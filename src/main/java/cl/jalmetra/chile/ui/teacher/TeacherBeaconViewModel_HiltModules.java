/*
 * Registers TeacherBeaconViewModel with Hilt's view-model map in two parts. BindsModule binds the
 * view model into the ViewModel map under a lazy class key. KeyModule puts the same class key into
 * the key set, with a constant true as its value.
 */
package cl.jalmetra.chile.ui.teacher;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TeacherBeaconViewModel_HiltModules {
  private TeacherBeaconViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TeacherBeaconViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TeacherBeaconViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TeacherBeaconViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
