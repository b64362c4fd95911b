/*
 * Builds LoginViewModel for Dagger from a SavedStateHandle provider and an AuthRepository
 * provider. create() only stores the providers without calling them; each get() resolves both,
 * saved state first, and passes them to newInstance, which calls the constructor, so every get()
 * yields a new view model.
 */
package cl.jalmetra.chile.ui.auth;

import androidx.lifecycle.SavedStateHandle;

import cl.jalmetra.chile.domain.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<AuthRepository> repositoryProvider;

  public LoginViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AuthRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LoginViewModel get() {
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AuthRepository> repositoryProvider) {
    return new LoginViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  // Lets callers that already hold both dependencies build the view model without going through
  // providers.
  public static LoginViewModel newInstance(SavedStateHandle savedStateHandle,
      AuthRepository repository) {
    return new LoginViewModel(savedStateHandle, repository);
  }
}
