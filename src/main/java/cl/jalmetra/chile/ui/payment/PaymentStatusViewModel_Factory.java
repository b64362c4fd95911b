/*
 * Builds PaymentStatusViewModel objects for Dagger from two providers, one for each constructor
 * argument. get() pulls a SavedStateHandle and an EnrollmentRepository and hands them to
 * newInstance, which calls the constructor. create() wraps a pair of providers in a new factory.
 */
package cl.jalmetra.chile.ui.payment;

import androidx.lifecycle.SavedStateHandle;

import cl.jalmetra.chile.domain.repository.EnrollmentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentStatusViewModel_Factory implements Factory<PaymentStatusViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<EnrollmentRepository> repositoryProvider;

  public PaymentStatusViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<EnrollmentRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PaymentStatusViewModel get() {
    // Both providers are queried on every call, so each get() yields a new view model. Whether the
    // arguments are shared depends on their own bindings.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  public static PaymentStatusViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<EnrollmentRepository> repositoryProvider) {
    return new PaymentStatusViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  public static PaymentStatusViewModel newInstance(SavedStateHandle savedStateHandle,
      EnrollmentRepository repository) {
    return new PaymentStatusViewModel(savedStateHandle, repository);
  }
}
