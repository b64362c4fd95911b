/*
 * Wraps KeyModule's constant true as a Factory<Boolean>. get() and the static provide() both
 * delegate to KeyModule.provide(), so they always agree.
 */
package cl.jalmetra.chile.ui.payment;

import dagger.internal.Factory;

public final class PaymentStatusViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PaymentStatusViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PaymentStatusViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: class initialization builds the single instance that create() returns, once, on
   * first use.
   */
  private static final class InstanceHolder {
    private static final PaymentStatusViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PaymentStatusViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
