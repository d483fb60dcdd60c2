package org.selbemex.agendaband

/** Small in-process bridge for the observed state and watchdog ticks. */
object KeepAliveRuntime {
    data class ObservedState(val hasWork: Boolean, val connected: Boolean)

    /**
     * Both are null until set; callers skip them when absent. Volatile makes a value set on one
     * thread visible to the receiver.
     */
    @Volatile var stateProvider: (() -> ObservedState?)? = null
    @Volatile var tickHandler: (() -> Unit)? = null
}
