/*
 * Exposes DeviceModeJX.isHasFunction_8 as an (Int) -> Boolean function object.
 */
package org.selbemex.agendaband

import com.yc.nadalsdk.ble.open.DeviceModeJX

internal object AgendaBandModuleFeatureMatrixChecks8 : (Int) -> Boolean {
    override fun invoke(value: Int): Boolean = DeviceModeJX.isHasFunction_8(value)
}
