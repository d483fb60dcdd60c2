package org.selbemex.agendaband

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import com.jieli.jl_audio_decode.opus.OpusManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

// The band's decoder writes 16 kHz mono 16-bit PCM.
private const val BAND_PCM_SAMPLE_RATE = 16_000

internal fun AgendaBandModule.decodeRawOpusToWav(input: File, output: File) {
  val pcm = File(output.parentFile, output.nameWithoutExtension + ".pcm")
  val result = CompletableDeferred<Result<String>>()
  OpusManager.getInstance().startDecodeFile(input.path, pcm.path, DecodeRawOpusToWavCallback(result, pcm))
  try {
    val decoded = runBlocking { awaitDecodedOpus(result) } ?: throw IOException("OPUS_DECODE_TIMEOUT")
    writeWav(output, File(decoded.getOrThrow()).readBytes(), BAND_PCM_SAMPLE_RATE, 1)
  } finally {
    // Also when decoding failed or timed out, so no PCM is left in the cache.
    pcm.delete()
  }
}

internal fun AgendaBandModule.decodeAudioToWav(input: File, output: File) {
  val extractor = MediaExtractor()
  extractor.setDataSource(input.path)
  val track = (0 until extractor.trackCount).first {
    extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
  }
  extractor.selectTrack(track)
  val format = extractor.getTrackFormat(track)
  var sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
  var channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
  val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
  val pcm = ByteArrayOutputStream()
  try {
    codec.configure(format, null, null, 0)
    codec.start()
    val info = MediaCodec.BufferInfo()
    var inputDone = false
    while (true) {
      if (!inputDone) {
        val inIndex = codec.dequeueInputBuffer(10_000L)
        if (inIndex >= 0) {
          val size = extractor.readSampleData(codec.getInputBuffer(inIndex)!!, 0)
          if (size < 0) {
            codec.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            inputDone = true
          } else {
            codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
            extractor.advance()
          }
        }
      }
      val outIndex = codec.dequeueOutputBuffer(info, 10_000L)
      if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
        sampleRate = codec.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        channels = codec.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
      } else if (outIndex >= 0) {
        val buffer = codec.getOutputBuffer(outIndex)!!
        buffer.position(info.offset)
        val chunk = ByteArray(info.size)
        buffer.get(chunk)
        pcm.write(chunk)
        codec.releaseOutputBuffer(outIndex, false)
        if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
      }
    }
    codec.stop()
  } finally {
    codec.release()
    extractor.release()
  }
  writeWav(output, pcm.toByteArray(), sampleRate, channels)
}

// RIFF/WAVE header for 16-bit PCM, then the samples.
private fun writeWav(output: File, pcm: ByteArray, sampleRate: Int, channels: Int) {
  val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
    .put("RIFF".toByteArray()).putInt(36 + pcm.size).put("WAVE".toByteArray())
    .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort()).putInt(sampleRate)
    .putInt(sampleRate * channels * 2).putShort((channels * 2).toShort()).putShort(16)
    .put("data".toByteArray()).putInt(pcm.size)
  output.outputStream().use {
    it.write(header.array())
    it.write(pcm)
  }
}
