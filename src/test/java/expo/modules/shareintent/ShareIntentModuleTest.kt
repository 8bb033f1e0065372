/*
 * Exercises the ShareIntent module through MainActivity. Shares from the launch and from
 * onNewIntent are taken newest first, and only a later share fires onShare. The clipboard check
 * returns the clip's timestamp only when the system classifier has finished and scores a date.
 */
package expo.modules.shareintent

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.selrera.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShareIntentModuleTest {
  private fun share(text: String) =
    Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

  @Test
  fun sharedTextIsTakenOnceAndANewShareWins() {
    val app = Robolectric.buildActivity(MainActivity::class.java, share("first")).setup()
    val expo = app.get().expo
    val events = mutableListOf<List<Any?>>()
    // The listener is set after setup, so only events from later intents are captured.
    expo.eventListener = { module, event, body -> events.add(listOf(module, event, body)) }

    app.newIntent(share("second"))
    assertEquals(listOf(listOf("ShareIntent", "onShare", mapOf("text" to "second"))), events)
    // Taking works newest first: "second", then "first", then null once both are used.
    assertEquals("second", expo.call("ShareIntent", "takeSharedText"))
    assertEquals("first", expo.call("ShareIntent", "takeSharedText"))
    assertNull(expo.call("ShareIntent", "takeSharedText"))

    // A blank share gives null, fires nothing and is consumed.
    val blank = share("  ")
    app.newIntent(blank)
    assertEquals(1, events.size)
    assertNull(expo.call("ShareIntent", "takeSharedText"))
    // The module rewrites a blank share's action to ACTION_MAIN, marking that intent as consumed.
    assertEquals(Intent.ACTION_MAIN, blank.action)
  }

  @Test
  fun clipIsADateOnlyWhenTheClassifierSaysSo() {
    val expo = Robolectric.buildActivity(MainActivity::class.java).setup().get().expo
    val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    assertNull(expo.call("ShareIntent", "clipLooksLikeDate"))

    clipboard.setPrimaryClip(ClipData.newPlainText("note", "tomorrow at 9"))
    // The system's classifier's part: scores, and whether classification is complete.
    val description = clipboard.primaryClipDescription!!
    description.setConfidenceScores(mapOf("date" to 0.9f))
    description.setClassificationStatus(ClipDescription.CLASSIFICATION_NOT_COMPLETE)
    assertNull(expo.call("ShareIntent", "clipLooksLikeDate"))
    description.setClassificationStatus(ClipDescription.CLASSIFICATION_COMPLETE)
    // The result is the clip description's timestamp as a Double, not a Boolean.
    assertEquals(description.timestamp.toDouble(), expo.call("ShareIntent", "clipLooksLikeDate"))
    // A datetime score of 0.5 counts even with date at 0.1, while 0.49 alone gives null, so 0.5 is
    // the smallest passing score.
    description.setConfidenceScores(mapOf("datetime" to 0.5f, "date" to 0.1f))
    assertEquals(description.timestamp.toDouble(), expo.call("ShareIntent", "clipLooksLikeDate"))
    description.setConfidenceScores(mapOf("datetime" to 0.49f))
    assertNull(expo.call("ShareIntent", "clipLooksLikeDate"))
  }
}
