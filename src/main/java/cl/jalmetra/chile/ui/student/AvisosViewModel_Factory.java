/*
 * Produces AvisosViewModel objects for Dagger from a StudentRepository provider and a SessionStore
 * provider. Each get() fetches one value from each and forwards them to newInstance, which invokes
 * the constructor. create() just pairs two providers in a new factory.
 */
package cl.jalmetra.chile.ui.student;

import cl.jalmetra.chile.data.local.SessionStore;
import cl.jalmetra.chile.domain.repository.StudentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AvisosViewModel_Factory implements Factory<AvisosViewModel> {
  private final Provider<StudentRepository> repositoryProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  public AvisosViewModel_Factory(Provider<StudentRepository> repositoryProvider,
      Provider<SessionStore> sessionStoreProvider) {
    this.repositoryProvider = repositoryProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public AvisosViewModel get() {
    // Nothing is cached here: every call builds another view model from whatever the providers
    // return.
    return newInstance(repositoryProvider.get(), sessionStoreProvider.get());
  }

  public static AvisosViewModel_Factory create(Provider<StudentRepository> repositoryProvider,
      Provider<SessionStore> sessionStoreProvider) {
    return new AvisosViewModel_Factory(repositoryProvider, sessionStoreProvider);
  }

  public static AvisosViewModel newInstance(StudentRepository repository,
      SessionStore sessionStore) {
    return new AvisosViewModel(repository, sessionStore);
  }
}
