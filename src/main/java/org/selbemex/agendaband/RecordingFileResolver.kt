/*
 * Maps a file URI to a one-entry map whose "fileUri" value points to a WAV file, after checking
 * the file lies inside the app cache. WAV input comes back unchanged. Opus or avo input goes to
 * decodeRawOpusToWav, and any other input goes to decodeAudioToWav; both write <name>-whisper.wav
 * in the cache root.
 */
package org.selbemex.agendaband

import java.io.File
import java.net.URI

internal class RecordingFileResolver(
  private val module: AgendaBandModule,
  private val fileUri: String,
) : () -> Map<String, String> {
  override fun invoke(): Map<String, String> {
    val context = module.appContext.reactContext ?: error("ANDROID_CONTEXT_UNAVAILABLE")
    // File(URI) only accepts absolute file: URIs. canonicalFile resolves ".." and symlinks, so the
    // check below tests the real location.
    val requestedFile = File(URI(fileUri)).canonicalFile
    val cacheDir = context.cacheDir.canonicalFile
    // Only existing files inside the app's cache directory may be converted
    if (!requestedFile.path.startsWith(cacheDir.path + File.separator) || !requestedFile.isFile) {
      error("RECORDING_FILE_NOT_ALLOWED")
    }

    if (requestedFile.extension.equals("wav", ignoreCase = true)) {
      return mapOf("fileUri" to requestedFile.toURI().toString())
    }

    // For example, cache/sub/memo.opus leads to cache/memo-whisper.wav. The extension checks
    // ignore case.
    val wavFile = File(cacheDir, requestedFile.nameWithoutExtension + "-whisper.wav")
    if (requestedFile.extension.equals("opus", ignoreCase = true) ||
      requestedFile.extension.equals("avo", ignoreCase = true)
    ) {
      module.decodeRawOpusToWav(requestedFile, wavFile)
    } else {
      module.decodeAudioToWav(requestedFile, wavFile)
    }
    return mapOf("fileUri" to wavFile.toURI().toString())
  }
}
