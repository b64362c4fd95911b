package cl.jalmetra.chile;

/**
 * Entry point through which Hilt injects the application.
 */
public interface JalmeTraApplication_GeneratedInjector {
  /**
   * Injects the members of the given {@link JalmeTraApplication}.
   */
  void injectJalmeTraApplication(JalmeTraApplication app);
}
