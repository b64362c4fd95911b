/*
 * Produces a new ReceiptFiles on every get call, reading its Context from the provider at that
 * moment rather than when the factory is constructed.
 */
package cl.jalmetra.chile.data.media;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceiptFiles_Factory implements Factory<ReceiptFiles> {
  private final Provider<Context> contextProvider;

  public ReceiptFiles_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ReceiptFiles get() {
    return newInstance(contextProvider.get());
  }

  public static ReceiptFiles_Factory create(Provider<Context> contextProvider) {
    return new ReceiptFiles_Factory(contextProvider);
  }

  /**
   * Used directly when a Context is already in hand, bypassing the provider.
   */
  public static ReceiptFiles newInstance(Context context) {
    return new ReceiptFiles(context);
  }
}
