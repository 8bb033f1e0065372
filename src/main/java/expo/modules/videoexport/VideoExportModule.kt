/*
 * Builds an MP4 video from still images, one start call, then one appendFrame per image, then
 * finish or cancel. start resets all fields and opens an AVC encoder and a muxer. appendFrame
 * decodes and scales each image, converts it into the encoder's YUV input image and stamps it with
 * a time derived from the frame count. drain pulls encoded output into the muxer, which only
 * starts once the encoder reports its output format. finish sends end of stream, waits for the
 * last output, closes everything and returns a file URI.
 */
package expo.modules.videoexport

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.Image
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer

import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

import java.io.File

import kotlin.math.min

/**
 * Encodes image files frame by frame into an H.264 MP4 using MediaCodec and MediaMuxer.
 * Each frame is decoded, converted to YUV420 and written into the encoder's input image.
 */
class VideoExportModule : Module() {
  private var codec: MediaCodec? = null
  private var muxer: MediaMuxer? = null
  /**
   * Muxer track index, valid only after drain has seen the output format change.
   */
  private var track = -1
  /**
   * Records whether the muxer was started, so release calls stop only on a started muxer.
   */
  private var muxing = false
  /**
   * Reused by every dequeueOutputBuffer call and then passed to writeSampleData.
   */
  private val info = MediaCodec.BufferInfo()
  private var width = 0; private var height = 0; private var fps = 30
  private var frame = 0L
  private var output: String? = null

  /**
   * Stops and frees the codec before the muxer, swallowing each failure so later steps still run.
   * The fields are reset, so start can call this to clear a previous session.
   */
  private fun release() {
    try { codec?.stop() } catch (_: Exception) {}
    try { codec?.release() } catch (_: Exception) {}
    try { if (muxing) muxer?.stop() } catch (_: Exception) {}
    try { muxer?.release() } catch (_: Exception) {}
    codec = null; muxer = null; track = -1; muxing = false
  }

