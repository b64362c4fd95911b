/*
 * Constructs AttachmentFiles for Dagger: get resolves a Context from the injected provider at call
 * time and passes it to newInstance, giving a new object per call.
 */
package cl.jalmetra.chile.data.media;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttachmentFiles_Factory implements Factory<AttachmentFiles> {
  private final Provider<Context> contextProvider;

  public AttachmentFiles_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AttachmentFiles get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Each create call wraps the provider in a new factory; no factory instance is shared.
   */
  public static AttachmentFiles_Factory create(Provider<Context> contextProvider) {
    return new AttachmentFiles_Factory(contextProvider);
  }

  public static AttachmentFiles newInstance(Context context) {
    return new AttachmentFiles(context);
  }
}
