package expo.modules.homewidget;

/* AUTO-GENERATED — do not edit. */
public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int hw_bg=0x7f0600a5;

    public static int hw_diaper_on=0x7f0600a6;

    public static int hw_diaper_soft=0x7f0600a7;

    public static int hw_feed_on=0x7f0600a8;

    public static int hw_feed_soft=0x7f0600a9;

    public static int hw_muted=0x7f0600aa;

    public static int hw_sleep_on=0x7f0600ab;

    public static int hw_sleep_soft=0x7f0600ac;

    public static int hw_text=0x7f0600ad;

  }

  public static final class dimen {
    private dimen() {}

    public static int hw_radius=0x7f0700c5;

  }

  public static final class drawable {
    private drawable() {}

    public static int home_widget_bg=0x7f080111;

    public static int home_widget_btn_diaper=0x7f080112;

    public static int home_widget_btn_feed=0x7f080113;

    public static int home_widget_btn_sleep=0x7f080114;

    public static int hw_ic_diaper=0x7f080115;

    public static int hw_ic_feed=0x7f080116;

    public static int hw_ic_moon=0x7f080117;

    public static int hw_ic_sun=0x7f080118;

  }

  public static final class id {
    private id() {}

    public static int home_widget_big=0x7f0a039d;

    public static int home_widget_diaper=0x7f0a039e;

    public static int home_widget_diaper_label=0x7f0a039f;

    public static int home_widget_feed=0x7f0a03a0;

    public static int home_widget_feed_label=0x7f0a03a1;

    public static int home_widget_feed_row=0x7f0a03a2;

    public static int home_widget_feed_text=0x7f0a03a3;

    public static int home_widget_root=0x7f0a03a4;

    public static int home_widget_sleep=0x7f0a03a5;

    public static int home_widget_sleep_label=0x7f0a03a6;

    public static int home_widget_state=0x7f0a03a7;

    public static int home_widget_state_icon=0x7f0a03a8;

    public static int home_widget_state_row=0x7f0a03a9;

    public static int home_widget_title=0x7f0a03aa;

  }

  public static final class layout {
    private layout() {}

    public static int home_widget=0x7f0d028c;

  }

  public static final class string {
    private string() {}

    public static int feature_diaper=0x7f1300c3;

    public static int feature_diaper2=0x7f1300c4;

    public static int feature_feed=0x7f1300c5;

    public static int feature_feed2=0x7f1300c6;

    public static int feature_sleep=0x7f1300c7;

    public static int feature_sleep2=0x7f1300c8;

    public static int home_widget_diaper=0x7f1300d3;

    public static int home_widget_empty=0x7f1300d4;

    public static int home_widget_feed=0x7f1300d5;

    public static int home_widget_label=0x7f1300d6;

    public static int home_widget_sleep=0x7f1300d7;

    public static int shortcut_diaper=0x7f1301b7;

    public static int shortcut_diaper_short=0x7f1301b8;

    public static int shortcut_feed=0x7f1301b9;

    public static int shortcut_feed_short=0x7f1301ba;

    public static int shortcut_sleep=0x7f1301bb;

    public static int shortcut_sleep_short=0x7f1301bc;

  }

  public static final class xml {
    private xml() {}

    public static int home_widget_info=0x7f160004;

  }
}
