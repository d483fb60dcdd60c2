/*
 * Handles each watchdog alarm. While still armed, it runs the registered tick handler, makes sure
 * the Service is started, and books the next alarm, which replaces any alarm already pending.
 */
package org.selbemex.agendaband

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class KeepAliveWatchdogReceiver : BroadcastReceiver() {
    companion object {
        const val ACTION_TICK = "org.selbemex.agendaband.KEEPALIVE_TICK"
        const val REQUEST_CODE = 42131
    }

    override fun onReceive(context: Context, intent: Intent?) {
        KeepAliveController.load(context)
        if (!KeepAliveController.policy.armed) return
        KeepAliveRuntime.tickHandler?.invoke()
        KeepAliveController.ensureService(context)
        KeepAliveController.scheduleWatchdog(context)
    }
}
