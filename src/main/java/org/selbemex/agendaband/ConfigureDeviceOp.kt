/*
 * Runs ConfigureDeviceAction through the module's runBleOp as configureDevice, with one attempt
 * and a 45-second timeout. The action object is passed as the block directly rather than wrapped
 * in a lambda.
 */
package org.selbemex.agendaband

internal class ConfigureDeviceOp(
  private val module: AgendaBandModule,
  private val action: String,
  private val enabled: Boolean,
  private val value: Int,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> =
    module.runBleOp(
      "configureDevice",
      maxAttempts = 1,
      timeoutMs = 45_000L,
      ConfigureDeviceAction(module, action, enabled, value),
    )
}
