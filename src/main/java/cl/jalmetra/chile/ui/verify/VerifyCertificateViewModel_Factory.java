/*
 * Builds a VerifyCertificateViewModel for Dagger from a SavedStateHandle provider and a
 * CertificateRepository provider. get() resolves them in that order and passes both to
 * newInstance, which calls the constructor.
 */
package cl.jalmetra.chile.ui.verify;

import androidx.lifecycle.SavedStateHandle;

import cl.jalmetra.chile.domain.repository.CertificateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerifyCertificateViewModel_Factory implements Factory<VerifyCertificateViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<CertificateRepository> repositoryProvider;

  public VerifyCertificateViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<CertificateRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public VerifyCertificateViewModel get() {
    // Each call resolves both providers again, so the view model receives whatever saved-state
    // handle the provider yields at that moment.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  /**
   * Stores the providers without resolving them.
   */
  public static VerifyCertificateViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<CertificateRepository> repositoryProvider) {
    return new VerifyCertificateViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  /**
   * Builds directly from values that are already resolved, skipping the providers.
   */
  public static VerifyCertificateViewModel newInstance(SavedStateHandle savedStateHandle,
      CertificateRepository repository) {
    return new VerifyCertificateViewModel(savedStateHandle, repository);
  }
}
