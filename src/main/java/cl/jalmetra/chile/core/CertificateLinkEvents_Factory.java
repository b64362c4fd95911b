/*
 * Supplies CertificateLinkEvents to Dagger with no dependencies; each get call constructs a new
 * object, while create always returns one shared factory.
 */
package cl.jalmetra.chile.core;

import dagger.internal.Factory;

public final class CertificateLinkEvents_Factory implements Factory<CertificateLinkEvents> {
  @Override
  public CertificateLinkEvents get() {
    return newInstance();
  }

  public static CertificateLinkEvents_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CertificateLinkEvents newInstance() {
    return new CertificateLinkEvents();
  }

  /**
   * The JVM initialises INSTANCE once, when create first touches this holder class.
   */
  private static final class InstanceHolder {
    private static final CertificateLinkEvents_Factory INSTANCE = new CertificateLinkEvents_Factory();
  }
}
