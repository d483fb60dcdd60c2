/*
 * Acts as a repeating watchdog for one live-sync session. On each run it either ends the session
 * as stalled or reschedules itself on bleWatchdog 30 seconds later.
 */
package org.selbemex.agendaband

import java.util.concurrent.TimeUnit
import org.selbemex.agendaband.AgendaBandModule.LiveSyncSession

class AgendaBandModuleScheduleLiveSyncWatchdogCheck(
    private val session: LiveSyncSession,
    private val module: AgendaBandModule,
) : Runnable {
    override fun run() {
        // Stops rescheduling once the session has ended or module.liveSync points to another
        // session, so checks for a stale session die out.
        if (session.ended || module.liveSync !== session) return

        // Example: data last arrived 11 minutes ago and the session has not yielded, so 660000 >
        // 600000 and the session counts as stalled.
        val stalled = !session.yielded &&
            System.currentTimeMillis() - session.lastDataAtMs >
            600_000L
        if (stalled) {
            module.endLiveSync(
                session,
                "error",
                "LIVE_SYNC_STALLED",
            )
            return
        }

        module.bleWatchdog.schedule(
            this,
            30,
            TimeUnit.SECONDS,
        )
    }
}
