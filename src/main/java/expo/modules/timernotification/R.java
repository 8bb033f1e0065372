package expo.modules.timernotification;

/* AUTO-GENERATED — do not edit. */
public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int ic_stat_nubin = 0x7f08014b;
  }
}
