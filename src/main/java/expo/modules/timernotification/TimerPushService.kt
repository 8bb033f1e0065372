package expo.modules.timernotification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.facebook.react.HeadlessJsTaskService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receptor de pushes FCM de dos tratamientos:
 *   - type=app-update: notificación visible local con el enlace de descarga.
 *   - type=timer-sync: resincroniza los relojes mediante una tarea headless
 *     "TimerSync" que ejecuta el JS existente.
 */
class TimerPushService : FirebaseMessagingService() {

  override fun onMessageReceived(message: RemoteMessage) {
    // Messages with no "type" or an unknown one are dropped without any action.
    when (message.data["type"]) {
      "app-update" -> showUpdate(message.data)
      "timer-sync" -> {
        // 1. Motor de sueño nativo. Atrapado aparte: un fallo aquí no debe
        //    impedir la tarea headless.
        try {
          PushSleepNotifier.apply(applicationContext, message.data)
        } catch (_: Exception) {}

        // 2. Tarea headless JS "TimerSync"
        val intent = Intent(applicationContext, TimerSyncTaskService::class.java).apply {
          // The payload key "baby_id" is passed on as the "babyId" extra, and it is null when the
          // push lacks it.
          putExtra("babyId", message.data["baby_id"])
        }
        try {
          applicationContext.startService(intent)
          // This keeps the CPU awake so the headless task can run after this callback returns. It
          // is skipped if startService throws.
          HeadlessJsTaskService.acquireWakeLockNow(applicationContext)
        } catch (_: Exception) {
          // Si el servicio no puede arrancarse, se ignora.
        }
      }
    }
  }

  private fun showUpdate(data: Map<String, String>) {
    val nm = NotificationManagerCompat.from(applicationContext)
    // When the user has disabled notifications, no channel is created and nothing is posted.
    if (!nm.areNotificationsEnabled()) return

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The channel id stays fixed so it matches the builder below, while its visible name comes
      // from the payload.
      getSystemService(NotificationManager::class.java).createNotificationChannel(
        NotificationChannel(
          "app-update",
          data["channel"] ?: "app-update",
          NotificationManager.IMPORTANCE_DEFAULT
        )
      )
    }

    val link = data["url"] ?: "https://downloads.example/descargar"
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
    // FLAG_IMMUTABLE is mandatory for PendingIntents when targeting Android 12 and above.
    val pending = PendingIntent.getActivity(
      applicationContext, 7001, intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    val notification = NotificationCompat.Builder(applicationContext, "app-update")
      .setSmallIcon(statusIcon(applicationContext))
      .setContentTitle(data["title"])
      .setContentText(data["body"])
      .setStyle(NotificationCompat.BigTextStyle().bigText(data["body"]))
      .setContentIntent(pending)
      .setAutoCancel(true)
      .build()

    try {
      // A fixed tag and id mean each new update notification replaces the previous one instead of
      // stacking.
      nm.notify("app-update", 1, notification)
    } catch (_: SecurityException) {
      // Permiso de notificaciones aún no concedido.
    }
  }

  /**
   * Persiste el token.
   */
  override fun onNewToken(token: String) {
    applicationContext
      .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .edit()
      .putString("pushToken", token)
      .apply()
  }

  companion object {
    const val PREFS = "timer_notification"
  }
}
