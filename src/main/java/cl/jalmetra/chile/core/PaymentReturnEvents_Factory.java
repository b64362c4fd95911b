/*
 * Hands Dagger a new PaymentReturnEvents on each get call; the factory itself needs no inputs, so
 * create returns one shared instance.
 */
package cl.jalmetra.chile.core;

import dagger.internal.Factory;

public final class PaymentReturnEvents_Factory implements Factory<PaymentReturnEvents> {
  @Override
  public PaymentReturnEvents get() {
    return newInstance();
  }

  public static PaymentReturnEvents_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PaymentReturnEvents newInstance() {
    return new PaymentReturnEvents();
  }

  /**
   * Holder class defers building INSTANCE until create first reads it.
   */
  private static final class InstanceHolder {
    private static final PaymentReturnEvents_Factory INSTANCE = new PaymentReturnEvents_Factory();
  }
}
