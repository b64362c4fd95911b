/*
 * Registers ReceiptsViewModel with Hilt's view-model map in two parts. BindsModule binds the view
 * model into the ViewModel map under a lazy class key. KeyModule adds the same class key to the
 * key set with a constant true value.
 */
package cl.jalmetra.chile.ui.student;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ReceiptsViewModel_HiltModules {
  private ReceiptsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ReceiptsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ReceiptsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ReceiptsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
