/*
 * Creates NewsletterViewModel instances for Dagger. A stored NewsletterRepository provider is
 * resolved on each get(), and its value is handed to newInstance, which calls the constructor.
 */
package cl.jalmetra.chile.ui.newsletter;

import cl.jalmetra.chile.domain.repository.NewsletterRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for [NewsletterViewModel], built from a [NewsletterRepository] provider.
 */
public final class NewsletterViewModel_Factory implements Factory<NewsletterViewModel> {
  private final Provider<NewsletterRepository> repositoryProvider;

  public NewsletterViewModel_Factory(Provider<NewsletterRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NewsletterViewModel get() {
    // This factory keeps no cached instance, so a new view model is built on every call with
    // whatever repository the provider returns.
    return newInstance(repositoryProvider.get());
  }

  public static NewsletterViewModel_Factory create(Provider<NewsletterRepository> repositoryProvider) {
    return new NewsletterViewModel_Factory(repositoryProvider);
  }

  public static NewsletterViewModel newInstance(NewsletterRepository repository) {
    return new NewsletterViewModel(repository);
  }
}
