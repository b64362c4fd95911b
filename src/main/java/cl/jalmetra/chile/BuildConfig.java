package cl.jalmetra.chile;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "cl.jalmetra.chile";

  public static final String BUILD_TYPE = "release";

  /** The server; runs and tests point it elsewhere with the system property jalmetra.api.base. */
  public static final String API_BASE_URL = System.getProperty("jalmetra.api.base", "https://www.school.example/api/");

  public static final int VERSION_CODE = 15;

  public static final String VERSION_NAME = "2.0.0";
}
