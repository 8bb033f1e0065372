/*
 * Checks VideoExport through MainActivity with the stub encoder, which copies each input frame
 * straight to the output file. Each frame lands as w*h*3/2 bytes of YUV 4:2:0, odd sizes shrink to
 * even, and source images are deleted. Misuse surfaces as ERR_VIDEO_STATE or ERR_VIDEO_FRAME
 * codes.
 */
package expo.modules.videoexport

import com.selrera.app.MainActivity
import expo.modules.kotlin.exception.CodedException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBitmapFactory
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class VideoExportModuleTest {
  private val expo = Robolectric.buildActivity(MainActivity::class.java).setup().get().expo
  private val dir = RuntimeEnvironment.getApplication().cacheDir
  private val out = File(dir, "out.mp4")

  private fun png(name: String, w: Int, h: Int, rgb: Int): String {
    val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until w) for (y in 0 until h) image.setRGB(x, y, rgb)
    val file = File(dir, name)
    ImageIO.write(image, "png", file)
    return file.path
  }

  /**
   * Runs block and returns the CodedException's code, or null when nothing is thrown.
   */
  private fun code(block: () -> Unit) = try { block(); null } catch (e: CodedException) { e.code }

  @Test
  fun framesAreEncodedIntoTheOutput() {
    val black = png("black.png", 16, 8, 0x000000)
    val white = png("white.png", 32, 16, 0xFFFFFF)
    expo.call("VideoExport", "start", out.path, 16, 8, 30, null)
    assertEquals(true, expo.call("VideoExport", "appendFrame", black))
    assertEquals(true, expo.call("VideoExport", "appendFrame", "file://$white"))
    assertEquals("file://${out.path}", expo.call("VideoExport", "finish"))

    assertFalse(File(black).exists() || File(white).exists())
    // A 16x8 frame is 128 Y bytes plus two 32-byte chroma planes, 192 bytes in all.
    val frame = 16 * 8 * 3 / 2
    val bytes = out.readBytes()
    assertEquals(2 * frame, bytes.size)
    // Black gives luma 16 and white gives 235, the video-range ends; byte 128 is the first U
    // sample, 128 for neutral chroma.
    assertEquals(16, bytes[0].toInt() and 0xff)
    assertEquals(235, bytes[frame].toInt() and 0xff)
    assertEquals(128, bytes[16 * 8].toInt() and 0xff)
  }

  @Test
  fun oddSizesAreRoundedDownToEven() {
    // 17x9 rounds down to 16x8, so the single frame is 192 bytes; this call passes 0.2 as the last
    // argument instead of null.
    expo.call("VideoExport", "start", out.path, 17, 9, 30, 0.2)
    expo.call("VideoExport", "appendFrame", png("frame.png", 16, 8, 0x808080))
    expo.call("VideoExport", "finish")
    assertEquals(16 * 8 * 3 / 2, out.length().toInt())
  }

  @Test
  fun framesNeedAStartedExportAndAReadableImage() {
    val frame = png("frame.png", 16, 8, 0)
    assertEquals("ERR_VIDEO_STATE", code { expo.call("VideoExport", "appendFrame", frame) })
    assertEquals("ERR_VIDEO_STATE", code { expo.call("VideoExport", "finish") })
    expo.call("VideoExport", "start", out.path, 16, 8, 30, null)
    // As on a device, a file that holds no image decodes to null.
    ShadowBitmapFactory.setAllowInvalidImageData(false)
    val text = File(dir, "note.png").apply { writeText("not an image") }
    assertEquals("ERR_VIDEO_FRAME", code { expo.call("VideoExport", "appendFrame", text.path) })
  }

  @Test
  fun cancelDeletesThePartialOutput() {
    expo.call("VideoExport", "start", out.path, 16, 8, 30, null)
    expo.call("VideoExport", "appendFrame", png("frame.png", 16, 8, 0))
    // The output already exists after one frame, so cancel has a partly written file to delete.
    assertTrue(out.exists())
    expo.call("VideoExport", "cancel")
    assertFalse(out.exists())
    assertEquals("ERR_VIDEO_STATE", code { expo.call("VideoExport", "finish") })
  }
}
