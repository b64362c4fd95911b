/*
 * Supplies NewsletterRepositoryImpl to Dagger from three providers: API client, Json instance and
 * SessionStore. get resolves each in that order and forwards them to newInstance, which invokes
 * the constructor, so a new repository comes back on every call.
 */
package cl.jalmetra.chile.data.repository;

import cl.jalmetra.chile.data.local.SessionStore;
import cl.jalmetra.chile.data.remote.JalmeTraApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class NewsletterRepositoryImpl_Factory implements Factory<NewsletterRepositoryImpl> {
  private final Provider<JalmeTraApi> apiProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  public NewsletterRepositoryImpl_Factory(Provider<JalmeTraApi> apiProvider,
      Provider<Json> jsonProvider, Provider<SessionStore> sessionStoreProvider) {
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public NewsletterRepositoryImpl get() {
    // Each provider is queried once per call, in the constructor's argument order.
    return newInstance(apiProvider.get(), jsonProvider.get(), sessionStoreProvider.get());
  }

  public static NewsletterRepositoryImpl_Factory create(Provider<JalmeTraApi> apiProvider,
      Provider<Json> jsonProvider, Provider<SessionStore> sessionStoreProvider) {
    return new NewsletterRepositoryImpl_Factory(apiProvider, jsonProvider, sessionStoreProvider);
  }

  /**
   * Lets callers that already hold all three dependencies build the repository without any
   * providers.
   */
  public static NewsletterRepositoryImpl newInstance(JalmeTraApi api, Json json,
      SessionStore sessionStore) {
    return new NewsletterRepositoryImpl(api, json, sessionStore);
  }
}
