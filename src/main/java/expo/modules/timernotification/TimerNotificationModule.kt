package expo.modules.timernotification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import org.json.JSONArray

/** Timer notifications with action buttons, the taps they queue, the push token and the app icon. */
class TimerNotificationModule : Module() {
  private val context: Context get() = appContext.reactContext!!
  private val prefs get() = context.getSharedPreferences(NotificationActionReceiver.PREFS, Context.MODE_PRIVATE)

  override fun definition() = ModuleDefinition {
    Name("TimerNotification")
    Events("onAction")

    OnCreate { NotificationActionReceiver.listener = { sendEvent("onAction") } }
    OnDestroy { NotificationActionReceiver.listener = null }

    // Posts or replaces the notification tagged id (id 0, the pair the receiver cancels and updates).
    Function("show") { id: String, title: String, body: String, actions: List<ActionOption> ->
      val builder = NotificationCompat.Builder(context, timerChannel(context))
        .setSmallIcon(statusIcon(context))
        .setContentTitle(title)
        .setContentText(body)
      for (option in actions) {
        val intent = Intent(context, NotificationActionReceiver::class.java)
          .putExtra(NotificationActionReceiver.EXTRA_ACTION, option.key)
          .putExtra(NotificationActionReceiver.EXTRA_ID, id)
        if (option.dismiss) intent.putExtra(NotificationActionReceiver.EXTRA_DISMISS, id)
        option.feedback?.let { intent.putExtra(NotificationActionReceiver.EXTRA_FEEDBACK, it) }
        if (option.nextBodies.isNotEmpty()) {
          intent.putExtra(NotificationActionReceiver.EXTRA_NEXT_BODIES, option.nextBodies.toTypedArray())
        }
        val pending = PendingIntent.getBroadcast(
          context, "$id:${option.key}".hashCode(), intent,
          PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder.addAction(0, option.label, pending)
      }
      // A notification shown anew starts its body steps from the first body again.
      prefs.edit().remove("${NotificationActionReceiver.KEY_STEP}$id").apply()
      try {
        NotificationManagerCompat.from(context).notify(id, 0, builder.build())
      } catch (_: SecurityException) {
        // Posting may be denied without notification permission.
      }
    }

    // The queued taps, oldest first; reading them empties the queue.
    Function("takePendingActions") {
      val pending = JSONArray(prefs.getString(NotificationActionReceiver.KEY_PENDING, "[]"))
      prefs.edit().remove(NotificationActionReceiver.KEY_PENDING).apply()
      (0 until pending.length()).map {
        val tap = pending.getJSONObject(it)
        mapOf("action" to tap.getString("action"), "at" to tap.getDouble("at"))
      }
    }

    Function("getPushToken") {
      context.getSharedPreferences(TimerPushService.PREFS, Context.MODE_PRIVATE).getString("pushToken", null)
    }

    Function("setAppIcon") { name: String, all: List<String> -> AppIcons.set(context, name, all) }

    Function("getAppIcon") { all: List<String> -> AppIcons.current(context, all) }
  }
}
