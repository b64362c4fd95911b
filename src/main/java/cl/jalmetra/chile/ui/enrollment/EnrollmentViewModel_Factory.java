/*
 * Builds EnrollmentViewModel objects for Dagger from three providers: the saved state handle, the
 * catalogue repository and the enrollment repository. The constructor or create() stores the
 * providers. get() resolves each one and forwards the three values to newInstance, which calls the
 * view model's constructor in that argument order.
 */
package cl.jalmetra.chile.ui.enrollment;

import androidx.lifecycle.SavedStateHandle;

import cl.jalmetra.chile.domain.repository.CatalogueRepository;
import cl.jalmetra.chile.domain.repository.EnrollmentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for [EnrollmentViewModel], built from providers of its
 * [SavedStateHandle], [CatalogueRepository] and [EnrollmentRepository].
 */
public final class EnrollmentViewModel_Factory implements Factory<EnrollmentViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<CatalogueRepository> catalogueRepositoryProvider;

  private final Provider<EnrollmentRepository> enrollmentRepositoryProvider;

  public EnrollmentViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<CatalogueRepository> catalogueRepositoryProvider,
      Provider<EnrollmentRepository> enrollmentRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.catalogueRepositoryProvider = catalogueRepositoryProvider;
    this.enrollmentRepositoryProvider = enrollmentRepositoryProvider;
  }

  @Override
  public EnrollmentViewModel get() {
    // Arguments resolve left to right: saved state first, then the catalogue, then the enrollment
    // repository. Each call resolves all three again, so two get() calls yield two separate view
    // models.
    return newInstance(savedStateHandleProvider.get(), catalogueRepositoryProvider.get(), enrollmentRepositoryProvider.get());
  }

  public static EnrollmentViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<CatalogueRepository> catalogueRepositoryProvider,
      Provider<EnrollmentRepository> enrollmentRepositoryProvider) {
    return new EnrollmentViewModel_Factory(savedStateHandleProvider, catalogueRepositoryProvider, enrollmentRepositoryProvider);
  }

  /**
   * This static path skips the providers, so callers that already hold the three dependencies can
   * pass them in directly.
   */
  public static EnrollmentViewModel newInstance(SavedStateHandle savedState,
      CatalogueRepository catalogue, EnrollmentRepository enrollmentRepository) {
    return new EnrollmentViewModel(savedState, catalogue, enrollmentRepository);
  }
}
