/*
 * Wraps DeviceModeJX.isHasFunction_2 as an (Int) -> Boolean function and passes the value
 * unchanged.
 */
package org.selbemex.agendaband

import com.yc.nadalsdk.ble.open.DeviceModeJX

internal object AgendaBandModuleFeatureMatrixChecks2 : (Int) -> Boolean {
  override fun invoke(value: Int) = DeviceModeJX.isHasFunction_2(value)
}
