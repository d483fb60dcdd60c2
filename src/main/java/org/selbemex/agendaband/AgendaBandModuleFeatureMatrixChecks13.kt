/*
 * Wraps DeviceModeJX.isHasFunction_13 as an (Int) -> Boolean function and passes the value
 * unchanged.
 */
package org.selbemex.agendaband

import com.yc.nadalsdk.ble.open.DeviceModeJX

internal object AgendaBandModuleFeatureMatrixChecks13 : (Int) -> Boolean {
  override fun invoke(value: Int) = DeviceModeJX.isHasFunction_13(value)
}
