/*
 * Decides, from an injected clock and flags set by its caller, whether the keepalive Service
 * should keep running and whether a reconnect should be tried now. observe takes the current work
 * and connection state, starts or clears the idle timer and resets backoff once connected.
 * serviceDecision and reconnectDecision then read that state, and noteReconnectAttempt records
 * each try so the next wait grows. A timestamp of 0 means unset, and a 30-entry event log records
 * transitions for snapshot.
 */
package org.selbemex.agendaband

import kotlin.collections.ArrayDeque

/**
 * Pure lifecycle policy for the lightweight keepalive Service.  No Android
 * dependency.
 */
class KeepAlivePolicy(
    private val nowMs: () -> Long,
) {
    enum class ServiceDecision { RUN, REST }
    enum class ReconnectDecision { ATTEMPT, WAIT }

    var armed = false
    var hasKnownDevice = false
    var idleSinceMs = 0L
        private set
    var reconnectAttempts = 0
        private set
    var lastReconnectAttemptMs = 0L
        private set
    val events = ArrayDeque<String>()

    private fun log(name: String, detail: String = "") {
        events.addLast(if (detail.isEmpty()) name else "$name $detail")
        // Only the newest 30 entries are kept, and the oldest are dropped from the front.
        while (events.size > 30) events.removeFirst()
    }

    companion object {
        const val REST_AFTER_IDLE_MS = 30 * 60 * 1000L
        const val SELF_CHECK_INTERVAL_MS = 5 * 60 * 1000L
        const val WATCHDOG_INTERVAL_MS = 15 * 60 * 1000L
    }

    @Synchronized
    fun observe(hasWork: Boolean, connected: Boolean) {
        // Work or a connection clears the timer. Only the first idle observation stamps the start,
        // so repeated idle calls keep the original time.
        if (hasWork || connected) {
            idleSinceMs = 0L
        } else if (idleSinceMs == 0L) {
            idleSinceMs = nowMs()
            log("idle:start")
        }
        if (connected && reconnectAttempts > 0) {
            reconnectAttempts = 0
            lastReconnectAttemptMs = 0L
            log("reconnect:reset")
        }
    }

    @Synchronized
    fun serviceDecision(hasWork: Boolean, connected: Boolean): ServiceDecision {
        if (!armed) return ServiceDecision.REST
        if (hasWork || connected) return ServiceDecision.RUN
        if (!hasKnownDevice) return ServiceDecision.REST
        // An idle state with no stamp yet still runs. Example: idle since 1,000,000 ms and now
        // 2,800,000 ms gives 1,800,000 ms, which equals the 30-minute limit, so the result is
        // REST.
        if (idleSinceMs == 0L) return ServiceDecision.RUN
        return if (nowMs() - idleSinceMs >= REST_AFTER_IDLE_MS) {
            ServiceDecision.REST
        } else {
            ServiceDecision.RUN
        }
    }

    @Synchronized
    fun reconnectDecision(connected: Boolean): ReconnectDecision {
        if (!armed || !hasKnownDevice || connected) return ReconnectDecision.WAIT
        if (lastReconnectAttemptMs == 0L) return ReconnectDecision.ATTEMPT
        // The wait is the delay for the next attempt number. After 2 attempts the next is attempt
        // 3, so 30,000 ms must pass since the last try; the very first try goes at once.
        val delay = reconnectDelayMs(reconnectAttempts + 1)
        return if (nowMs() - lastReconnectAttemptMs >= delay) {
            ReconnectDecision.ATTEMPT
        } else {
            ReconnectDecision.WAIT
        }
    }

    @Synchronized
    fun noteReconnectAttempt() {
        reconnectAttempts += 1
        lastReconnectAttemptMs = nowMs()
        log("reconnect:attempt", reconnectAttempts.toString())
    }

    @Synchronized
    fun snapshot(): Map<String, Any?> = mapOf(
        "armed" to armed,
        "hasKnownDevice" to hasKnownDevice,
        "idleForMs" to if (idleSinceMs == 0L) 0L else nowMs() - idleSinceMs,
        "reconnectAttempts" to reconnectAttempts,
        "lastReconnectAttemptMs" to lastReconnectAttemptMs,
        "events" to events.toList(),
    )

    /**
     * Attempts of 1 or less wait 5 s, attempts 2 to 4 wait 15, 30 and 60 s, and attempt 5 onward
     * waits 120 s.
     */
    fun reconnectDelayMs(attempt: Int): Long = when (attempt) {
        in Int.MIN_VALUE..1 -> 5_000L
        2 -> 15_000L
        3 -> 30_000L
        4 -> 60_000L
        else -> 120_000L
    }
}
