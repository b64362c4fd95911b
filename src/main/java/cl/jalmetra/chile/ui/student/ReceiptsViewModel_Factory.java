/*
 * Builds a ReceiptsViewModel for Dagger. get() takes one instance from each of the three
 * providers, in the order repository, session store and files, and passes them to newInstance,
 * which calls the constructor. create only wraps the providers, so no dependency is fetched until
 * get() runs.
 */
package cl.jalmetra.chile.ui.student;

import cl.jalmetra.chile.data.local.SessionStore;
import cl.jalmetra.chile.data.media.ReceiptFiles;
import cl.jalmetra.chile.domain.repository.StudentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceiptsViewModel_Factory implements Factory<ReceiptsViewModel> {
  private final Provider<StudentRepository> repositoryProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<ReceiptFiles> filesProvider;

  public ReceiptsViewModel_Factory(Provider<StudentRepository> repositoryProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<ReceiptFiles> filesProvider) {
    this.repositoryProvider = repositoryProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.filesProvider = filesProvider;
  }

  @Override
  public ReceiptsViewModel get() {
    // Each call asks every provider again and builds a new view model, so no instance is cached
    // here.
    return newInstance(repositoryProvider.get(), sessionStoreProvider.get(), filesProvider.get());
  }

  public static ReceiptsViewModel_Factory create(Provider<StudentRepository> repositoryProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<ReceiptFiles> filesProvider) {
    return new ReceiptsViewModel_Factory(repositoryProvider, sessionStoreProvider, filesProvider);
  }

  /**
   * Takes dependencies that are already resolved, so a caller can skip the providers.
   */
  public static ReceiptsViewModel newInstance(StudentRepository repository,
      SessionStore sessionStore, ReceiptFiles files) {
    return new ReceiptsViewModel(repository, sessionStore, files);
  }
}
