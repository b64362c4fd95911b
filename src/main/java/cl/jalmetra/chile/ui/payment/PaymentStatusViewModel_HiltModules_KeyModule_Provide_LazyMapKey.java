/*
 * Holds the full class-name string that keys PaymentStatusViewModel's entry in the KeyModule key
 * set.
 */
package cl.jalmetra.chile.ui.payment;

public final class PaymentStatusViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.payment.PaymentStatusViewModel";

  static PaymentStatusViewModel keepFieldType;
}
