package cl.jalmetra.chile.ui.navigation;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Hilt modules for [MainViewModel], with nested `KeyModule` and `BindsModule`.
 */
public final class MainViewModel_HiltModules {
  /**
   * Private constructor, because this class only groups the nested modules and is never
   * instantiated.
   */
  private MainViewModel_HiltModules() {
  }

  /**
   * KeyModule provides the lazy class key (`Boolean` + `@IntoMap` +
   * `@LazyClassKey`) for [MainViewModel].
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MainViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is always true. Only the presence of the MainViewModel-keyed entry matters.
      return true;
    }
  }

  /**
   * BindsModule binds [MainViewModel] as a `ViewModel` via
   * `@Binds`/`@IntoMap`/`@LazyClassKey`.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Keep this class key identical to KeyModule's, so both map entries refer to the same view
     * model.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MainViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MainViewModel vm);
  }
}
