package cl.jalmetra.chile;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "cl.jalmetra.chile";

  public static final String BUILD_TYPE = "release";

  public static final String API_BASE_URL = "https://www.school.example/api/";

  public static final int VERSION_CODE = 15;

  public static final String VERSION_NAME = "2.0.0";
}
