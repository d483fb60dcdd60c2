package org.selbemex.agendaband

import com.yc.nadalsdk.scan.UteScanCallback
import com.yc.nadalsdk.scan.UteScanDevice

/**
 * Discovery scan. Besides the UTE filter, it reports every nearby device once, with its raw
 * advertisement, as a diagnostic event so the diagnostic view can show what is being broadcast.
 */
class DiscoveryScanCallback(
    private val module: AgendaBandModule,
) : UteScanCallback {
    override fun onScanning(scan: UteScanDevice) {
        // Scan results without a device are ignored entirely.
        val device = scan.device ?: return
        val advertisement = module.advertisementHex(scan)
        // add returns true only for an unseen address, so the diagnostic event fires once per
        // address, while UTE devices are re-announced on every callback.
        if (module.nearby.add(device.address)) {
            module.sendEvent(
                "diagnosticDeviceDiscovered",
                mapOf(
                    "id" to device.address,
                    "name" to (device.name ?: "Sem nome"),
                    "rssi" to scan.rssi,
                    "advertisement" to advertisement.take(71),
                ),
            )
        }
        if (!module.isSupportedUteDevice(scan)) return
        module.discovered[device.address] = device
        module.sendEvent(
            "deviceDiscovered",
            mapOf(
                "id" to device.address,
                "name" to (device.name ?: "UTE sem nome"),
                "rssi" to scan.rssi,
            ),
        )
    }

    override fun onScanComplete(devices: MutableList<UteScanDevice>) {
        // Counts come from the accumulated sets, not from the devices argument.
        module.sendEvent("scanCompleted", mapOf("count" to module.discovered.size, "nearbyCount" to module.nearby.size))
    }

    override fun onScanFailed(code: Int) {
        // A failed scan always reports zero, whatever was discovered earlier.
        module.sendEvent("scanCompleted", mapOf("count" to 0, "errorCode" to code))
    }
}
