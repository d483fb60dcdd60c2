/*
 * Wraps DeviceModeJX.isHasFunction_10 as an (Int) -> Boolean function and passes the value
 * unchanged.
 */
package org.selbemex.agendaband

import com.yc.nadalsdk.ble.open.DeviceModeJX

internal object AgendaBandModuleFeatureMatrixChecks10 : (Int) -> Boolean {
  override fun invoke(value: Int) = DeviceModeJX.isHasFunction_10(value)
}
