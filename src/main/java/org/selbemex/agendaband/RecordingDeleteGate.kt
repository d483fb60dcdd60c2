/*
 * Tracks each recording key through a small state machine driven by three inputs: device listings
 * (onListing), download outcomes (the onDownload methods) and delete flushes (enqueueDelete,
 * flushable, onFlushExecuted). Per-key counters kept in parallel maps decide the transitions. A
 * key that is listed but never downloaded becomes SKIPPED after three listings, three consecutive
 * download failures park a key for twenty minutes, and three failed flush attempts drop a delete
 * and block re-queueing for twenty minutes. Deletes wait until no key is PENDING, so downloads are
 * served before the queue is flushed. The companion helpers are pure functions that judge a delete
 * afterwards from a fresh listing and free-space readings in KB.
 */
package org.selbemex.agendaband

// Acompanha o estado de cada gravação entre listings, downloads e a fila de
// deletes. Todos os métodos públicos são `Synchronized`.
class RecordingDeleteGate(
    private val nowMs: () -> Long = { System.currentTimeMillis() },
) {

    enum class FileState {
        PENDING,
        DOWNLOADED,
        GONE,
        SKIPPED,
        PARKED,
    }

    enum class DeleteVerdict { CONFIRMED_GONE, SURVIVED, REFUSED, UNVERIFIED }

    // Insertion-ordered, so snapshot lists keys in first-seen order. A key missing here is
    // unknown, and onDownloadStarted or onDownloadFailed re-create it as PENDING.
    private val states = linkedMapOf<String, FileState>()
    // Counts the listings in which a PENDING key was present. It is set to 1 on creation, on
    // reappearance and on a restart from SKIPPED.
    private val listingsSeen = mutableMapOf<String, Int>()
    private val downloadAttempts = mutableMapOf<String, Int>()
    private val flushAttempts = mutableMapOf<String, Int>()
    private val consecutiveFailures = mutableMapOf<String, Int>()
    private val parkedAtMs = mutableMapOf<String, Long>()
    private val deleteParkedUntilMs = mutableMapOf<String, Long>()
    // Keys waiting for deletion, oldest first. enqueueDelete never adds a key that is already
    // queued.
    private val deleteQueue = ArrayDeque<String>()

    // Log fino de decisões do gate. Guarda as últimas 30 entradas.
    val events: ArrayDeque<String> = ArrayDeque()
    private fun log(name: String, detail: String = "") {
        events.addLast(if (detail.isNotEmpty()) "$name $detail" else name)
        while (events.size > 30) events.removeFirst()
    }

    // Reconcilia o estado com o listing. Chaves que sumiram saem da fila de
    // delete; PENDING vira GONE, DOWNLOADED fora da fila e os demais estados
    // são esquecidos. Chaves listadas avançam: novas viram PENDING, PENDING
    // sem download após SKIP_AFTER_LISTINGS listings vira SKIPPED, PARKED
    // vencido volta a PENDING e GONE que reaparece recomeça.
    @Synchronized
    fun onListing(keys: List<String>) {
        val current = keys.toSet()
        (states.keys - current).forEach { vanished ->
            val state = states[vanished]
            if (state == FileState.PENDING) log("vanished", vanished)
            // A delete for a file the device no longer lists has nothing left to do, so it is
            // dropped together with any delete park.
            if (deleteQueue.remove(vanished)) log("delete:moot", vanished)
            deleteParkedUntilMs.remove(vanished)
            // Since the queue holds each key at most once, the removal above leaves the key out of
            // the queue, so every vanished DOWNLOADED key is forgotten here.
            if (state == FileState.DOWNLOADED && vanished !in deleteQueue) {
                states.remove(vanished)
                listingsSeen.remove(vanished)
                downloadAttempts.remove(vanished)
            } else if (state != FileState.DOWNLOADED) {
                // A PENDING key is kept as GONE for one more listing so that a reappearance can be
                // detected. GONE, SKIPPED and PARKED keys are dropped outright.
                if (state == FileState.PENDING) {
                    states[vanished] = FileState.GONE
                } else {
                    states.remove(vanished)
                    listingsSeen.remove(vanished)
                    downloadAttempts.remove(vanished)
                }
            }
        }
        keys.forEach { key ->
            when (states[key]) {
                null -> {
                    states[key] = FileState.PENDING
                    listingsSeen[key] = 1
                    downloadAttempts[key] = 0
                }
                FileState.PENDING -> {
                    // Example: a new key gets 1, then 2 and 3 on the next two listings. At 3, if
                    // no download was ever started, it becomes SKIPPED. Any onDownloadStarted call
                    // raises downloadAttempts above 0 and prevents this.
                    val seen = (listingsSeen[key] ?: 1) + 1
                    listingsSeen[key] = seen
                    if (seen >= SKIP_AFTER_LISTINGS && (downloadAttempts[key] ?: 0) == 0) {
                        states[key] = FileState.SKIPPED
                        log("skipped", key)
                    }
                }
                // An expired park returns the key to PENDING with a clean failure streak. A park
                // that is still active leaves the key PARKED.
                FileState.PARKED -> if (parkExpired(key)) {
                    states[key] = FileState.PENDING
                    consecutiveFailures.remove(key)
                    parkedAtMs.remove(key)
                    log("unparked", key)
                }
                // Se o listing voltou a enxergar um arquivo GONE, o ciclo
                // recomeça como PENDING.
                FileState.GONE -> {
                    states[key] = FileState.PENDING
                    // downloadAttempts is not reset here, so a reappeared key that already had a
                    // download attempt is not skipped on the listing count alone.
                    listingsSeen[key] = 1
                    log("reappeared", key)
                }
                else -> Unit
            }
        }
    }

    @Synchronized
    fun onDownloadStarted(key: String) {
        // Counted before any state change, so even a key that was unknown until now starts with
        // one attempt and is exempt from listing-based skipping.
        downloadAttempts[key] = (downloadAttempts[key] ?: 0) + 1
        if (states[key] == FileState.PARKED && parkExpired(key)) {
            states[key] = FileState.PENDING
            consecutiveFailures.remove(key)
            parkedAtMs.remove(key)
            log("unparked", key)
        }
        // Downloading a finished file again makes it PENDING, which blocks flushable until the
        // download completes.
        if (states[key] == FileState.DOWNLOADED) states[key] = FileState.PENDING
        if (states[key] == FileState.SKIPPED || states[key] == null) {
            states[key] = FileState.PENDING
            listingsSeen[key] = 1
        }
    }

    @Synchronized
    fun onDownloadCompleted(key: String) {
        // Clears the failure streak, so parking needs three failures with no success in between.
        states[key] = FileState.DOWNLOADED
        consecutiveFailures.remove(key)
        parkedAtMs.remove(key)
        if (!listingsSeen.containsKey(key)) listingsSeen[key] = 1
    }

    // O device informou que o arquivo não existe: vira GONE e sai da fila.
    @Synchronized
    fun onDownloadNotExist(key: String) {
        states[key] = FileState.GONE
        if (deleteQueue.remove(key)) log("delete:moot", key)
        log("not-exist", key)
    }

    @Synchronized
    fun onDownloadFailed(key: String) {
        // An unknown key is registered as PENDING with one attempt so that its failures can lead
        // to parking.
        if (states[key] == null) {
            states[key] = FileState.PENDING
            listingsSeen[key] = 1
            downloadAttempts[key] = 1
        }
        val failures = (consecutiveFailures[key] ?: 0) + 1
        consecutiveFailures[key] = failures
        // Only a PENDING key is parked. A DOWNLOADED or SKIPPED key keeps counting failures but
        // does not change state.
        if (failures >= MAX_CONSECUTIVE_FAILURES && states[key] == FileState.PENDING) {
            states[key] = FileState.PARKED
            parkedAtMs[key] = nowMs()
            log("parked", "$key falhas=$failures")
        }
    }

    @Synchronized
    fun isParked(key: String): Boolean = states[key] == FileState.PARKED && !parkExpired(key)

    // A key with no park timestamp counts as expired, so it can always leave PARKED. A key parked
    // at t=0 expires once t reaches 1,200,000 ms.
    private fun parkExpired(key: String): Boolean =
        parkedAtMs[key]?.let { nowMs() - it >= PARK_MS } ?: true

    @Synchronized
    fun enqueueDelete(key: String): Boolean {
        // An active delete park refuses the key. Once the park time has passed, the park and the
        // flush counter are cleared and the key is queued as usual.
        deleteParkedUntilMs[key]?.let { parkedUntil ->
            if (nowMs() < parkedUntil) return false
            deleteParkedUntilMs.remove(key)
            flushAttempts.remove(key)
            log("delete:unparked", key)
        }
        // Returns true only when the key was newly added. A key that is already queued gives
        // false.
        return if (key !in deleteQueue) {
            deleteQueue.addLast(key)
            log("delete:queued", key)
            true
        } else {
            false
        }
    }

    @Synchronized
    fun isDeleteParked(key: String): Boolean = deleteParkedUntilMs[key]?.let { nowMs() < it } ?: false

    // Só há flush com o canal livre, a fila não vazia e nenhum arquivo PENDING.
    @Synchronized
    fun flushable(channelBusy: Boolean): Boolean =
        !channelBusy && deleteQueue.isNotEmpty() && states.values.none { it == FileState.PENDING }

    @Synchronized
    fun queuedKeys(): List<String> = deleteQueue.toList()

    @Synchronized
    fun knownKeys(): Set<String> = states.keys.toSet()

    // Chaves executadas saem do gate. As que falharam ficam na fila para nova
    // tentativa; após MAX_FLUSH_ATTEMPTS saem da fila e o delete fica
    // estacionado por DELETE_PARK_MS.
    @Synchronized
    fun onFlushExecuted(executed: List<String>, failed: List<String>) {
        // Executed keys are forgotten entirely, so a later listing that shows them again treats
        // them as new PENDING files.
        executed.forEach { key ->
            deleteQueue.remove(key)
            states.remove(key)
            listingsSeen.remove(key)
            downloadAttempts.remove(key)
            flushAttempts.remove(key)
            log("delete:done", key)
        }
        failed.forEach { key ->
            val attempts = (flushAttempts[key] ?: 0) + 1
            flushAttempts[key] = attempts
            // Example: the first two failures leave the key queued. The third removes it and sets
            // the park to now plus 1,200,000 ms, and during that time enqueueDelete returns false
            // for it.
            if (attempts >= MAX_FLUSH_ATTEMPTS) {
                deleteQueue.remove(key)
                flushAttempts.remove(key)
                log("delete:dropped-after-retries", key)
                deleteParkedUntilMs[key] = nowMs() + DELETE_PARK_MS
                log("delete:parked", "$key tentativas=$attempts")
            } else {
                log("delete:retry-later", key)
            }
        }
    }

    // Returns lists, counts and small maps built fresh from the state, so reading it does not
    // change the gate.
    @Synchronized
    fun snapshot(): Map<String, Any> = mapOf(
        "queuedDeletes" to deleteQueue.toList(),
        "pendingFiles" to states.filterValues { it == FileState.PENDING }.keys.toList(),
        "downloadedFiles" to states.count { it.value == FileState.DOWNLOADED },
        "skippedFiles" to states.filterValues { it == FileState.SKIPPED }.keys.toList(),
        "parkedFiles" to states.filterValues { it == FileState.PARKED }.keys.map { key ->
            mapOf(
                "key" to key,
                "failures" to (consecutiveFailures[key] ?: 0),
                "parkedAtMs" to (parkedAtMs[key] ?: 0L),
            )
        },
        "goneFiles" to states.count { it.value == FileState.GONE },
        "parkedDeletes" to deleteParkedUntilMs.filterValues { nowMs() < it }.map { (key, until) ->
            mapOf("key" to key, "parkedUntilMs" to until)
        },
        "events" to events.toList(),
    )

    companion object {
        const val SKIP_AFTER_LISTINGS = 3
        const val MAX_CONSECUTIVE_FAILURES = 3
        // Both park windows are twenty minutes: 20 * 60 * 1000 = 1,200,000 ms.
        const val PARK_MS = 20 * 60 * 1000L
        const val DELETE_PARK_MS = 20 * 60 * 1000L
        const val MAX_FLUSH_ATTEMPTS = 3
        // The only result code classifyDeleteOutcome accepts as success. Any other non-null code
        // is REFUSED unless the listing shows the key gone.
        const val DELETE_RESULT_SUCCESS = 0

        // Há divergência quando o espaço medido liberado é menos da metade
        // do esperado.
        fun spaceDivergence(expectedFreedBytes: Long, measuredFreedBytes: Long?): Boolean =
            expectedFreedBytes > 0 &&
                measuredFreedBytes != null &&
                measuredFreedBytes < expectedFreedBytes / 2

        // A listagem é a evidência principal: chave ausente confirma o delete.
        // Código de resultado diferente de sucesso é recusa; sem listagem não
        // há como verificar.
        fun classifyDeleteOutcome(
            transportOk: Boolean,
            resultCode: Int?,
            key: String,
            nowKeys: Set<String>?,
        ): DeleteVerdict = when {
            // Order matters here. Absence from a fresh listing beats a failure code, so a missing
            // key with resultCode 5 is still CONFIRMED_GONE. A key that is still present with a
            // success or null code is SURVIVED.
            nowKeys != null && key !in nowKeys -> DeleteVerdict.CONFIRMED_GONE
            resultCode != null && resultCode != DELETE_RESULT_SUCCESS -> DeleteVerdict.REFUSED
            nowKeys == null -> DeleteVerdict.UNVERIFIED
            else -> DeleteVerdict.SURVIVED
        }

        // Nulo quando falta alguma das medições de espaço livre (em KB).
        fun freedBytes(
            freeBeforeKb: Long?,
            freeNowKb: Long?,
            liveGrowthBytes: Long,
        ): Long? = if (freeBeforeKb != null && freeNowKb != null) {
            (freeNowKb - freeBeforeKb) * 1024 + liveGrowthBytes
        } else null

        // The growth in free space minus the bytes expected from the deletes. Example: 1000 KB
        // before, 1500 KB now and 500000 deleted bytes give 512000 - 500000 = 12000. Returns null
        // if either reading is missing.
        fun extraFreedBytes(
            freeBeforeKb: Long?,
            freeNowKb: Long?,
            deletedBytes: Long,
        ): Long? = if (freeBeforeKb != null && freeNowKb != null) {
            (freeNowKb - freeBeforeKb) * 1024 - deletedBytes
        } else null

        // Returns the keys listed before that are neither listed now nor among the deleted ones.
        // Duplicates and the order of beforeKeys are kept.
        fun vanishedExtra(
            beforeKeys: Collection<String>,
            nowKeys: Collection<String>,
            deletedKeys: Collection<String>,
        ): List<String> {
            // Sets make each membership check constant time.
            val now = nowKeys.toSet()
            val deleted = deletedKeys.toSet()
            return beforeKeys.filter { it !in now && it !in deleted }
        }
    }
}
