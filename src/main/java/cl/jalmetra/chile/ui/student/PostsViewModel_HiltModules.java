/*
 * Registers PostsViewModel for Hilt in two Dagger modules. BindsModule maps its lazy class key to
 * the instance, typed as ViewModel. KeyModule maps the same key to true in the key set.
 */
package cl.jalmetra.chile.ui.student;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PostsViewModel_HiltModules {
  private PostsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PostsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PostsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PostsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence counts; the value is fixed.
      return true;
    }
  }
}
