package expo.modules.videoexport;

/* AUTO-GENERATED — do not edit. */
public final class R {
  private R() {}
}
