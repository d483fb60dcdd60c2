/*
 * Function object with no result that triggers the module's keep-alive evaluation.
 */
package org.selbemex.agendaband

internal class EvaluateKeepAliveCall(
  private val module: AgendaBandModule
) : () -> Unit {
  override fun invoke() {
    module.evaluateKeepAlive()
  }
}
