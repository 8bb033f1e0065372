/*
 * Drives TimerNotification end to end under Robolectric. It shows a "feed" notification whose
 * Switch action steps through next bodies and whose Stop action dismisses with a toast. Each tap
 * is sent through its PendingIntent, and the main looper is idled so the receiver runs before the
 * assertions. It checks the onAction event while the module is live, the queued taps, the sync
 * service started when the process is not in the foreground, the push token stored by
 * TimerPushService, and the launcher alias switch behind app icons.
 */
package expo.modules.timernotification

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.selrera.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TimerNotificationModuleTest {
  private val context = RuntimeEnvironment.getApplication()
  /**
   * JUnit makes a new instance per test, so each test sets up its own activity, installed modules
   * and receiver listener.
   */
  private val app = Robolectric.buildActivity(MainActivity::class.java).setup()
  private val expo = app.get().expo
  private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))

  private fun notification(): Notification? = notifications.getNotification("feed", 0)

  private fun tap(action: Int) {
    notification()!!.actions[action].actionIntent.send()
    // The broadcast is queued on the main looper; idling it runs NotificationActionReceiver before
    // the next assertion.
    shadowOf(Looper.getMainLooper()).idle()
  }

  private fun text() = notification()!!.extras.getCharSequence(Notification.EXTRA_TEXT).toString()

  /**
   * Tag "feed" with id 0 is what notification() reads. Switch carries two next bodies, and Stop
   * dismisses with the "Stopped" feedback.
   */
  private fun show() = expo.call("TimerNotification", "show", "feed", "Feeding", "Left side", listOf(
    mapOf("key" to "switch", "label" to "Switch", "nextBodies" to listOf("Right side", "Both sides")),
    mapOf("key" to "stop", "label" to "Stop", "dismiss" to true, "feedback" to "Stopped"),
  ))

  @Test
  fun actionTapsReachTheApp() {
    val events = mutableListOf<String>()
    expo.eventListener = { module, event, _ -> events.add("$module.$event") }
    show()
    assertEquals("timer", notification()!!.channelId)
    assertEquals(listOf("Switch", "Stop"), notification()!!.actions.map { it.title.toString() })

    tap(0)
    assertEquals(listOf("TimerNotification.onAction"), events)
    assertEquals("Right side", text())
    // Bodies step from Left to Right to Both. The third tap stays on the last body, so "Both
    // sides" is still shown.
    tap(0)
    tap(0)
    assertEquals("Both sides", text())
    val taps = expo.call("TimerNotification", "takePendingActions") as List<*>
    assertEquals(listOf("switch", "switch", "switch"), taps.map { (it as Map<*, *>)["action"] })
    // The first take emptied the stored queue, so a second take gives an empty list.
    assertEquals(emptyList<Any>(), expo.call("TimerNotification", "takePendingActions"))

    // Showing again removes the stored step for "feed", so the next tap starts over at "Right
    // side".
    show()
    tap(0)
    assertEquals("Right side", text())
  }

  /**
   * Fakes the running-process list so that this package appears at the given importance.
   */
  private fun importance(value: Int) {
    val process = ActivityManager.RunningAppProcessInfo().apply {
      processName = context.packageName
      pid = android.os.Process.myPid()
      importance = value
    }
    shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
  }

  @Test
  fun aTapOutsideTheRunningAppStartsTheSyncTask() {
    show()
    val events = mutableListOf<String>()
    expo.eventListener = { _, event, _ -> events.add(event) }
    val sync = ComponentName(context, TimerSyncTaskService::class.java)
    // A cached process fires no onAction event and starts TimerSyncTaskService instead.
    importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
    tap(0)
    assertEquals(emptyList<String>(), events)
    assertEquals(sync, shadowOf(context).nextStartedService.component)

    // With the app gone there is no listener; a dismiss tap also removes the notification.
    importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
    // Destroying the activity runs the module's OnDestroy, which clears the listener. Even at
    // foreground importance, the tap then goes to the sync service.
    app.destroy()
    tap(1)
    assertNull(notification())
    assertEquals(sync, shadowOf(context).nextStartedService.component)
    assertEquals("Stopped", ShadowToast.getTextOfLatestToast())
    val taps = expo.call("TimerNotification", "takePendingActions") as List<*>
    // Both taps were queued while nothing listened: "switch" from the cached tap and "stop" from
    // the dismiss.
    assertEquals(listOf("switch", "stop"), taps.map { (it as Map<*, *>)["action"] })
  }

  @Test
  fun pushTokenReachesTheApp() {
    assertNull(expo.call("TimerNotification", "getPushToken"))
    // A NEW_TOKEN intent stores the token in TimerPushService.PREFS under pushToken, which
    // getPushToken reads back.
    Robolectric.buildService(TimerPushService::class.java).create().get()
      .handleIntent(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"))
    assertEquals("token-1", expo.call("TimerNotification", "getPushToken"))
  }

  @Test
  fun appIconSwitchesTheLauncherAlias() {
    val all = listOf("default", "night", "tooth")
    val pm = context.packageManager
    // Each icon name is an activity alias whose class name ends in AppIcon_ followed by that name.
    fun state(name: String) = pm.getComponentEnabledSetting(ComponentName(context, "com.selrera.app.AppIcon_$name"))
    assertEquals("default", expo.call("TimerNotification", "getAppIcon", all))

    assertEquals(true, expo.call("TimerNotification", "setAppIcon", "night", all))
    assertEquals("night", expo.call("TimerNotification", "getAppIcon", all))
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("night"))
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("default"))

    // An unknown name gives false and leaves the enabled alias, and so the current icon,
    // unchanged.
    assertEquals(false, expo.call("TimerNotification", "setAppIcon", "unicorn", all))
    assertEquals("night", expo.call("TimerNotification", "getAppIcon", all))
  }
}
