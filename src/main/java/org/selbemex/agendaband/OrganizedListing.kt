package org.selbemex.agendaband

/**
 * RecordingListingOrder.organize's result: the rows in listing order and how many duplicate rows were dropped.
 */
data class OrganizedListing(val rows: List<ListingRow>, val droppedDuplicates: Int)
