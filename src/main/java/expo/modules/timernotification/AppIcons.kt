package expo.modules.timernotification

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

object AppIcons {
  private fun component(context: Context, name: String) =
    ComponentName(context.packageName, "${context.packageName}.AppIcon_$name")

  // A component still in its manifest state counts as enabled only for "default".
  private fun enabled(context: Context, name: String): Boolean {
    val state = context.packageManager.getComponentEnabledSetting(component(context, name))
    return when (state) {
      PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> name == "default"
      PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
      else -> false
    }
  }

  /** Switches to [name]; false only if [name] itself isn't a declared icon. */
  fun set(context: Context, name: String, all: List<String>): Boolean {
    val pm = context.packageManager
    try {
      // Disabled aliases must still resolve here, or any icon not currently active would read as
      // undeclared.
      pm.getActivityInfo(component(context, name), PackageManager.MATCH_DISABLED_COMPONENTS)
    } catch (e: PackageManager.NameNotFoundException) {
      return false
    }

    // Already active, so nothing is toggled.
    if (enabled(context, name)) return true

    // Enable the new alias before disabling the others.
    pm.setComponentEnabledSetting(
      component(context, name),
      PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
      PackageManager.DONT_KILL_APP,
    )
    // Disabling only after the enable keeps at least one launcher alias enabled throughout the
    // switch.
    for (other in all) {
      if (other != name) {
        try {
          pm.setComponentEnabledSetting(
            component(context, other),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP,
          )
        } catch (e: IllegalArgumentException) {
          // An entry missing from this build's AndroidManifest is skipped.
        }
      }
    }
    return true
  }

  /**
   * The first enabled name in list order wins; with none enabled, "default" is returned.
   */
  fun current(context: Context, all: List<String>): String =
    all.firstOrNull { enabled(context, it) } ?: "default"
}
