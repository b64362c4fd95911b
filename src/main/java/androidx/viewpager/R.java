package androidx.viewpager;

public final class R {
  private R() {}

  public static final class attr {
    public static int alpha = 2130903041;

    public static int font = 2130903051;

    public static int fontProviderAuthority = 2130903052;

    public static int fontProviderCerts = 2130903053;

    public static int fontProviderFetchStrategy = 2130903055;

    public static int fontProviderFetchTimeout = 2130903056;

    public static int fontProviderPackage = 2130903057;

    public static int fontProviderQuery = 2130903058;

    public static int fontStyle = 2130903060;

    public static int fontVariationSettings = 2130903061;

    public static int fontWeight = 2130903062;

    public static int ttcIndex = 2130903084;

    private attr() {}
  }

  public static final class color {
    public static int notification_action_color_filter = 2131034133;

    public static int notification_icon_bg_color = 2131034134;

    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 2131099650;

    public static int compat_button_inset_vertical_material = 2131099651;

    public static int compat_button_padding_horizontal_material = 2131099652;

    public static int compat_button_padding_vertical_material = 2131099653;

    public static int compat_control_corner_material = 2131099654;

    public static int compat_notification_large_icon_max_height = 2131099655;

    public static int compat_notification_large_icon_max_width = 2131099656;

    public static int notification_action_icon_size = 2131099657;

    public static int notification_action_text_size = 2131099658;

    public static int notification_big_circle_margin = 2131099659;

    public static int notification_content_margin_start = 2131099660;

    public static int notification_large_icon_height = 2131099661;

    public static int notification_large_icon_width = 2131099662;

    public static int notification_main_column_padding_top = 2131099663;

    public static int notification_media_narrow_margin = 2131099664;

    public static int notification_right_icon_size = 2131099665;

    public static int notification_right_side_padding_top = 2131099666;

    public static int notification_small_icon_background_padding = 2131099667;

    public static int notification_small_icon_size_as_large = 2131099668;

    public static int notification_subtext_size = 2131099669;

    public static int notification_top_pad = 2131099670;

    public static int notification_top_pad_large_text = 2131099671;

    private dimen() {}
  }

  public static final class drawable {
    public static int notification_action_background = 2131165219;

    public static int notification_bg = 2131165220;

    public static int notification_bg_low = 2131165221;

    public static int notification_bg_low_normal = 2131165222;

    public static int notification_bg_low_pressed = 2131165223;

    public static int notification_bg_normal = 2131165224;

    public static int notification_bg_normal_pressed = 2131165225;

    public static int notification_icon_background = 2131165226;

    public static int notification_template_icon_bg = 2131165228;

    public static int notification_template_icon_low_bg = 2131165229;

    public static int notification_tile_bg = 2131165230;

    public static int notify_panel_notification_icon_bg = 2131165231;

    private drawable() {}
  }

  public static final class id {
    public static int action_container = 2131296289;

    public static int action_divider = 2131296290;

    public static int action_image = 2131296291;

    public static int action_text = 2131296292;

    public static int actions = 2131296293;

    public static int async = 2131296297;

    public static int blocking = 2131296299;

    public static int chronometer = 2131296305;

    public static int forever = 2131296312;

    public static int icon = 2131296317;

    public static int icon_group = 2131296318;

    public static int info = 2131296320;

    public static int italic = 2131296323;

    public static int line1 = 2131296325;

    public static int line3 = 2131296326;

    public static int normal = 2131296329;

    public static int notification_background = 2131296330;

    public static int notification_main_column = 2131296331;

    public static int notification_main_column_container = 2131296332;

    public static int right_icon = 2131296335;

    public static int right_side = 2131296336;

    public static int tag_transition_group = 2131296348;

    public static int tag_unhandled_key_event_manager = 2131296349;

    public static int tag_unhandled_key_listeners = 2131296350;

    public static int text = 2131296352;

    public static int text2 = 2131296353;

    public static int time = 2131296354;

    public static int title = 2131296355;

    private id() {}
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum = 2131361794;

    private integer() {}
  }

  public static final class layout {
    public static int notification_action = 2131427333;

    public static int notification_action_tombstone = 2131427334;

    public static int notification_template_custom_big = 2131427335;

    public static int notification_template_icon_group = 2131427336;

    public static int notification_template_part_chronometer = 2131427337;

    public static int notification_template_part_time = 2131427338;

    private layout() {}
  }

  public static final class string {
    public static int status_bar_notification_info_overflow = 2131558503;

    private string() {}
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification = 2131623941;

    public static int TextAppearance_Compat_Notification_Info = 2131623942;

    public static int TextAppearance_Compat_Notification_Line2 = 2131623943;

    public static int TextAppearance_Compat_Notification_Time = 2131623944;

    public static int TextAppearance_Compat_Notification_Title = 2131623945;

    public static int Widget_Compat_NotificationActionContainer = 2131623947;

    public static int Widget_Compat_NotificationActionText = 2131623948;

    private style() {}
  }

  public static final class styleable {
    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_lStar = 4;

    public static int FontFamilyFont_android_font;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int FontFamily_fontProviderAuthority;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFallbackQuery = 2;

    public static int FontFamily_fontProviderFetchStrategy = 3;

    public static int FontFamily_fontProviderFetchTimeout = 4;

    public static int FontFamily_fontProviderPackage = 5;

    public static int FontFamily_fontProviderQuery = 6;

    public static int FontFamily_fontProviderSystemFontFamily = 7;

    public static int GradientColorItem_android_color;

    public static int GradientColorItem_android_offset = 1;

    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_startColor;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_type = 2;

    public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903041, 2130903066};

    public static int[] FontFamily = {2130903052, 2130903053, 2130903054, 2130903055, 2130903056, 2130903057,
        2130903058, 2130903059};

    public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903051, 2130903060,
        2130903061, 2130903062, 2130903084};

    public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
        16843275, 16844048, 16844049, 16844050, 16844051};

    public static int[] GradientColorItem = {16843173, 16844052};

    private styleable() {}
  }
}
