/*
 * Registers CatalogueViewModel with Hilt's view-model lookup through two Dagger modules keyed by
 * the same class: BindsModule puts the instance into the @HiltViewModelMap map, and KeyModule adds
 * an entry to the matching key-set map.
 */
package cl.jalmetra.chile.ui.catalogue;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CatalogueViewModel_HiltModules {
  private CatalogueViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CatalogueViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CatalogueViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Only the key counts in the key set, so the value is the constant true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(CatalogueViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
