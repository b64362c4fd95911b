/*
 * Creates ContactViewModel instances for Dagger. The factory stores a CatalogueRepository
 * provider, and each get() pulls a repository from it and passes it to newInstance, which calls
 * the view model's constructor.
 */
package cl.jalmetra.chile.ui.components;

import cl.jalmetra.chile.domain.repository.CatalogueRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for [ContactViewModel], built from a [CatalogueRepository] provider.
 */
public final class ContactViewModel_Factory implements Factory<ContactViewModel> {
  private final Provider<CatalogueRepository> catalogueRepositoryProvider;

  public ContactViewModel_Factory(Provider<CatalogueRepository> catalogueRepositoryProvider) {
    this.catalogueRepositoryProvider = catalogueRepositoryProvider;
  }

  @Override
  public ContactViewModel get() {
    // The provider is read on every call rather than once in the constructor, so each new view
    // model receives whatever the provider supplies at that moment.
    return newInstance(catalogueRepositoryProvider.get());
  }

  public static ContactViewModel_Factory create(
      Provider<CatalogueRepository> catalogueRepositoryProvider) {
    return new ContactViewModel_Factory(catalogueRepositoryProvider);
  }

  public static ContactViewModel newInstance(CatalogueRepository catalogueRepository) {
    return new ContactViewModel(catalogueRepository);
  }
}
