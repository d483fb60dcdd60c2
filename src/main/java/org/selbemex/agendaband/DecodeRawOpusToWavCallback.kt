/*
 * Turns the decoder's state callbacks into a deferred Result: completion resolves it with an
 * output path, and an error resolves it with an IOException that carries the error code and
 * message.
 */
package org.selbemex.agendaband

import com.jieli.jl_audio_decode.callback.OnStateCallback
import kotlinx.coroutines.CompletableDeferred
import java.io.File
import java.io.IOException

internal class DecodeRawOpusToWavCallback(
  private val result: CompletableDeferred<Result<String>>,
  private val pcm: File
) : OnStateCallback {
  override fun onStart() = Unit

  override fun onComplete(path: String?) {
    // A null path falls back to the pcm file's absolute path; any later complete call is ignored
    // once the deferred has a value.
    result.complete(Result.success(path ?: pcm.absolutePath))
  }

  override fun onError(error: Int, message: String?) {
    result.complete(Result.failure(IOException("OPUS_DECODE_FAILED:$error:${message ?: "unknown"}")))
  }
}
