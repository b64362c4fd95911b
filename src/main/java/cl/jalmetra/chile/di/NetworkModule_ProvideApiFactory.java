/*
 * Supplies a JalmeTraApi to Dagger by taking an OkHttpClient and a Json from its two providers and
 * passing them to NetworkModule.INSTANCE.provideApi. create() only stores the providers, get()
 * resolves them, and the static provideApi() can be called directly by code that already holds
 * both values.
 */
package cl.jalmetra.chile.di;

import cl.jalmetra.chile.data.remote.JalmeTraApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_ProvideApiFactory implements Factory<JalmeTraApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  public NetworkModule_ProvideApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public JalmeTraApi get() {
    // Both providers are asked on every call, so each get() builds a new JalmeTraApi unless the
    // providers themselves are scoped.
    return provideApi(clientProvider.get(), jsonProvider.get());
  }

  public static NetworkModule_ProvideApiFactory create(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    return new NetworkModule_ProvideApiFactory(clientProvider, jsonProvider);
  }

  // Preconditions throws a NullPointerException if the module returns null, so get() never hands
  // out null; the client is fetched before the json because Java evaluates arguments left to
  // right.
  public static JalmeTraApi provideApi(OkHttpClient client, Json json) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApi(client, json));
  }
}
