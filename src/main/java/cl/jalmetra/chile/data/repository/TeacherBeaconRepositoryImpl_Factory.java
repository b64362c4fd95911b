/*
 * Supplies TeacherBeaconRepositoryImpl objects to Dagger. It holds providers for the API client
 * and the Json instance, resolves both in get, and hands them to newInstance, so every request
 * constructs a new repository.
 */
package cl.jalmetra.chile.data.repository;

import cl.jalmetra.chile.data.remote.JalmeTraApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class TeacherBeaconRepositoryImpl_Factory implements Factory<TeacherBeaconRepositoryImpl> {
  private final Provider<JalmeTraApi> apiProvider;

  private final Provider<Json> jsonProvider;

  public TeacherBeaconRepositoryImpl_Factory(Provider<JalmeTraApi> apiProvider,
      Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public TeacherBeaconRepositoryImpl get() {
    return newInstance(apiProvider.get(), jsonProvider.get());
  }

  public static TeacherBeaconRepositoryImpl_Factory create(Provider<JalmeTraApi> apiProvider,
      Provider<Json> jsonProvider) {
    return new TeacherBeaconRepositoryImpl_Factory(apiProvider, jsonProvider);
  }

  /**
   * Static construction path that skips the providers; arguments follow the constructor order, api
   * then json.
   */
  public static TeacherBeaconRepositoryImpl newInstance(JalmeTraApi api, Json json) {
    return new TeacherBeaconRepositoryImpl(api, json);
  }
}
