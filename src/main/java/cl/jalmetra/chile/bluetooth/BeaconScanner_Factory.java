/*
 * Supplies BeaconScanner objects to Dagger: each get call pulls a Context from the stored provider
 * and hands it to newInstance, which constructs a new scanner.
 */
package cl.jalmetra.chile.bluetooth;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BeaconScanner_Factory implements Factory<BeaconScanner> {
  private final Provider<Context> contextProvider;

  public BeaconScanner_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BeaconScanner get() {
    return newInstance(contextProvider.get());
  }

  public static BeaconScanner_Factory create(Provider<Context> contextProvider) {
    return new BeaconScanner_Factory(contextProvider);
  }

  /**
   * Static entry that skips the provider, for callers already holding a Context.
   */
  public static BeaconScanner newInstance(Context context) {
    return new BeaconScanner(context);
  }
}
