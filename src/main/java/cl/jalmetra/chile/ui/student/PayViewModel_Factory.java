/*
 * Makes PayViewModel objects for Dagger from a StudentRepository provider and a
 * PaymentReturnEvents provider. get() reads one value from each and forwards them, repository
 * first, to newInstance, which calls the constructor.
 */
package cl.jalmetra.chile.ui.student;

import cl.jalmetra.chile.core.PaymentReturnEvents;
import cl.jalmetra.chile.domain.repository.StudentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayViewModel_Factory implements Factory<PayViewModel> {
  private final Provider<StudentRepository> repositoryProvider;

  private final Provider<PaymentReturnEvents> paymentReturnEventsProvider;

  public PayViewModel_Factory(Provider<StudentRepository> repositoryProvider,
      Provider<PaymentReturnEvents> paymentReturnEventsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.paymentReturnEventsProvider = paymentReturnEventsProvider;
  }

  @Override
  public PayViewModel get() {
    // Each call makes a new PayViewModel. Whether it shares its PaymentReturnEvents with other
    // objects depends on how that binding is scoped.
    return newInstance(repositoryProvider.get(), paymentReturnEventsProvider.get());
  }

  public static PayViewModel_Factory create(Provider<StudentRepository> repositoryProvider,
      Provider<PaymentReturnEvents> paymentReturnEventsProvider) {
    return new PayViewModel_Factory(repositoryProvider, paymentReturnEventsProvider);
  }

  public static PayViewModel newInstance(StudentRepository repository,
      PaymentReturnEvents paymentReturnEvents) {
    return new PayViewModel(repository, paymentReturnEvents);
  }
}
