/*
 * Builds OfferingDetailViewModel for Dagger from a SavedStateHandle provider and a
 * CatalogueRepository provider. create() only stores the providers without calling them; each
 * get() resolves both, saved state first, and passes them to newInstance, which calls the
 * constructor, so every get() yields a new view model.
 */
package cl.jalmetra.chile.ui.catalogue;

import androidx.lifecycle.SavedStateHandle;

import cl.jalmetra.chile.domain.repository.CatalogueRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class OfferingDetailViewModel_Factory implements Factory<OfferingDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<CatalogueRepository> repositoryProvider;

  public OfferingDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<CatalogueRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OfferingDetailViewModel get() {
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  public static OfferingDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<CatalogueRepository> repositoryProvider) {
    return new OfferingDetailViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  // Lets callers that already hold the saved state and the repository build the view model without
  // providers.
  public static OfferingDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      CatalogueRepository repository) {
    return new OfferingDetailViewModel(savedStateHandle, repository);
  }
}
