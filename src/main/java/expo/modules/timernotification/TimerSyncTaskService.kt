/*
 * Turns the start intent's "babyId" extra into arguments for the headless JS task "TimerSync",
 * which runs without any interface.
 */
package expo.modules.timernotification

import android.content.Intent
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.jstasks.HeadlessJsTaskConfig

/** Tarea headless JS: ejecuta la tarea "TimerSync" sin interfaz. */
class TimerSyncTaskService : HeadlessJsTaskService() {
  override fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig {
    val data = Arguments.createMap().apply {
      // A null intent or a missing extra passes a null babyId.
      putString("babyId", intent?.getStringExtra("babyId"))
    }
    // The task gets a 30-second timeout and may also run while the app is in the foreground.
    return HeadlessJsTaskConfig("TimerSync", data, 30_000L, true)
  }
}
