package org.selbemex.agendaband

import com.yc.nadalsdk.ble.open.DeviceModeJX

/**
 * Exposes the SDK check for function 4 as an Int predicate.
 */
internal object AgendaBandModuleFeatureMatrixChecks4 : (Int) -> Boolean {
  override fun invoke(it: Int) = DeviceModeJX.isHasFunction_4(it)
}
