package cl.jalmetra.chile.ui.newsletter;

/**
 * Lazy map key holder for [NewsletterViewModel] in
 * [NewsletterViewModel_HiltModules.BindsModule].
 */
public final class NewsletterViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NewsletterViewModel keepFieldType;

  /**
   * Must equal NewsletterViewModel's fully qualified name, or lookups by this key miss.
   */
  public static String lazyClassKeyName = "cl.jalmetra.chile.ui.newsletter.NewsletterViewModel";
}
