/*
 * Starts MainActivity from a plain-text share under Robolectric and calls each installed module by
 * name through AppContext.call. It checks one result from each module: the shared text, the file
 * URI that an export returns, and the current app icon.
 */
package com.selrera.app

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The app's start, as README shows it: launched by a share, each module called by name as JS does. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  @Test
  fun launchWithShareReachesEachModule() {
    val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Nap 13:05")
    Robolectric.buildActivity(MainActivity::class.java, share).setup().use { app ->
      val expo = app.get().expo
      val out = File(RuntimeEnvironment.getApplication().cacheDir, "start.mp4").path

      val text = expo.call("ShareIntent", "takeSharedText")
      expo.call("VideoExport", "start", out, 64, 48, 30, null)
      val video = expo.call("VideoExport", "finish")
      // No icon has been switched in this run, so the first name, "default", is expected.
      val icon = expo.call("TimerNotification", "getAppIcon", listOf("default", "night"))
      println("ShareIntent.takeSharedText -> $text")
      println("VideoExport.start + finish -> $video")
      println("TimerNotification.getAppIcon -> $icon")

      assertEquals("Nap 13:05", text)
      assertEquals("file://$out", video)
      assertEquals("default", icon)
    }
  }
}
