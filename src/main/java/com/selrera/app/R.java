package com.selrera.app;

/* AUTO-GENERATED FILE.  DO NOT MODIFY. */
public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int feature_diaper=0x7f030001;

    public static int feature_feed=0x7f030002;

    public static int feature_sleep=0x7f030003;

  }

  public static final class color {
    private color() {}

    public static int colorPrimary=0x7f060035;

    public static int iconBackground=0x7f0600ae;

    public static int splashscreen_background=0x7f0603f9;

  }

  public static final class drawable {
    private drawable() {}

    public static int assets_appicons_dayforeground=0x7f080079;

    public static int assets_splashicon=0x7f08007a;

    public static int ic_launcher_background=0x7f080127;

    public static int ic_launcher_bg_belly=0x7f080128;

    public static int ic_launcher_bg_birthday=0x7f080129;

    public static int ic_launcher_bg_christmas=0x7f08012a;

    public static int ic_launcher_bg_countdown=0x7f08012b;

    public static int ic_launcher_bg_day=0x7f08012c;

    public static int ic_launcher_bg_month=0x7f08012d;

    public static int ic_launcher_bg_night=0x7f08012e;

    public static int ic_launcher_bg_steps=0x7f08012f;

    public static int ic_launcher_bg_streak=0x7f080130;

    public static int ic_launcher_bg_tooth=0x7f080131;

    public static int ic_launcher_bg_trimester=0x7f080132;

    public static int ic_launcher_fg_belly=0x7f080133;

    public static int ic_launcher_fg_birthday=0x7f080134;

    public static int ic_launcher_fg_christmas=0x7f080135;

    public static int ic_launcher_fg_countdown=0x7f080136;

    public static int ic_launcher_fg_day=0x7f080137;

    public static int ic_launcher_fg_month=0x7f080138;

    public static int ic_launcher_fg_night=0x7f080139;

    public static int ic_launcher_fg_steps=0x7f08013a;

    public static int ic_launcher_fg_streak=0x7f08013b;

    public static int ic_launcher_fg_tooth=0x7f08013c;

    public static int ic_launcher_fg_trimester=0x7f08013d;

    public static int node_modules_exporouter_assets_arrow_down=0x7f0801d5;

    public static int node_modules_exporouter_assets_arrow_right=0x7f0801d6;

    public static int node_modules_exporouter_assets_checkmark=0x7f0801d7;

    public static int node_modules_exporouter_assets_error=0x7f0801d8;

    public static int node_modules_exporouter_assets_file=0x7f0801d9;

    public static int node_modules_exporouter_assets_forward=0x7f0801da;

    public static int node_modules_exporouter_assets_pkg=0x7f0801db;

    public static int node_modules_exporouter_assets_reactnavigation_elements_backicon=0x7f0801dc;

    public static int node_modules_exporouter_assets_reactnavigation_elements_backiconmask=0x7f0801dd;

    public static int node_modules_exporouter_assets_reactnavigation_elements_clearicon=0x7f0801de;

    public static int node_modules_exporouter_assets_reactnavigation_elements_closeicon=0x7f0801df;

    public static int node_modules_exporouter_assets_reactnavigation_elements_searchicon=0x7f0801e0;

    public static int node_modules_exporouter_assets_sitemap=0x7f0801e1;

    public static int node_modules_exporouter_assets_unmatched=0x7f0801e2;

    public static int rn_edit_text_material=0x7f0801f4;

    public static int shortcut_diaper=0x7f0801f6;

    public static int shortcut_feed=0x7f0801f7;

    public static int shortcut_sleep=0x7f0801f8;

    public static int splashscreen_logo=0x7f0801f9;

  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port=0x7f0b004a;

  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f100000;

    public static int ic_launcher_background=0x7f100001;

    public static int ic_launcher_belly=0x7f100002;

    public static int ic_launcher_birthday=0x7f100003;

    public static int ic_launcher_christmas=0x7f100004;

    public static int ic_launcher_countdown=0x7f100005;

    public static int ic_launcher_day=0x7f100006;

    public static int ic_launcher_foreground=0x7f100007;

    public static int ic_launcher_monochrome=0x7f100008;

    public static int ic_launcher_month=0x7f100009;

    public static int ic_launcher_night=0x7f10000a;

    public static int ic_launcher_round=0x7f10000b;

    public static int ic_launcher_steps=0x7f10000c;

    public static int ic_launcher_streak=0x7f10000d;

    public static int ic_launcher_tooth=0x7f10000e;

    public static int ic_launcher_trimester=0x7f10000f;

  }

  public static final class raw {
    private raw() {}

    public static int assets_sounds_brahms=0x7f120000;

    public static int assets_sounds_brown=0x7f120001;

    public static int assets_sounds_heartbeat=0x7f120002;

    public static int assets_sounds_pink=0x7f120003;

    public static int assets_sounds_shush=0x7f120004;

    public static int assets_sounds_twinkle=0x7f120005;

    public static int assets_sounds_waves=0x7f120006;

    public static int assets_sounds_white=0x7f120007;

    public static int keep=0x7f12000c;

    public static int node_modules_expogooglefonts_fredoka_300light_fredoka_300light=0x7f12000d;

    public static int node_modules_expogooglefonts_fredoka_400regular_fredoka_400regular=0x7f12000e;

    public static int node_modules_expogooglefonts_fredoka_500medium_fredoka_500medium=0x7f12000f;

    public static int node_modules_expogooglefonts_fredoka_600semibold_fredoka_600semibold=0x7f120010;

    public static int node_modules_expogooglefonts_fredoka_700bold_fredoka_700bold=0x7f120011;

    public static int node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular=0x7f120012;

    public static int node_modules_expogooglefonts_nunito_200extralight_italic_nunito_200extralight_italic=0x7f120013;

    public static int node_modules_expogooglefonts_nunito_200extralight_nunito_200extralight=0x7f120014;

    public static int node_modules_expogooglefonts_nunito_300light_italic_nunito_300light_italic=0x7f120015;

    public static int node_modules_expogooglefonts_nunito_300light_nunito_300light=0x7f120016;

    public static int node_modules_expogooglefonts_nunito_400regular_italic_nunito_400regular_italic=0x7f120017;

    public static int node_modules_expogooglefonts_nunito_400regular_nunito_400regular=0x7f120018;

    public static int node_modules_expogooglefonts_nunito_500medium_italic_nunito_500medium_italic=0x7f120019;

    public static int node_modules_expogooglefonts_nunito_500medium_nunito_500medium=0x7f12001a;

    public static int node_modules_expogooglefonts_nunito_600semibold_italic_nunito_600semibold_italic=0x7f12001b;

    public static int node_modules_expogooglefonts_nunito_600semibold_nunito_600semibold=0x7f12001c;

    public static int node_modules_expogooglefonts_nunito_700bold_italic_nunito_700bold_italic=0x7f12001d;

    public static int node_modules_expogooglefonts_nunito_700bold_nunito_700bold=0x7f12001e;

    public static int node_modules_expogooglefonts_nunito_800extrabold_italic_nunito_800extrabold_italic=0x7f12001f;

    public static int node_modules_expogooglefonts_nunito_800extrabold_nunito_800extrabold=0x7f120020;

    public static int node_modules_expogooglefonts_nunito_900black_italic_nunito_900black_italic=0x7f120021;

    public static int node_modules_expogooglefonts_nunito_900black_nunito_900black=0x7f120022;

  }

  public static final class string {
    private string() {}

    public static int app_name=0x7f130021;

    public static int expo_runtime_version=0x7f1300ba;

    public static int expo_splash_screen_resize_mode=0x7f1300bb;

    public static int gcm_defaultSenderId=0x7f1300c9;

    public static int google_api_key=0x7f1300cd;

    public static int google_app_id=0x7f1300ce;

    public static int google_crash_reporting_api_key=0x7f1300cf;

    public static int google_storage_bucket=0x7f1300d0;

    public static int project_id=0x7f1301ab;

    public static int react_native_dev_server_ip=0x7f1301af;

  }

  public static final class style {
    private style() {}

    public static int AppTheme=0x7f14000d;

    public static int Theme_App_SplashScreen=0x7f1402ab;

  }

  public static final class xml {
    private xml() {}

    public static int shortcuts=0x7f16000d;

  }
}
