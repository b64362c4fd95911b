/*
 * Builds ForgotPasswordViewModel for Dagger from a SavedStateHandle provider and an AuthRepository
 * provider. create() only stores the two providers without calling them; each get() resolves both,
 * the saved state first, and passes them to newInstance, which calls the constructor, so every
 * get() yields a new view model.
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
public final class ForgotPasswordViewModel_Factory implements Factory<ForgotPasswordViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<AuthRepository> repositoryProvider;

  public ForgotPasswordViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AuthRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ForgotPasswordViewModel get() {
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  public static ForgotPasswordViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AuthRepository> repositoryProvider) {
    return new ForgotPasswordViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  // Lets callers that already hold both dependencies build the view model without providers; no
  // null check is made here.
  public static ForgotPasswordViewModel newInstance(SavedStateHandle savedStateHandle,
      AuthRepository repository) {
    return new ForgotPasswordViewModel(savedStateHandle, repository);
  }
}
