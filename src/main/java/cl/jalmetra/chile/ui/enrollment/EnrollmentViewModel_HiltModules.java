/*
 * Registers EnrollmentViewModel in Hilt's view model maps through two Dagger modules, both keyed
 * lazily by the view model's class. KeyModule adds a true entry to the key set, and BindsModule
 * puts the injected instance into the map of ViewModel bindings.
 */
package cl.jalmetra.chile.ui.enrollment;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Hilt modules for [EnrollmentViewModel], with nested `KeyModule` and `BindsModule`.
 */
public final class EnrollmentViewModel_HiltModules {
  /**
   * The private constructor stops instantiation; the class only groups the nested modules.
   */
  private EnrollmentViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EnrollmentViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EnrollmentViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(EnrollmentViewModel vm);
  }
}
