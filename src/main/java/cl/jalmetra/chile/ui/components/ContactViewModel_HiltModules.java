package cl.jalmetra.chile.ui.components;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Hilt modules for [ContactViewModel], with nested `KeyModule` and `BindsModule`.
 */
public final class ContactViewModel_HiltModules {
  /**
   * Private constructor, because this class only groups the two nested modules and is never
   * instantiated.
   */
  private ContactViewModel_HiltModules() {
  }

  /**
   * KeyModule registers a lazy class key for [ContactViewModel].
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ContactViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is always true. Only the map entry under the ContactViewModel key matters.
      return true;
    }
  }

  /**
   * Binds the concrete `ContactViewModel` as a `ViewModel` via `@Binds`.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Keep this class key identical to the one in KeyModule.provide(), so both map entries
     * describe the same view model.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ContactViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ContactViewModel vm);
  }
}
