// Stand-in for the device's video encoder, a Robolectric shadow of MediaCodec registered in
// robolectric.properties. Robolectric's own codec copies each input buffer to the output but gives
// no input Image and 512-byte buffers; this one sizes the buffers for a YUV 4:2:0 frame of the
// configured size and gives a YUV_420_888 Image (planar Y, U, V) over a codec buffer.
package devicestub

import android.graphics.ImageFormat
import android.media.Image
import android.media.MediaCodec
import android.media.MediaFormat
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaCodec
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Implements(MediaCodec::class)
class ShadowDeviceEncoder : ShadowMediaCodec() {
  private fun size(format: MediaFormat) =
    format.getInteger(MediaFormat.KEY_WIDTH) to format.getInteger(MediaFormat.KEY_HEIGHT)

  @Implementation
  override fun native_start() {
    val (w, h) = size(inputFormat)
    for (input in listOf(true, false)) {
      val buffers = getBuffers(input)
      for (i in buffers.indices) buffers[i] = ByteBuffer.allocateDirect(w * h * 3 / 2).order(ByteOrder.LITTLE_ENDIAN)
    }
    super.native_start()
  }

  @Implementation
  protected fun getImage(input: Boolean, index: Int): Image? {
    val buffer = getBuffer(input, index) ?: return null
    val (w, h) = size(if (input) inputFormat else outputFormat)
    return FrameImage(buffer, w, h)
  }

  private class FrameImage(data: ByteBuffer, private val w: Int, private val h: Int) : Image() {
    private val planes = arrayOf(plane(data, 0, w * h, w), plane(data, w * h, w * h / 4, w / 2),
                                 plane(data, w * h * 5 / 4, w * h / 4, w / 2))

    private fun plane(data: ByteBuffer, offset: Int, length: Int, stride: Int) = object : Plane() {
      private val slice = data.duplicate().position(offset).limit(offset + length).slice()
      override fun getRowStride() = stride
      override fun getPixelStride() = 1
      override fun getBuffer(): ByteBuffer = slice
    }

    override fun getFormat() = ImageFormat.YUV_420_888
    override fun getWidth() = w
    override fun getHeight() = h
    override fun getTimestamp() = 0L
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    override fun getPlanes() = planes
    override fun close() {}
  }
}
