/*
 * Captures one device configuration request and, when invoked, returns whatever the module's
 * configureDevice produces for it.
 */
package org.selbemex.agendaband

internal class ConfigureDeviceAction(
  private val module: AgendaBandModule,
  private val action: String,
  private val enabled: Boolean,
  private val value: Int,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> =
    module.configureDevice(action, enabled, value)
}
