/*
 * Assembles HomeViewModel objects for Dagger from four providers: an Android Context, a
 * StudentRepository, an AuthRepository and an ImageCompressor. get() asks each provider once and
 * passes the four values to newInstance in constructor order. create() builds a factory from the
 * same four providers.
 */
package cl.jalmetra.chile.ui.student;

import android.content.Context;

import cl.jalmetra.chile.data.media.ImageCompressor;
import cl.jalmetra.chile.domain.repository.AuthRepository;
import cl.jalmetra.chile.domain.repository.StudentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<StudentRepository> repositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ImageCompressor> imageCompressorProvider;

  public HomeViewModel_Factory(Provider<Context> contextProvider,
      Provider<StudentRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ImageCompressor> imageCompressorProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.imageCompressorProvider = imageCompressorProvider;
  }

  @Override
  public HomeViewModel get() {
    // The Context goes first, then the student repository, the auth repository and the compressor.
    // Reordering either this call or the constructor would break the match between them. Each call
    // yields a new HomeViewModel.
    return newInstance(contextProvider.get(), repositoryProvider.get(), authRepositoryProvider.get(), imageCompressorProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<Context> contextProvider,
      Provider<StudentRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ImageCompressor> imageCompressorProvider) {
    return new HomeViewModel_Factory(contextProvider, repositoryProvider, authRepositoryProvider, imageCompressorProvider);
  }

  /**
   * Static, so callers that already hold the four dependencies can build the view model without
   * any providers.
   */
  public static HomeViewModel newInstance(Context context, StudentRepository repository,
      AuthRepository authRepository, ImageCompressor imageCompressor) {
    return new HomeViewModel(context, repository, authRepository, imageCompressor);
  }
}
