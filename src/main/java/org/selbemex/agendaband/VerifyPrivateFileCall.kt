/*
 * Keeps a file URI with its expected SHA-256 and byte count, then hands all three to
 * verifyPrivateFile on invoke.
 */
package org.selbemex.agendaband

internal class VerifyPrivateFileCall(
  private val module: AgendaBandModule,
  private val uri: String,
  private val expectedSha256: String,
  private val expectedBytes: Long
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> =
    module.verifyPrivateFile(uri, expectedSha256, expectedBytes)
}
