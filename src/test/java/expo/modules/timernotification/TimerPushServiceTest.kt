/*
 * Feeds data pushes into TimerPushService the way the system delivers them and checks each type.
 * An app-update posts a notification on its own channel that opens a download, and unknown or
 * missing types post and start nothing. A timer-sync updates the sleep notification and starts
 * TimerSyncTaskService under a wake lock. The last test runs that service and checks the headless
 * task config it hands on.
 */
package expo.modules.timernotification

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.facebook.react.HeadlessJsTaskService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class TimerPushServiceTest {
  private val context = RuntimeEnvironment.getApplication()
  private val manager = context.getSystemService(NotificationManager::class.java)
  private val notifications = shadowOf(manager)

  // Delivered as the system delivers a push to the app's messaging service.
  private fun push(vararg data: Pair<String, String>) {
    // Each push is a RECEIVE intent with string extras, handled by a newly created service
    // instance.
    val intent = Intent("com.google.android.c2dm.intent.RECEIVE")
    data.forEach { (key, value) -> intent.putExtra(key, value) }
    Robolectric.buildService(TimerPushService::class.java).create().get().handleIntent(intent)
  }

  private fun text(n: Notification, key: String) = n.extras.getCharSequence(key).toString()

  @Test
  fun appUpdatePostsALinkToTheDownload() {
    push("type" to "app-update", "title" to "New version", "body" to "Get 2.0", "channel" to "Updates",
         "url" to "https://updates.example/app.apk")
    // An app-update posts with tag "app-update" and id 1, on a channel of that id named from the
    // "channel" field.
    val n = notifications.getNotification("app-update", 1)
    assertEquals("Updates", manager.getNotificationChannel("app-update").name)
    assertEquals("app-update", n.channelId)
    assertEquals("New version", text(n, Notification.EXTRA_TITLE))
    assertEquals("Get 2.0", text(n, Notification.EXTRA_TEXT))
    val open = shadowOf(n.contentIntent).savedIntent
    assertEquals(Intent.ACTION_VIEW, open.action)
    assertEquals(Uri.parse("https://updates.example/app.apk"), open.data)

    // Without a url, the content intent falls back to a fixed download link. The same tag and id
    // replace the earlier notification.
    push("type" to "app-update", "title" to "Newer")
    assertEquals(Uri.parse("https://downloads.example/descargar"),
                 shadowOf(notifications.getNotification("app-update", 1).contentIntent).savedIntent.data)
  }

  @Test
  fun appUpdateIsDroppedWithNotificationsOffAndUnknownTypesDoNothing() {
    // An app-update that arrives while notifications are off is dropped, not kept: re-enabling
    // posts nothing.
    notifications.setNotificationsEnabled(false)
    push("type" to "app-update", "title" to "New version")
    notifications.setNotificationsEnabled(true)
    push("type" to "promo", "title" to "Sale")
    push("title" to "No type")
    assertEquals(0, notifications.size())
    assertNull(shadowOf(context).nextStartedService)
  }

  @Test
  fun timerSyncUpdatesTheSleepAndStartsTheTask() {
    val sync = ComponentName(context, TimerSyncTaskService::class.java)
    push("type" to "timer-sync", "baby_id" to "baby-1", "sleep_start" to "1700000000000",
         "title" to "Sleeping", "body" to "Since 22:13")
    // Sleep uses tag "sleep", id 0: when is the sleep_start epoch ms, and the chronometer counts
    // up from it.
    val sleep = notifications.getNotification("sleep", 0)
    assertEquals("timer", sleep.channelId)
    assertEquals(1700000000000L, sleep.`when`)
    assertTrue(sleep.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER))
    assertEquals("Sleeping", text(sleep, Notification.EXTRA_TITLE))
    val started = shadowOf(context).nextStartedService
    assertEquals(sync, started.component)
    assertEquals("baby-1", started.getStringExtra("babyId"))
    // A partial wake lock is expected to be held so that the device stays awake until the task
    // runs.
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)

    // Without a start the sleep is over; without baby_id the task gets null.
    push("type" to "timer-sync")
    assertNull(notifications.getNotification("sleep", 0))
    // nextStartedService pops the queue, so this reads the service start from the second push.
    assertNull(shadowOf(context).nextStartedService.getStringExtra("babyId"))

    // A bad start fails the sleep engine alone.
    push("type" to "timer-sync", "baby_id" to "baby-2", "sleep_start" to "soon")
    // toLong on "soon" throws inside PushSleepNotifier.apply. The notification stays absent, yet
    // the task still starts with baby-2.
    assertNull(notifications.getNotification("sleep", 0))
    assertEquals("baby-2", shadowOf(context).nextStartedService.getStringExtra("babyId"))
  }

  @Test
  fun syncServiceRunsTheTimerSyncTask() {
    val intent = Intent(context, TimerSyncTaskService::class.java).putExtra("babyId", "baby-1")
    // In the stub, startCommand reaches onStartCommand, which records getTaskConfig's result in
    // startedTasks.
    Robolectric.buildService(TimerSyncTaskService::class.java, intent).create().startCommand(0, 1)
    val task = HeadlessJsTaskService.startedTasks.last()
    assertEquals("TimerSync", task.taskKey)
    assertEquals(mapOf("babyId" to "baby-1"), task.data)
    // The task gets a 30 000 ms timeout and may run while the app is in the foreground.
    assertEquals(30_000L, task.timeout)
    assertTrue(task.isAllowedInForeground)
  }
}
