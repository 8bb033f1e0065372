package expo.modules.timernotification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/** The module's status-bar icon. */
fun statusIcon(context: Context): Int = R.drawable.ic_stat_nubin

/** Creates the "timer" channel that the timer and sleep notifications post on, when missing. */
internal fun timerChannel(context: Context): String {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    val nm = context.getSystemService(NotificationManager::class.java)
    if (nm.getNotificationChannel("timer") == null) {
      nm.createNotificationChannel(NotificationChannel("timer", "timer", NotificationManager.IMPORTANCE_DEFAULT))
    }
  }
  return "timer"
}

/**
 * Native sleep engine: mirrors a timer-sync push's sleep in the ongoing sleep notification (tag
 * "sleep", id 0), counting up from "sleep_start" (epoch ms); without a start the sleep is over and
 * the notification goes. A start that is not a number throws.
 */
object PushSleepNotifier {
  fun apply(context: Context, data: Map<String, String>) {
    val nm = NotificationManagerCompat.from(context)
    val start = data["sleep_start"]
    if (start.isNullOrEmpty()) {
      nm.cancel("sleep", 0)
      return
    }
    val since = start.toLong()
    if (!nm.areNotificationsEnabled()) return

    val notification = NotificationCompat.Builder(context, timerChannel(context))
      .setSmallIcon(statusIcon(context))
      .setContentTitle(data["title"])
      .setContentText(data["body"])
      .setWhen(since)
      .setShowWhen(true)
      .setUsesChronometer(true)
      .setOngoing(true)
      .build()
    try {
      nm.notify("sleep", 0, notification)
    } catch (_: SecurityException) {
      // Posting may be denied without notification permission.
    }
  }
}