  override fun definition() = ModuleDefinition {
    Name("VideoExport")

    AsyncFunction("start") { out: String, w: Int, h: Int, f: Int, bpp: Double? ->
      release(); width = w and 1.inv(); height = h and 1.inv(); fps = f; frame = 0; output = out
      File(out).delete()
      val bitsPerPixel = bpp ?: 0.45
      try {
        // createEncoder frees a codec that fails to configure, so falling back does not leave the
        // first one open.
        codec = try {
          createEncoder(this@VideoExportModule, bitsPerPixel, highProfile = true)
        } catch (_: Exception) {
          // Fall back to the encoder's default profile when High profile is rejected.
          createEncoder(this@VideoExportModule, bitsPerPixel, highProfile = false)
        }
        muxer = MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
      } catch (e: Exception) { release(); throw CodedException("ERR_VIDEO_START", e.message ?: "start", e) }
    }

    // Takes a single image path, encodes it as the next frame and returns whether the file was deleted.
    AsyncFunction("appendFrame") { path: String ->
      val c = codec ?: throw CodedException("ERR_VIDEO_STATE", "not started", null)
      val src = BitmapFactory.decodeFile(path.removePrefix("file://"))
        ?: throw CodedException("ERR_VIDEO_FRAME", "cannot read $path", null)
      val bmp = if (src.width == width && src.height == height) src
                else Bitmap.createScaledBitmap(src, width, height, true)
      var idx: Int
      do {
        // While no input buffer is free, pending output is drained so the encoder can free one up.
        idx = c.dequeueInputBuffer(10000)
        if (idx < 0) drain(false)
      } while (idx < 0)
      fill(c.getInputImage(idx)!!, bmp)
      // The size is that of a YUV420 frame, e.g. 1920×1080 gives 3,110,400. The timestamp is in
      // microseconds: frame 3 at 30 fps is 100,000.
      c.queueInputBuffer(idx, 0, width * height * 3 / 2, frame * 1_000_000L / fps, 0)
      frame++
      drain(false)
      if (bmp !== src) bmp.recycle()
      src.recycle()
      // The source image is no longer needed once it has been queued to the encoder.
      File(path.removePrefix("file://")).delete()
    }

    // Finish = flush encoder + mux, return file path.
    AsyncFunction("finish") {
      val c = codec ?: throw CodedException("ERR_VIDEO_STATE", "not started", null)
      var idx: Int
      // The end-of-stream marker is an empty buffer stamped one frame after the last frame.
      do { idx = c.dequeueInputBuffer(10000); if (idx < 0) drain(false) } while (idx < 0)
      c.queueInputBuffer(idx, 0, 0, frame * 1_000_000L / fps, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
      // With end set, drain waits until the encoder emits its end-of-stream buffer.
      drain(true)
      release()
      "file://$output"
    }

    // Cancel/abort: stop + delete the partial output.
    AsyncFunction("cancel") {
      release()
      output?.let { File(it).delete() }
    }
  }

  /**
   * With end false, output is polled without waiting and the method returns once nothing is ready.
   * With end true, each poll waits up to 10 ms and only the end-of-stream flag leaves the loop.
   */
  private fun drain(end: Boolean) {
    val c = codec ?: return
    loop@ while (true) {
      val i = c.dequeueOutputBuffer(info, if (end) 10000 else 0)
      when {
        i == MediaCodec.INFO_TRY_AGAIN_LATER -> if (!end) return
        i == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
          track = muxer!!.addTrack(c.outputFormat)
          muxer!!.start()
          muxing = true
        }
        i >= 0 -> {
          val buf = c.getOutputBuffer(i)!!
          // Codec config buffers get a size of zero, so they are not written as samples.
          if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) info.size = 0
          // Output produced before the muxer starts is released without being written.
          if (info.size > 0 && muxing) {
            buf.position(info.offset); buf.limit(info.offset + info.size)
            muxer!!.writeSampleData(track, buf, info)
          }
          c.releaseOutputBuffer(i, false)
          if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break@loop
        }
      }
    }
  }

  // ARGB -> YUV420 (BT.601), writing into the codec's image planes (handles stride).
  private fun fill(image: Image, bmp: Bitmap) {
    val w = width; val h = height
    val pixels = IntArray(w * h)
    bmp.getPixels(pixels, 0, w, 0, 0, w, h)
    val yPlane = image.planes[0]; val uPlane = image.planes[1]; val vPlane = image.planes[2]
    val yBuf = yPlane.buffer; val uBuf = uPlane.buffer; val vBuf = vPlane.buffer
    var idx = 0
    for (row in 0 until h) {
      val yOff = row * yPlane.rowStride
      for (col in 0 until w) {
        val c = pixels[idx++]
        val r = (c shr 16) and 0xff; val g = (c shr 8) and 0xff; val b = c and 0xff
        // For white (255,255,255), Y = 235 and U = V = 128.
        val y = ((66 * r + 129 * g + 25 * b + 128) shr 8) + 16
        yBuf.put(yOff + col * yPlane.pixelStride, y.toByte())
        // U and V are taken from the top-left pixel of each 2×2 block only. Offsets use row and
        // pixel strides, so both planar and interleaved layouts are written.
        if (row % 2 == 0 && col % 2 == 0) {
          val u = ((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128
          val v = ((112 * r - 94 * g - 18 * b + 128) shr 8) + 128
          val uvRow = row / 2
          uBuf.put(uvRow * uPlane.rowStride + (col / 2) * uPlane.pixelStride, u.toByte())
          vBuf.put(uvRow * vPlane.rowStride + (col / 2) * vPlane.pixelStride, v.toByte())
        }
      }
    }
  }

  companion object {
    private fun createFormat(module: VideoExportModule, bitsPerPixel: Double, highProfile: Boolean): MediaFormat {
      val width = module.width
      val height = module.height
      val fps = module.fps
      val format = MediaFormat.createVideoFormat(
        MediaFormat.MIMETYPE_VIDEO_AVC,
        width,
        height,
      )
      format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
      // Without High profile the bits per pixel are capped at 0.2.
      val effectiveBitsPerPixel = if (highProfile) bitsPerPixel
      else min(bitsPerPixel, 0.2)
      val requestedBitrate = (
        width.toDouble() * height * fps * effectiveBitsPerPixel
        ).toInt()
      // The requested bitrate is clamped to this ceiling.
      val maxBitrate = if (highProfile) 60_000_000 else 16_000_000
      format.setInteger(MediaFormat.KEY_BIT_RATE, requestedBitrate.coerceAtMost(maxBitrate))
      format.setInteger(MediaFormat.KEY_FRAME_RATE, fps)
      // A key frame is requested every second.
      format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
      if (highProfile) {
        // H.264 High profile, level 5.1.
        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh)
        format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel51)
      }
      return format
    }

    private fun createEncoder(
      module: VideoExportModule,
      bitsPerPixel: Double,
      highProfile: Boolean,
    ): MediaCodec {
      val codec = MediaCodec.createEncoderByType(
        MediaFormat.MIMETYPE_VIDEO_AVC,
      )
      try {
        codec.configure(
          createFormat(module, bitsPerPixel, highProfile),
          null,
          null,
          MediaCodec.CONFIGURE_FLAG_ENCODE,
        )
        codec.start()
        return codec
      } catch (error: Exception) {
        // The codec is freed before rethrowing, so the caller can try again with another format.
        codec.release()
        throw error
      }
    }
  }
}
