package cl.jalmetra.chile;

/**
 * Entry point through which Hilt injects the main activity.
 */
public interface MainActivity_GeneratedInjector {
  /**
   * Injects the members of the given {@link MainActivity}.
   */
  void injectMainActivity(MainActivity mainActivity);
}
