/*
 * Wraps KeyModule.provide() from NewsletterViewModel_HiltModules as a Dagger Factory of Boolean.
 * create() hands out one shared instance, and get() boxes the static provide() result, which is
 * always true.
 */
package cl.jalmetra.chile.ui.newsletter;

import dagger.internal.Factory;

/**
 * Factory for the `KeyModule.provide()` function inside
 * [NewsletterViewModel_HiltModules], held as a single instance.
 */
public final class NewsletterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NewsletterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NewsletterViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder delays creating INSTANCE until create() first reads it, and Java class
   * initialisation runs that creation only once.
   */
  private static final class InstanceHolder {
    private static final NewsletterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NewsletterViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
