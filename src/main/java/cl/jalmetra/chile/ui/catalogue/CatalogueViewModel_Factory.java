/*
 * Builds CatalogueViewModel for Dagger from a CatalogueRepository provider and an
 * EnrollmentRepository provider, with no saved state. create() only stores the providers without
 * calling them; each get() resolves the catalogue repository and then the enrollment repository
 * and passes them to newInstance, which calls the constructor, so every get() yields a new view
 * model.
 */
package cl.jalmetra.chile.ui.catalogue;

import cl.jalmetra.chile.domain.repository.CatalogueRepository;
import cl.jalmetra.chile.domain.repository.EnrollmentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class CatalogueViewModel_Factory implements Factory<CatalogueViewModel> {
  private final Provider<CatalogueRepository> repositoryProvider;

  private final Provider<EnrollmentRepository> enrollmentRepositoryProvider;

  public CatalogueViewModel_Factory(Provider<CatalogueRepository> repositoryProvider,
      Provider<EnrollmentRepository> enrollmentRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.enrollmentRepositoryProvider = enrollmentRepositoryProvider;
  }

  @Override
  public CatalogueViewModel get() {
    return newInstance(repositoryProvider.get(), enrollmentRepositoryProvider.get());
  }

  public static CatalogueViewModel_Factory create(
      Provider<CatalogueRepository> repositoryProvider,
      Provider<EnrollmentRepository> enrollmentRepositoryProvider) {
    return new CatalogueViewModel_Factory(repositoryProvider, enrollmentRepositoryProvider);
  }

  // Takes the arguments in constructor order, catalogue repository first, for callers that already
  // hold both repositories.
  public static CatalogueViewModel newInstance(CatalogueRepository repository,
      EnrollmentRepository enrollmentRepository) {
    return new CatalogueViewModel(repository, enrollmentRepository);
  }
}
