/*
 * Wraps DeviceModeJX.isHasFunction_12 as an (Int) -> Boolean function and passes the value
 * unchanged.
 */
package org.selbemex.agendaband

import com.yc.nadalsdk.ble.open.DeviceModeJX

internal object AgendaBandModuleFeatureMatrixChecks12 : (Int) -> Boolean {
  override fun invoke(value: Int) = DeviceModeJX.isHasFunction_12(value)
}
