/*
 * Builds a BeaconAdvertiser for Dagger by taking a Context from the held provider at each get call
 * and passing it to the constructor, so every call yields a new instance.
 */
package cl.jalmetra.chile.bluetooth;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BeaconAdvertiser_Factory implements Factory<BeaconAdvertiser> {
  /**
   * Queried once per get call, not when the factory is constructed.
   */
  private final Provider<Context> contextProvider;

  public BeaconAdvertiser_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BeaconAdvertiser get() {
    return newInstance(contextProvider.get());
  }

  public static BeaconAdvertiser_Factory create(Provider<Context> contextProvider) {
    return new BeaconAdvertiser_Factory(contextProvider);
  }

  public static BeaconAdvertiser newInstance(Context context) {
    return new BeaconAdvertiser(context);
  }
}
