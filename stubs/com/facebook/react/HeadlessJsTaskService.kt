// Stand-in for React Native's headless JS task service, whose JS bridge is native code that cannot
// run on a JVM: a start asks getTaskConfig and hands the task to the stand-in JS runtime, which only
// records it in startedTasks.
package com.facebook.react

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import com.facebook.react.jstasks.HeadlessJsTaskConfig

abstract class HeadlessJsTaskService : Service() {
  protected abstract fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig?

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    getTaskConfig(intent)?.let { startedTasks += it }
    return START_NOT_STICKY
  }

  companion object {
    val startedTasks = mutableListOf<HeadlessJsTaskConfig>()
    private var wakeLock: PowerManager.WakeLock? = null

    /** Holds one partial wake lock, taken anew, so that the device stays awake until the task runs. */
    @JvmStatic
    fun acquireWakeLockNow(context: Context) {
      wakeLock?.release()
      val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
      wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HeadlessJsTaskService::class.java.name)
        .apply { setReferenceCounted(false); acquire() }
    }
  }
}
