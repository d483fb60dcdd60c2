/*
 * Serves a cache file to the caller in pieces. The URI is resolved to a canonical path and
 * confined to the cache directory. The file is then read from the given offset and returned as
 * base64, with the next offset and a done flag. A caller walks the whole file by passing
 * nextOffset back in until done is true.
 */
package org.selbemex.agendaband

import java.io.File
import java.io.RandomAccessFile

/** Reads a bounded chunk (at most 256 KiB) of a file inside the app's cache dir, base64-encoded. */
class RecordingChunkReadAction(
    private val module: AgendaBandModule,
    private val offset: Long,
    private val length: Int,
    private val fileUri: String,
) : () -> Map<String, Any?> {
    override fun invoke(): Map<String, Any?> {
        val context = module.appContext.reactContext ?: throw IllegalStateException("ANDROID_CONTEXT_UNAVAILABLE")
        // A negative offset, or a length of zero or above 262144 bytes, is rejected before any
        // file is touched.
        if (offset < 0L || length !in 1..262_144) throw IllegalStateException("INVALID_RECORDING_CHUNK")
        val source = File(java.net.URI(fileUri)).canonicalFile
        val root = context.cacheDir.canonicalFile
        // Both paths are canonical, so ".." segments and symlinks are resolved before the prefix
        // check. The added separator stops a sibling such as "cache2" from matching "cache", and
        // it also rejects the cache directory itself.
        if (!source.path.startsWith(root.path + File.separator) || !source.isFile) throw IllegalStateException("RECORDING_FILE_NOT_ALLOWED")
        return RandomAccessFile(source, "r").use { input ->
            if (offset > input.length()) throw IllegalStateException("INVALID_RECORDING_OFFSET")
            input.seek(offset)
            // The buffer is capped at the bytes that remain. For example, offset 1000 in a
            // 1500-byte file with length 4096 gives 500 bytes. An offset equal to the file length
            // gives an empty buffer and done set to true.
            val bytes = ByteArray(minOf(length.toLong(), input.length() - offset).toInt())
            // At end of file read returns -1; it is clamped to 0 so that nextOffset never moves
            // backwards.
            val read = input.read(bytes).coerceAtLeast(0)
            val nextOffset = offset + read
            mapOf(
                "dataBase64" to java.util.Base64.getEncoder().encodeToString(
                    if (read == bytes.size) bytes else bytes.copyOf(read),
                ),
                "offset" to offset,
                "nextOffset" to nextOffset,
                "done" to (nextOffset >= input.length()),
            )
        }
    }
}
