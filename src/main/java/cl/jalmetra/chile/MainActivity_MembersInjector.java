/*
 * Fills MainActivity's three event fields from providers given at construction. injectMembers
 * takes one value from each provider, in payment, notification, certificate order, and passes it
 * to the matching static setter. The setters assign fields directly, so those fields in
 * MainActivity must stay visible within this package.
 */
package cl.jalmetra.chile;

import cl.jalmetra.chile.core.CertificateLinkEvents;
import cl.jalmetra.chile.core.PaymentReturnEvents;
import cl.jalmetra.chile.notifications.NotificationEvents;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Kept as a provider, so the value is fetched at each injection rather than at construction.
   */
  private final Provider<PaymentReturnEvents> paymentReturnEventsProvider;

  private final Provider<NotificationEvents> notificationEventsProvider;

  private final Provider<CertificateLinkEvents> certificateLinkEventsProvider;

  public MainActivity_MembersInjector(
      Provider<PaymentReturnEvents> paymentReturnEventsProvider,
      Provider<NotificationEvents> notificationEventsProvider,
      Provider<CertificateLinkEvents> certificateLinkEventsProvider) {
    this.paymentReturnEventsProvider = paymentReturnEventsProvider;
    this.notificationEventsProvider = notificationEventsProvider;
    this.certificateLinkEventsProvider = certificateLinkEventsProvider;
  }

  /**
   * Same as calling the constructor; kept as a static factory so callers need not name this
   * class's constructor.
   */
  public static MembersInjector<MainActivity> create(
      Provider<PaymentReturnEvents> paymentReturnEventsProvider,
      Provider<NotificationEvents> notificationEventsProvider,
      Provider<CertificateLinkEvents> certificateLinkEventsProvider) {
    return new MainActivity_MembersInjector(paymentReturnEventsProvider, notificationEventsProvider, certificateLinkEventsProvider);
  }

  /**
   * Whether two activities receive the same object from get() depends on each binding's scope in
   * the component tree, not on this class.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectPaymentReturnEvents(instance, paymentReturnEventsProvider.get());
    injectNotificationEvents(instance, notificationEventsProvider.get());
    injectCertificateLinkEvents(instance, certificateLinkEventsProvider.get());
  }

  /**
   * Usable alone to set one field without touching the other two.
   */
  public static void injectPaymentReturnEvents(MainActivity instance,
      PaymentReturnEvents paymentReturnEvents) {
    instance.paymentReturnEvents = paymentReturnEvents;
  }

  public static void injectNotificationEvents(MainActivity instance,
      NotificationEvents notificationEvents) {
    instance.notificationEvents = notificationEvents;
  }

  public static void injectCertificateLinkEvents(MainActivity instance,
      CertificateLinkEvents certificateLinkEvents) {
    instance.certificateLinkEvents = certificateLinkEvents;
  }
}
