package com.selrera.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import expo.modules.kotlin.AppContext
import expo.modules.shareintent.ShareIntentModule
import expo.modules.timernotification.TimerNotificationModule
import expo.modules.videoexport.VideoExportModule

/**
 * The app's activity. It hosts the native modules as the Expo runtime does inside the app; the
 * JavaScript UI is not in this repository.
 */
class MainActivity : Activity() {
  lateinit var expo: AppContext

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    expo = AppContext(applicationContext)
    expo.currentActivity = this
    expo.install(ShareIntentModule(), VideoExportModule(), TimerNotificationModule())
    expo.onCreate()
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    expo.onNewIntent(intent)
  }

  override fun onDestroy() {
    expo.onDestroy()
    super.onDestroy()
  }
}
