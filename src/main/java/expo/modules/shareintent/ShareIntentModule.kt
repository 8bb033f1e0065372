package expo.modules.shareintent

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/** Captures Android share-sheet text shared into the app and exposes it via
 *  takeSharedText. A text share is consumed once read, even when its text is blank. */
class ShareIntentModule : Module() {
  /**
   * Filled by OnNewIntent and drained by takeSharedText, so each share is returned once.
   */
  private var pending: String? = null

  private fun take(intent: Intent?): String? {
    if (intent == null || intent.action != Intent.ACTION_SEND) return null
    if (intent.type?.startsWith("text/") != true) return null
    val text = intent.getStringExtra(Intent.EXTRA_TEXT)?.takeIf { it.isNotBlank() }
    // Rewriting the action and dropping the text keeps a later read of this same intent from
    // returning the share again; this runs even when the text was blank.
    intent.action = Intent.ACTION_MAIN
    intent.removeExtra(Intent.EXTRA_TEXT)
    return text
  }

  override fun definition() = ModuleDefinition {
    Name("ShareIntent")
    Events("onShare")

    Function("takeSharedText") {
      // A share from OnNewIntent wins over the activity's launch intent.
      val text = pending ?: take(appContext.currentActivity?.intent)
      pending = null
      text
    }

    // The clip's timestamp when the clipboard looks like a date/time by the
    // classifier's confidence, else null.
    Function("clipLooksLikeDate") {
      // The clipboard classification status and confidence scores used below need API 31.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return@Function null
      val context = appContext.reactContext ?: return@Function null
      val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
      val desc = cm.primaryClipDescription ?: return@Function null
      if (!desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) &&
          !desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
        return@Function null
      }
      // Only trust the classifier once it has actually classified; null until then.
      if (desc.classificationStatus != ClipDescription.CLASSIFICATION_COMPLETE) return@Function null
      // The higher of the two entity scores is used, so either kind can pass the threshold.
      val score = maxOf(desc.getConfidenceScore("datetime"),
                        desc.getConfidenceScore("date"))
      if (score < 0.5f) return@Function null
      // Converted to Double so it reaches JS as a number.
      desc.timestamp.toDouble()
    }

    OnNewIntent {
      take(it)?.let { text ->
        pending = text
        sendEvent("onShare", mapOf("text" to text))
      }
    }
  }
}
