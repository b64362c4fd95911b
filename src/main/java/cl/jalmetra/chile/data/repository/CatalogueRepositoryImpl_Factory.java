/*
 * Builds CatalogueRepositoryImpl for Dagger from two providers, the API client and a Json
 * instance. get resolves each provider and forwards the values to newInstance, so every call
 * returns a new repository.
 */
package cl.jalmetra.chile.data.repository;

import cl.jalmetra.chile.data.remote.JalmeTraApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class CatalogueRepositoryImpl_Factory implements Factory<CatalogueRepositoryImpl> {
  private final Provider<JalmeTraApi> apiProvider;

  private final Provider<Json> jsonProvider;

  public CatalogueRepositoryImpl_Factory(Provider<JalmeTraApi> apiProvider,
      Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public CatalogueRepositoryImpl get() {
    return newInstance(apiProvider.get(), jsonProvider.get());
  }

  public static CatalogueRepositoryImpl_Factory create(Provider<JalmeTraApi> apiProvider,
      Provider<Json> jsonProvider) {
    return new CatalogueRepositoryImpl_Factory(apiProvider, jsonProvider);
  }

  /**
   * Static path for callers holding the dependencies; api comes first and json second, matching
   * the constructor.
   */
  public static CatalogueRepositoryImpl newInstance(JalmeTraApi api, Json json) {
    return new CatalogueRepositoryImpl(api, json);
  }
}
