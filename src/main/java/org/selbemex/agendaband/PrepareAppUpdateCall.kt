/*
 * Keeps a URL and its expected SHA-256, then passes both to prepareAppUpdate on invoke, outside
 * runBleOp.
 */
package org.selbemex.agendaband

internal class PrepareAppUpdateCall(
  private val module: AgendaBandModule,
  private val url: String,
  private val sha256: String
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> = module.prepareAppUpdate(url, sha256)
}
