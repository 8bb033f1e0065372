/*
 * Handles a tapped notification action in several steps. It first appends the action and a
 * millisecond timestamp to a JSON queue kept in the PREFS SharedPreferences file, and may cancel a
 * notification by tag. It then advances that notification's body text. Next it either calls the
 * in-process listener, when one is set and the app is in the foreground, or starts the headless
 * sync service. Last, it shows the action's feedback as a toast.
 */
package expo.modules.timernotification

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import com.facebook.react.HeadlessJsTaskService
import org.json.JSONArray
import org.json.JSONObject

class NotificationActionReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    // Without an action extra nothing is queued, cancelled or shown.
    val action = intent.getStringExtra(EXTRA_ACTION) ?: return

    val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    // Read, append and write back, so the queue keeps every earlier entry until something else
    // clears it.
    val pending = JSONArray(prefs.getString(KEY_PENDING, "[]"))
    pending.put(JSONObject().put("action", action).put("at", System.currentTimeMillis()))
    prefs.edit().putString(KEY_PENDING, pending.toString()).apply()

    intent.getStringExtra(EXTRA_DISMISS)?.let {
      // Notification id 0 with the tag matches the notify(id, 0, …) call in updateBody.
      NotificationManagerCompat.from(context).cancel(it, 0)
    }

    // Advance the notification's body text when the action carries next bodies.
    updateBody(context, intent, prefs)

    // Notify the running app directly while in the foreground, else start the sync task.
    val refresh = listener
    // The listener is copied to a local first, so a concurrent reset can't null it between the
    // check and the call.
    if (refresh != null && isForeground()) refresh() else startSync(context)

    // Show the action's feedback text, if any.
    intent.getStringExtra(EXTRA_FEEDBACK)?.let {
      Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
    }
  }

  private fun isForeground(): Boolean {
    val state = ActivityManager.RunningAppProcessInfo()
    ActivityManager.getMyMemoryState(state)
    // Lower importance values mean more important, so only foreground or higher counts.
    return state.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
  }

  private fun startSync(context: Context) {
    try {
      context.startService(Intent(context, TimerSyncTaskService::class.java))
      HeadlessJsTaskService.acquireWakeLockNow(context)
    } catch (_: Exception) {
      // Starting a service from the background can be refused.
    }
  }

  // Replaces the live notification's text with the next of nextBodies, counting steps per id.
  private fun updateBody(context: Context, intent: Intent, prefs: SharedPreferences) {
    val bodies = intent.getStringArrayExtra(EXTRA_NEXT_BODIES) ?: return
    val id = intent.getStringExtra(EXTRA_ID) ?: return
    if (bodies.isEmpty()) return

    val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // If no shown notification has this tag, the step counter is left unchanged.
    val live = notifications.activeNotifications.firstOrNull { it.tag == id } ?: return

    // With three bodies, steps 0, 1 and 2 pick indices 0, 1 and 2, and step 3 onward stays on
    // index 2.
    val step = prefs.getInt("$KEY_STEP$id", 0)
    prefs.edit().putInt("$KEY_STEP$id", step + 1).apply()

    // The rebuilt notification keeps the live one's content and replaces only its text.
    val rebuilt = Notification.Builder.recoverBuilder(context, live.notification)
      .setContentText(bodies[step.coerceAtMost(bodies.size - 1)])
      .build()
    try {
      notifications.notify(id, 0, rebuilt)
    } catch (_: SecurityException) {
      // Posting may be denied without notification permission.
    }
  }

  companion object {
    const val PREFS = "timer_notification"
    const val KEY_PENDING = "pending_actions"
    const val KEY_STEP = "body_step:"
    const val EXTRA_ACTION = "action"
    const val EXTRA_DISMISS = "dismiss"
    const val EXTRA_ID = "id"
    const val EXTRA_NEXT_BODIES = "nextBodies"
    const val EXTRA_FEEDBACK = "feedback"

    @Volatile
    var listener: (() -> Unit)? = null
  }
}
