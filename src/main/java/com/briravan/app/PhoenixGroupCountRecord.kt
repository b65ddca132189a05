/*
 * Holds one group's tally: first-seen title, mutable item count, first ordinal.
 */
package com.briravan.app

internal data class PhoenixGroupCountRecord(val displayTitle: String, var count: Int, val firstOrdinal: Long)
