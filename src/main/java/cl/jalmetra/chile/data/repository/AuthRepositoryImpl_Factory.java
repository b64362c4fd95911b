/*
 * Supplies AuthRepositoryImpl to Dagger. The factory holds providers for the API client, the Json
 * instance and the SessionStore; get resolves all three, in that order, and passes them to
 * newInstance, which calls the repository constructor. Each get call builds a new repository,
 * while whether the dependencies themselves are shared is up to their providers.
 */
package cl.jalmetra.chile.data.repository;

import cl.jalmetra.chile.data.local.SessionStore;
import cl.jalmetra.chile.data.remote.JalmeTraApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class AuthRepositoryImpl_Factory implements Factory<AuthRepositoryImpl> {
  private final Provider<JalmeTraApi> apiProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  public AuthRepositoryImpl_Factory(Provider<JalmeTraApi> apiProvider,
      Provider<Json> jsonProvider, Provider<SessionStore> sessionStoreProvider) {
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public AuthRepositoryImpl get() {
    // Argument order must match the constructor: api, json, sessionStore.
    return newInstance(apiProvider.get(), jsonProvider.get(), sessionStoreProvider.get());
  }

  public static AuthRepositoryImpl_Factory create(Provider<JalmeTraApi> apiProvider,
      Provider<Json> jsonProvider, Provider<SessionStore> sessionStoreProvider) {
    return new AuthRepositoryImpl_Factory(apiProvider, jsonProvider, sessionStoreProvider);
  }

  public static AuthRepositoryImpl newInstance(JalmeTraApi api, Json json,
      SessionStore sessionStore) {
    return new AuthRepositoryImpl(api, json, sessionStore);
  }
}
