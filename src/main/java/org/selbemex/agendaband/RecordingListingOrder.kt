/*
 * Builds keys for listing rows and reorders a listing newest-first by the time encoded in each
 * session id, dropping rows whose key repeats.
 */
package org.selbemex.agendaband

object RecordingListingOrder {
    /**
     * Both overloads produce the same sessionId:fileType form.
     */
    fun keyOf(row: ListingRow): String = "${row.sessionId}:${row.fileType}"

    fun keyOf(sessionId: String, fileType: Int): String = "$sessionId:$fileType"

    fun sessionEpochMs(sessionId: String): Long {
        // Ids above 10^12 are taken as milliseconds and ids above 10^9 as seconds. For example,
        // 2000000000 gives 2000000000000. Non-numeric, negative or smaller ids map to 0.
        val value = sessionId.trim().toLongOrNull() ?: return 0L
        return when {
            value <= 0L -> 0L
            value > 1_000_000_000_000L -> value
            value > 1_000_000_000L -> value * 1_000L
            else -> 0L
        }
    }

    fun organize(rows: List<ListingRow>): OrganizedListing {
        // Keeps the first row for each key and drops later duplicates.
        val unique = buildList(rows.size) {
            val seen = HashSet<String>()
            rows.forEach { row ->
                if (seen.add(keyOf(row))) add(row)
            }
        }

        // The original index breaks ties, so rows with equal times, including all the 0s, keep
        // their protocol order.
        val ordered = unique.mapIndexed { protocolIndex, row ->
            Triple(row, protocolIndex, sessionEpochMs(row.sessionId))
        }

        // The second argument is the number of duplicate rows dropped.
        return OrganizedListing(
            ordered
                // Mais recentes primeiro; ids sem tempo válido (0) vão ao fim,
                // mantendo a ordem original entre si.
                .sortedWith(compareByDescending<Triple<ListingRow, Int, Long>> { it.third }
                    .thenBy { it.second })
                .map { it.first },
            rows.size - unique.size,
        )
    }
}
