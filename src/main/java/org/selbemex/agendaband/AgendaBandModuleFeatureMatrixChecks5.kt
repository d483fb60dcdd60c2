/*
 * Exposes DeviceModeJX.isHasFunction_5 as an (Int) -> Boolean function object.
 */
package org.selbemex.agendaband

import com.yc.nadalsdk.ble.open.DeviceModeJX

internal object AgendaBandModuleFeatureMatrixChecks5 : (Int) -> Boolean {
    override fun invoke(value: Int): Boolean = DeviceModeJX.isHasFunction_5(value)
}
