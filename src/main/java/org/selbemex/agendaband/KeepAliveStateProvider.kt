/*
 * Samples the module's connection and transfer state into a KeepAliveRuntime.ObservedState each
 * time it is invoked. It pairs whether BLE work is wanted with whether the client is connected.
 */
package org.selbemex.agendaband

import expo.modules.kotlin.modules.ModuleDefinitionBuilder

internal class KeepAliveStateProvider(
  private val moduleDefinition: ModuleDefinitionBuilder,
  private val module: AgendaBandModule
) : () -> KeepAliveRuntime.ObservedState {
  override fun invoke(): KeepAliveRuntime.ObservedState {
    // A null client, or any exception thrown while asking the client, counts as disconnected.
    val connected = runCatching { module.client?.isConnected() == true }.getOrDefault(false)
    val hasTransferOwner = module.transferArbiter.owner != AgendaBandModule.RecordingTransferArbiter.Owner.NONE
    // The emptiness check runs while holding the queuedDownloads monitor.
    val hasQueuedDownload = synchronized(module.queuedDownloads) { module.queuedDownloads.isNotEmpty() }
    // Any one of liveSync, activeRecordingSessionId or activeDownload being non-null counts as an
    // active transfer.
    val hasActiveTransfer =
      module.liveSync != null ||
        module.activeRecordingSessionId != null ||
        module.activeDownload != null
    // BLE stays requested while any transfer work is owned, queued or running
    val requestedBleActive = hasTransferOwner || hasQueuedDownload || hasActiveTransfer
    return KeepAliveRuntime.ObservedState(requestedBleActive, connected)
  }
}
