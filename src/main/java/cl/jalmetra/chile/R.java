package cl.jalmetra.chile;

public final class R {
  private R() {}

  public static final class color {
    public static int gold = 2131034131;

    public static int navy = 2131034132;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_art = 2131165212;

    public static int ic_launcher_background = 2131165213;

    public static int ic_launcher_bg = 2131165214;

    public static int ic_launcher_foreground = 2131165215;

    public static int ic_launcher_logo = 2131165216;

    public static int ic_notification = 2131165217;

    public static int logo_jalmetra = 2131165218;

    public static int pack_bureautique = 2131165232;

    public static int splash_logo = 2131165233;

    private drawable() {}
  }

  public static final class font {
    public static int inter_bold = 2131230720;

    public static int inter_medium = 2131230721;

    public static int inter_regular = 2131230722;

    public static int inter_semibold = 2131230723;

    private font() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131492864;

    public static int ic_launcher_round = 2131492865;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131558401;

    private string() {}
  }

  public static final class style {
    public static int Theme_JalmeTra = 2131623946;

    private style() {}
  }

  public static final class xml {
    public static int file_paths = 2131755008;

    private xml() {}
  }
}
