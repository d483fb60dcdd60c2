/*
 * Holds one listing entry: a session id, a file type code and a size in bytes.
 */
package org.selbemex.agendaband

data class ListingRow(val sessionId: String, val fileType: Int, val sizeBytes: Long)
