/*
 * Creates NotificationEvents through its no-argument constructor, a new object on each get(),
 * while the factory itself is one shared instance held in InstanceHolder.
 */
package cl.jalmetra.chile.notifications;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NotificationEvents_Factory implements Factory<NotificationEvents> {
  @Override
  public NotificationEvents get() {
    return newInstance();
  }

  public static NotificationEvents_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NotificationEvents newInstance() {
    return new NotificationEvents();
  }

  // The JVM initialises this holder, and with it INSTANCE, once, on the first create() call.
  private static final class InstanceHolder {
    private static final NotificationEvents_Factory INSTANCE = new NotificationEvents_Factory();
  }
}
